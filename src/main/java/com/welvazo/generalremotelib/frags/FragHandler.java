package com.welvazo.generalremotelib.frags;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.RemotesSorter;
import com.welvazo.generalremotelib.frags.actualremote.ActualRemoteFrag;
import com.welvazo.generalremotelib.frags.categoryselect.CategorySelectFrag;
import com.welvazo.generalremotelib.frags.companyselect.CompanySelectFrag;
import com.welvazo.generalremotelib.frags.remoteselect.RemoteSelectFrag;
import com.welvazo.generalremotelib.lifecycle.OnResumeManager;
import com.welvazo.generalremotelib.lifecycle.OnStopManager;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.valderen.remotemanager.RemoteManager;
import com.valderen.remotemanager.data.RemotePackage;
import com.valderen.remotemanager.data.RemotePackageInfo;

import java.util.List;

/**
 * this class handles all of the Fragments changes of the app
 * all the logic of the Fragments goes here
 */
public class FragHandler {
    /**
     * Receives the request to open a remote when the first screen change carries one.
     */
    private final FragHandlerCallback callback;
    private final SharedPrefs sharedPrefs;
    private final Activity activity;
    private final FragmentManager fm;
    /**
     * One instance per screen, found by tag or created in initFrags, and reused for every switch.
     */
    private ActualRemoteFrag actualRemoteFrag;
    private CompanySelectFrag companySelectFrag;
    private RemoteSelectFrag remoteSelectFrag;
    private CategorySelectFrag categorySelectFrag;
    /**
     * Stays true until the first replaceFrag that runs while the activity is not stopped; that
     * call does the one-time setup.
     */
    private boolean isFirstFrag = true;
    /**
     * Tag of the screen last switched to; a request for the same tag does not replace the screen.
     */
    private String lastKnownFrag;
    private String rootFragTag;

    public FragHandler(FragmentActivity activity, SharedPrefs sharedPrefs, FragHandlerCallback callbackFromMainActivity) {
        this.activity = activity;
        this.callback = callbackFromMainActivity;
        this.sharedPrefs = sharedPrefs;
        this.fm = activity.getSupportFragmentManager();
    }

    public void setRootFragTag(String rootFragTag) {
        this.rootFragTag = rootFragTag;
    }

    /**
     * Needs initFrags to have run first, since it calls all four fields.
     */
    public void notifyAppReady() {
        categorySelectFrag.notifyAppReady();
        companySelectFrag.notifyAppReady();
        remoteSelectFrag.notifyAppReady();
        actualRemoteFrag.notifyAppReady();
    }

    /**
     * Reuses fragments the FragmentManager already holds under each tag, e.g. after the activity
     * is recreated, and creates only the missing ones.
     */
    public void initFrags() {
        categorySelectFrag = (CategorySelectFrag) fm.findFragmentByTag(Finals.CATEGORY_SELECT_FRAG_TAG);
        companySelectFrag = (CompanySelectFrag) fm.findFragmentByTag(Finals.COMPANY_SELECT_FRAG_TAG);
        remoteSelectFrag = (RemoteSelectFrag) fm.findFragmentByTag(Finals.REMOTE_SELECT_FRAG_TAG);
        actualRemoteFrag = (ActualRemoteFrag) fm.findFragmentByTag(Finals.ACTUAL_REMOTE_FRAG_TAG);
        if (categorySelectFrag == null)
            categorySelectFrag = new CategorySelectFrag();
        if (companySelectFrag == null)
            companySelectFrag = new CompanySelectFrag();
        if (remoteSelectFrag == null)
            remoteSelectFrag = new RemoteSelectFrag();
        if (actualRemoteFrag == null)
            actualRemoteFrag = new ActualRemoteFrag();
    }

