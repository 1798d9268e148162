/*
 * Shows the device categories in a grid and, after a short delay for the ripple, asks the activity
 * to open company selection for the tapped category. initFrag creates the list and the handler and
 * casts the activity to FragCallback; it needs masterView from onCreateView, which prepareFrag
 * reads. prepareFrag posts to the grid so that measuring, adapter setup, filling from
 * RemotesSorter and the load-complete notice all run after layout. The categories list is the same
 * object as the adapter's static list, so refreshGridView changes it in place and redraws.
 * onDestroyView empties that shared list and drops the view references, while the instance itself
 * is retained.
 */
package com.welvazo.generalremotelib.frags.categoryselect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.RemotesSorter;
import com.welvazo.generalremotelib.frags.FragCallback;
import com.welvazo.generalremotelib.frags.FragmentPopa;
import com.welvazo.generalremotelib.tools.banks.Finals;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectFrag extends FragmentPopa {


    private View masterView;
    /**
     * The host activity, cast in initFrag; it provides the RemoteManager, navigation and the
     * load-complete notice.
     */
    private FragCallback fragCallback;
    private GridView categoriesListView;
    private List<String> categories;
    private CategoryGridAdapter adapter;
    private int categoriesGVHeight;
    private int categoriesGVDividerHeight;
    /**
     * Delays navigation after a tap.
     */
    private Handler rippleWaitHandler;
    private boolean onResumed;

    public CategorySelectFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        masterView = inflater.inflate(R.layout.fragment_category_select, container, false);
        return masterView;
    }


    private void prepareFrag() {
        Log.d("test2_","test2_");
        categoriesListView = masterView.findViewById(R.id.categories_gridview);
        // Posting defers this until the grid has been laid out, because getHeight returns 0 before
        // that.
        categoriesListView.post(new Runnable() {
            public void run() {
                // onDestroyView nulls the grid, so a runnable that runs after the view is gone
                // does nothing.
                if(categoriesListView != null) {
                    categoriesGVHeight = categoriesListView.getHeight();
                    categoriesGVDividerHeight = categoriesListView.getVerticalSpacing();
                    setupGridView();
                    // Must follow setupGridView: the adapter already holds this list, so filling
                    // it here is enough for the grid to show the categories.
                    refreshGridView(RemotesSorter.getInstance().getCategories());
                    fragCallback.fragLoadComplete(Finals.CATEGORY_SELECT_FRAG_TAG);
                }
            }
        });
    }


    private void setupGridView() {
        // Passes this fragment's own list object, so later in-place changes reach the adapter.
        adapter = new CategoryGridAdapter(getActivity(), categories, fragCallback.getManager());
        adapter.setCategoriesGVHeight(categoriesGVHeight, categoriesGVDividerHeight);
        categoriesListView.setAdapter(adapter);
        categoriesListView.setOnItemClickListener(categoriesClickListener);
        categoriesListView.setTextFilterEnabled(true);
        getActivity().registerForContextMenu(categoriesListView);
    }

    private AdapterView.OnItemClickListener categoriesClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
            // The 500 ms delay lets the ripple play before navigating; the tag is the category id
            // set by the adapter.
            rippleWaitHandler.postDelayed(new Runnable() {
                public void run() {
                    fragCallback.openCompanySelectFrag(v.getTag().toString());
                }
            }, 500);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        clearList();
        masterView = null;
        categoriesListView = null;
        super.onDestroyView();
    }

    private void clearList() {
        // Clearing the static list also empties this.categories, since both refer to the same
        // object.
        if (CategoryGridAdapter.categories != null){
            CategoryGridAdapter.categories.clear();
            adapter.notifyDataSetChanged();
            adapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initFrag() {
        categories = new ArrayList<>();
        rippleWaitHandler = new Handler();
        fragCallback = (FragCallback) getActivity();
        prepareFrag();
    }

    public void refreshGridView(List<String> categories) {
        Log.d("test1_","test1_");
        // categories is null until initFrag runs, so an earlier refresh is ignored.
        if (this.categories != null){
            this.categories.clear();
            this.categories.addAll(categories);
            categoriesListView.invalidateViews();
            categoriesListView.invalidate();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        fragName = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes, but onDestroyView
        // still clears the list and the views.
        setRetainInstance(true);
    }

}
