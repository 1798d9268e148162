package com.welvazo.generalremotelib.frags.companyselect;

import android.widget.SearchView;

/**
 * Filters the company list as the user types. An empty query brings the whole list back.
 */
class SearchViewHandler {

    void handleSearchView(final CompanySelectFrag companySelectFrag, SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                companySelectFrag.getAdapter().filter(newText);
                return true;
            }
        });
    }
}
