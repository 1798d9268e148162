/*
 * Shows the remotes in a DiscreteScrollView through an InfiniteScrollAdapter and turns a tap on
 * one into a request to the hosting activity. initFrag takes the activity's RemoteManager and,
 * only when it is non-null, builds the adapter, wires the arrow buttons and reports the load as
 * complete. One list, remotes, is shared by reference with the adapter, so refreshRemotes and
 * clearAdapter change what both see. The view fields are rebuilt in onCreateView and dropped in
 * onDestroyView, while the data fields live on with the retained instance.
 */
package com.welvazo.generalremotelib.frags.remoteselect;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.frags.FragCallback;
import com.welvazo.generalremotelib.frags.FragmentPopa;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.valderen.remotemanager.RemoteManager;
import com.valderen.remotemanager.data.RemotePackageInfo;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

import java.util.ArrayList;
import java.util.List;

public class RemoteSelectFrag extends FragmentPopa implements RemotesSelectAdapter.OnItemClickListener {
    private ImageView leftArrowIV, rightArrowIV;
    private DiscreteScrollView remotesListView;
    private InfiniteScrollAdapter<RemotesSelectAdapter.ViewHolder> adapterInfiniteWrapper;
    private RemotesSelectAdapter adapter;
    private RemoteManager manager;
    private FragCallback fragCallback;
    private ArrayList<RemotePackageInfo> remotes;
    /**
     * Set to true once setupRemoteList has finished; nothing in this class reads it.
     */
    boolean initiated;
    /**
     * Stored only for the getters below; nothing in this class applies them to remotes.
     */
    private String filterCategory, filterCompany;
    /**
     * Created in initFrag on the thread that calls it, so delayed item clicks run on that thread's
     * looper.
     */
    private Handler rippleWaitHandler;
    private View masterView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("bug", "onCreate: remote select frag");
        fragName = getClass().getSimpleName();
        // Retaining the instance keeps remotes, the handler and the filters across configuration
        // changes, while the views are still recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("bug", "remote select frag onCreateView");
        masterView = inflater.inflate(R.layout.fragment_remote_select, container, false);
        remotesListView = masterView.findViewById(R.id.remote_list);
        return masterView;
    }

    @Override
    public void onDestroy() {
        Log.i("bug", "onDestroy: remote select frag");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Must run before remotesListView is nulled, because clearAdapter notifies through the
        // list view's adapter.
        clearAdapter();

        remotesListView = null;
        if(leftArrowIV != null) leftArrowIV.clearAnimation();
        leftArrowIV = null;
        if(rightArrowIV != null) rightArrowIV.clearAnimation();
        rightArrowIV = null;
        remotesListView = null;
        masterView = null;

        super.onDestroyView();
    }

    private void clearAdapter(){
        if(adapter != null) {
            adapter.releaseViews();
            // adapter.remotes is the same list object as this.remotes, so this also empties the
            // fragment's list, and a click still waiting in rippleWaitHandler then finds it empty
            // and returns.
            adapter.remotes.clear();
        }
        // Notifies the attached wrapper so the list redraws from the now empty data and not from
        // the bitmaps just recycled.
        if(remotesListView != null && remotesListView.getAdapter() != null)
            remotesListView.getAdapter().notifyDataSetChanged();
        adapter = null;
        adapterInfiniteWrapper = null;
    }

    /**
     * finds both arrows and sets their onClicks
     */
    private void setArrows(){
        setArrowsViews();
        setArrowsOnClicks();
    }

    private void setArrowsOnClicks(){
        // The factory keeps this remotesListView, so the listeners must be rebuilt whenever the
        // list view is recreated.
        OnArrowsClickFactory onArrowsClickFactory = new OnArrowsClickFactory(remotesListView);
        leftArrowIV.setOnClickListener(onArrowsClickFactory.getLeftArrowClicker());
        rightArrowIV.setOnClickListener(onArrowsClickFactory.getRightArrowClicker());
    }


    /**
     * looks for the arrows in the gui and assigns them
     */
    private void setArrowsViews(){
        leftArrowIV = masterView.findViewById(R.id.left_arrow_IV);
        rightArrowIV = masterView.findViewById(R.id.right_arrow_IV);
    }

    @Override
    public void onDetach() {
        Log.i("bug", "onDetach: fragment");
        super.onDetach();
    }

    @Override
    protected void initFrag() {
        remotes = new ArrayList<>();
        rippleWaitHandler = new Handler();
        // Throws ClassCastException if the hosting activity does not implement FragCallback.
        fragCallback = (FragCallback) getActivity();
        manager = fragCallback.getManager();

        // With no manager, adapter and adapterInfiniteWrapper stay null and initiated stays false.
        if(manager != null)
            setupRemoteList();
    }

    private void runArrowsAnimation(){
        leftArrowIV.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up_arrows));
        rightArrowIV.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up_arrows));
    }

    private void setupRemoteList(){
        // The adapter gets this.remotes itself, not a copy, which lets refreshRemotes update it in
        // place.
        adapter = new RemotesSelectAdapter(remotes, getActivity(), this);
        // Stable ids must be set before the adapter is wrapped and attached, because RecyclerView
        // refuses the change once the adapter has observers.
        adapter.setHasStableIds(true);
        remotesListView.setItemTransitionTimeMillis(50);
        remotesListView.setOffscreenItems(Finals.REMOTE_SELECT_OFFSCREEN_LOAD_COUNT);
        // The view gets the wrapper, so item counts and notifications for the view go through
        // adapterInfiniteWrapper.
        adapterInfiniteWrapper = InfiniteScrollAdapter.wrap(adapter);
        remotesListView.setAdapter(adapterInfiniteWrapper);
        setArrows();
        fragCallback.fragLoadComplete(Finals.REMOTE_SELECT_FRAG_TAG);
        initiated = true;
    }

    /**
     * Replaces the shared list's contents in place and notifies the wrapper; it needs
     * setupRemoteList to have run, since adapterInfiniteWrapper is null before that. Passing
     * remotes itself would clear it before copying and leave it empty.
     */
    public void refreshRemotes(List<RemotePackageInfo> filteredRemotes){
        remotes.clear();
        remotes.addAll(filteredRemotes);
        adapterInfiniteWrapper.notifyDataSetChanged();
    }

    public void setFilterCompanyCategory(String company, String category){
        this.filterCompany = company;
        this.filterCategory = category;
    }

    public String getFilterCompany(){
        return filterCompany;
    }

    public String getFilterCategory(){
        return filterCategory;
    }


    /**
     * index is the position given to the holder at bind time, but the lookup happens only after
     * REMOTE_SELECT_RIPPLE_WAIT_TIME, so it reads the list as it is then.
     */
    @Override
    public void onItemClick(final int index) {
        // wait for the ripple effect before opening the remote
        rippleWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println(remotes);
                // Only the empty case is checked here; remotes.get(index) still needs index below
                // the current size.
                if(remotes.size() == 0) return;

                RemotePackageInfo remotePackageInfo =  remotes.get(index);
                String remoteID = remotePackageInfo.id;
                // Takes the first category the iterator yields, so every remote needs at least one
                // category or next() throws NoSuchElementException.
                String remoteCategory = remotePackageInfo.categories.iterator().next();

                // The blank remote id marks the entry that opens the missing-remote activity
                // instead of a remote.
                if(remoteID.equals(Finals.BLANK_REMOTE_ID)){
                    fragCallback.onRequestOpenMissingRemoteActivity();
                }
                else {
                    RemoteObj remoteObj = RemoteObj.createRemoteObj(remoteID, remoteCategory);
                    fragCallback.loadActualRemoteFragFromRemoteSelect(remoteObj);
                }
            }
        }, Finals.REMOTE_SELECT_RIPPLE_WAIT_TIME);
    }

    @Override
    public void onStop() {
        Log.i("bug", "onStop: remote select frag");
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.i("bug", "onPause: remote select frag");
        super.onPause();
    }
}