    /**
     * Adds with no back stack entry, so the root screen is the bottom of the back stack.
     */
    private void addFragment(String fragTag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.activity_main_frag_container, localFragFetcher(fragTag), fragTag);
        ft.commitAllowingStateLoss();
    }

    private void replaceFrag(String fragTag, RemoteObj remoteObj) {
        Log.i("bug", "replaceFrag: to " + fragTag);
        // While the activity is stopped no transaction is made; the crash flag is set instead and
        // isFirstFrag stays true, so the setup runs on the next call.
        if (OnStopManager.isStopped())
            OnResumeManager.setCrashedLastRun(true);
        else {
            if (isFirstFrag) {
                isFirstFrag = false;
                lastKnownFrag = rootFragTag;
                notifyAppReady();
                // The root is added only into an empty container, so a screen restored by the
                // FragmentManager is not stacked under another.
                if (fm.findFragmentById(R.id.activity_main_frag_container) == null)
                    addFragment(rootFragTag);
                // On the first call a given remote takes over: the callback opens it and the
                // requested screen is not shown.
                if (remoteObj != null) {
                    callback.openActualRemote(remoteObj);
                    return;
                }
            }
            // Only the actual remote screen is rebuilt on a repeat; any other repeat does nothing.
            // On the first call lastKnownFrag equals the root tag, so asking for the root does
            // nothing beyond adding it.
            if (lastKnownFrag.equals(fragTag)) { // same frag clicked (example: company frag clicked again and again)
                if (fragTag.equals(Finals.ACTUAL_REMOTE_FRAG_TAG))
                    reloadSameFrag(fragTag);
            } else {
                lastKnownFrag = fragTag;
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.activity_main_frag_container, localFragFetcher(fragTag), fragTag);
                // Each switch gets a back stack entry so Back returns to the previous screen;
                // commitAllowingStateLoss lets the switch go through even after state has been
                // saved.
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }
    }

    private void reloadSameFrag(String fragTag) { // necessary if clicking on same frag while on this frag
        FragmentTransaction ft = fm.beginTransaction();
        // Detaching and reattaching the same instance rebuilds its view, which shows the remote
        // most recently set on it.
        ft.detach(localFragFetcher(fragTag));
        ft.attach(localFragFetcher(fragTag));
        ft.commit();
    }

    /**
     * Maps a tag to the shared instance; an unknown tag gives null.
     */
    private FragmentPopa localFragFetcher(String fragTag) {
        return fragTag.equals(Finals.COMPANY_SELECT_FRAG_TAG) ? companySelectFrag :
                fragTag.equals(Finals.REMOTE_SELECT_FRAG_TAG) ? remoteSelectFrag :
                        fragTag.equals(Finals.ACTUAL_REMOTE_FRAG_TAG) ? actualRemoteFrag :
                                fragTag.equals(Finals.CATEGORY_SELECT_FRAG_TAG) ? categorySelectFrag : null;
    }

    public ActualRemoteFrag getActualRemoteFrag() {
        return actualRemoteFrag;
    }

    public CompanySelectFrag getCompanySelectFrag() {
        return companySelectFrag;
    }

    /**
     * Returns the tag of the first visible fragment in the FragmentManager's list, or null if none
     * is visible.
     */
    public String getCurrentFragTag() {
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null)
            for (Fragment fragment : fragments)
                if (fragment != null && fragment.isVisible())
                    return fragment.getTag();

        return null;
    }

    public void fragLoadComplete(String fragTag) {
        // Any screen other than the actual remote clears the saved last remote.
        if (!fragTag.equals(Finals.ACTUAL_REMOTE_FRAG_TAG))
            SharedPrefs.getInstance().setLastRemote(null);

        RemotesSorter remotesSorter = RemotesSorter.getInstance();

        if (fragTag.equals(Finals.REMOTE_SELECT_FRAG_TAG)) {
            String category = remoteSelectFrag.getFilterCategory();
            String company = remoteSelectFrag.getFilterCompany();
            // The remote list is filtered again with the category and company the screen already
            // holds.
            List<RemotePackageInfo> filteredRemotes = remotesSorter.remotesPackageInfoByCompanyAndCategory(category, company);
            remoteSelectFrag.refreshRemotes(filteredRemotes);
        }
    }

    public void openCompanySelectFrag(String categoryName, RemoteObj remoteObj) {
        companySelectFrag.setFilterCategory(categoryName);
        replaceFrag(Finals.COMPANY_SELECT_FRAG_TAG, remoteObj);
    }

    public void openRemoteSelectFrag(String companyName, String category, RemoteObj remoteObj) {
        remoteSelectFrag.setFilterCompanyCategory(companyName, category);
        replaceFrag(Finals.REMOTE_SELECT_FRAG_TAG, remoteObj);
    }

    public void loadActualRemoteFrag(RemoteObj remoteObj, RemoteManager manager) {
        // Loads the package by id and saves the remote as the last one before switching; null is
        // passed so the first-call branch cannot send it back through the callback.
        RemotePackage remote = manager.getRemotePackage(remoteObj.getRemoteId());
        sharedPrefs.setLastRemote(remoteObj);
        actualRemoteFrag.setRemote(remote, remoteObj.getRemoteId());
        replaceFrag(Finals.ACTUAL_REMOTE_FRAG_TAG, null);
    }

    public void openCategorySelectFrag(RemoteObj remoteObj) {
        replaceFrag(Finals.CATEGORY_SELECT_FRAG_TAG, remoteObj);
    }

    public FragmentManager getFm() {
        return fm;
    }

    /**
     * A null tag is ignored and the current value kept.
     */
    public void setLastKnownFrag(String lastKnownFrag) {
        if (lastKnownFrag != null)
            this.lastKnownFrag = lastKnownFrag;
    }

    public String getLastKnownFrag() {

        return lastKnownFrag;
    }

    public void popBackStack() {
        fm.popBackStack();
        initFragAfterBackPressIfNeed();
    }

    private void initFragAfterBackPressIfNeed() {
        getCurrentFragTag();
    }

    public void popFullBackStack() {
        // popBackStack is asynchronous, so the count does not drop inside the loop; with 3
        // entries, 3 pops are queued.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++)
            fm.popBackStack();
    }

    public interface FragHandlerCallback {
        void openActualRemote(RemoteObj remoteObj);
    }
}
