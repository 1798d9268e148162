/*
 * Lists the companies for one category with a search box, and on tap opens remote selection or,
 * for the blank entry, the missing-remote activity. setFilterCategory has to be called before
 * initFrag, because setFragment queries RemotesSorter with that category. initFrag marks the
 * fragment ready and creates the list and handler. setFragment then builds the recycler view
 * around an adapter that shares the list, wires search through SearchViewHandler, fills the list
 * sorted with the blank entry last, and sends the load-complete notice. Taps run after
 * Finals.RIPPLE_WAIT_TIME; onDestroyView cancels pending taps, empties the shared list and drops
 * the views.
 */
package com.welvazo.generalremotelib.frags.companyselect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.RemotesSorter;
import com.welvazo.generalremotelib.frags.FragCallback;
import com.welvazo.generalremotelib.frags.FragmentPopa;
import com.welvazo.generalremotelib.tools.banks.Finals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CompanySelectFrag extends FragmentPopa implements CompanySelectItemListener {
    private View masterView;
    private RecyclerView companiesRecyclerView;
    private CompanyAdapter adapter;
    /**
     * The same list object is handed to the adapter, so refreshCompanies changes what it shows in
     * place.
     */
    private List<String> companies;
    private SearchView searchView;
    private FragCallback fragCallback;
    private String companyName;
    /**
     * True from initFrag until onDestroyView; refreshCompanies does nothing outside that span.
     */
    private boolean fragReady;
    private String filterCategory;
    private Handler handler;

    public CompanySelectFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        masterView = inflater.inflate(R.layout.fragment_company_select, container, false);
        return masterView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        fragName = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }


    @Override
    public void onAttach(Context context) {
        // The activity is cast here, before initFrag and setFragment use it.
        fragCallback = (FragCallback) getActivity();
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        clearList();
        masterView = null;
        searchView = null;
        companiesRecyclerView = null;
        fragReady = false;
        // a company tapped just before leaving opens nothing
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
        companyName = null;
        adapter = null;
        super.onDestroyView();
    }

    private void clearList() {
        // Empties the adapter's static list, which is this fragment's list unless an empty-text
        // search replaced it.
        CompanyAdapter.companies.clear();
        companiesRecyclerView.getAdapter().notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        adapter = null;
    }

    @Override
    protected void initFrag() {
        fragReady = true;
        companies = new ArrayList<>();
        handler = new Handler();
        setFragment();
    }


    private void setFragment() {
        setupRecyclerView();
        setSearchView();
        // filterCategory must already be set, since it decides which companies are fetched.
        refreshCompanies(RemotesSorter.getInstance().getCompaniesByCategory(filterCategory));
        fragCallback.fragLoadComplete(Finals.COMPANY_SELECT_FRAG_TAG);
    }

    public void setupRecyclerView() {
        Log.d("testZone", "setup recycler view for companies");
        companiesRecyclerView = masterView.findViewById(R.id.companies_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        companiesRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new CompanyAdapter(getActivity(), companies);
        companiesRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        companiesRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setSearchView() {
        searchView = masterView.findViewById(R.id.companies_search);
        SearchViewHandler searchViewHandler = new SearchViewHandler();
        searchViewHandler.handleSearchView(this, searchView);
    }

    /**
     * Sorts the given companies, copies them in and appends the blank-company entry, so that entry
     * is always last.
     */
    public void refreshCompanies(List<String> companies) {
        if (fragReady) {
            this.companies.clear();
            this.companies.addAll(sortedCompanies(companies));
            this.companies.add(getResources().getString(R.string.blank_company));
        }
    }

    /**
     * Sorts the caller's list in place by natural String order, which is case-sensitive: [sony,
     * LG, Acer] becomes [Acer, LG, sony].
     */
    private Collection<? extends String> sortedCompanies(List<String> companies) {
        Collections.sort(companies);
        return companies;
    }

    public void setFilterCategory(String filterCategory) {
        this.filterCategory = filterCategory;
    }

    @Override
    public void itemClicked(final View view, final int position) {
        // The delay lets the ripple play; onDestroyView removes this runnable if the view goes
        // away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeKeyboard();
                // The tag is the company name set by the adapter, read after the delay instead of
                // through the position.
                companyName = view.getTag().toString();
                if (companyName.equals(getString(R.string.blank_company))){
                    fragCallback.onRequestOpenMissingRemoteActivity();
                }
                else{
                    fragCallback.openRemoteSelectFrag(companyName, filterCategory);
                }
            }
        }, Finals.RIPPLE_WAIT_TIME);

    }

    private void closeKeyboard() {
        // The keyboard is hidden only when some view has focus, since its window token is needed.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Returns null before setupRecyclerView runs and after onDestroyView.
     */
    public CompanyAdapter getAdapter() {
        return adapter;
    }
}
