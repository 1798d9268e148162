/*
 * Checks that SearchViewHandler filters the company adapter as the query changes. A query keeps
 * the names that match it without regard to case, the blank-company entry stays at the end of each
 * result here, and an empty query restores the full list in its original order.
 */
package com.welvazo.generalremotelib.frags.companyselect;

import android.app.Activity;
import android.widget.SearchView;

import com.welvazo.generalremotelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchViewHandlerTest {

    @Test
    public void typedTextFiltersTheCompaniesAndClearingRestoresThem() throws Exception {
        AppHost.newProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String blank = activity.getString(R.string.blank_company);
        final CompanyAdapter adapter = new CompanyAdapter(activity,
                new ArrayList<>(Arrays.asList("LG", "Samsung", "Sony", blank)));
        // The fragment is subclassed only to hand this adapter to the handler, so no fragment has
        // to be attached to the activity.
        CompanySelectFrag frag = new CompanySelectFrag() {
            @Override
            public CompanyAdapter getAdapter() {
                return adapter;
            }
        };
        SearchView searchView = new SearchView(activity);
        new SearchViewHandler().handleSearchView(frag, searchView);

        // With submit false the query only changes the text, which is what the handler's filtering
        // reacts to.
        searchView.setQuery("S", false);
        // The result is read from the static CompanyAdapter.companies, which holds the list the
        // adapter currently shows.
        assertEquals(Arrays.asList("Samsung", "Sony", blank), CompanyAdapter.companies);

        searchView.setQuery("sa", false);
        assertEquals(Arrays.asList("Samsung", blank), CompanyAdapter.companies);

        searchView.setQuery("", false);
        assertEquals(Arrays.asList("LG", "Samsung", "Sony", blank), CompanyAdapter.companies);
    }
}
