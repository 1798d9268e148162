/*
 * Chooses and opens the app's first screen. getRootFragTag picks the first selection level that
 * offers a real choice, based on the counts RemotesSorter has stored. openFirstScreen restores the
 * last TV, then asks the callback to open that screen with the last saved remote. It passes along
 * the first stored category and company where the screen needs them.
 */
package com.welvazo.generalremotelib;

import android.util.Log;

import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.valderen.remotemanager.RemoteManager;

class ScreenController {
    /**
     * Implemented by the host, which does the actual fragment work.
     */
    interface ScreenControllerCallback {
        RemoteManager getRemoteManager();

        void requestOpenCategorySelectFrag(RemoteObj remoteObj);

        void requestOpenCompanySelectFrag(String category, RemoteObj remoteObj);

        void requestOpenRemoteSelectFrag(String company, String category, RemoteObj remoteObj);

        void requestLoadActualRemoteAsFirstScreen(RemoteObj remoteObj);
    }

    /**
     * Set on the first openFirstScreen call so the first screen is opened only once.
     */
    private boolean firstScreenOpened;
    private final ScreenControllerCallback screenControllerCallback;
    private final SharedPrefs sharedPrefs;

    ScreenController(SharedPrefs sharedPrefs, ScreenControllerCallback screenControllerCallback) {
        this.sharedPrefs = sharedPrefs;
        this.screenControllerCallback = screenControllerCallback;
    }

    /**
     * Returns the tag of the screen it asked to open, or null on every call after the first.
     */
    String openFirstScreen(final String rootFragTag) {
        String fragTag;
        if (firstScreenOpened) {
            fragTag = null;
        } else {
            firstScreenOpened = true;
            String lastTV = SharedPrefs.getInstance().getLastTV();
            System.out.println("last tv: " + lastTV);
            // The last TV is selected on the remote manager before any screen opens.
            if (lastTV != null) screenControllerCallback.getRemoteManager().selectTV(lastTV);
            RemoteObj lastRemote = sharedPrefs.getLastRemote();
            fragTag = startRootFrag(rootFragTag, lastRemote);
        }
        return fragTag;
    }

    /**
     * Needs at least one stored category, and for the remote screen at least one company, or
     * get(0) throws. An unknown tag opens nothing and yields null.
     */
    private String startRootFrag(String rootFragTag, RemoteObj lastRemote) {
        String fragTag;
        RemotesSorter remotesSorter = RemotesSorter.getInstance();
        switch (rootFragTag) {
            case Finals.CATEGORY_SELECT_FRAG_TAG:
                screenControllerCallback.requestOpenCategorySelectFrag(lastRemote);
                fragTag = Finals.CATEGORY_SELECT_FRAG_TAG;
                break;
            case Finals.COMPANY_SELECT_FRAG_TAG:
                // The company screen starts on the first category in first-seen order.
                screenControllerCallback.requestOpenCompanySelectFrag(remotesSorter.getCategories().get(0), lastRemote);
                fragTag = Finals.COMPANY_SELECT_FRAG_TAG;
                break;
            case Finals.REMOTE_SELECT_FRAG_TAG:
                // The first company in alphabetical order.
                String company = remotesSorter.getCompanies().get(0);
                String category = remotesSorter.getCategories().get(0);
                Log.d("zvi screenController", "category: " + category + " company: " + company);
                screenControllerCallback.requestOpenRemoteSelectFrag(company, category, lastRemote);
                fragTag = Finals.REMOTE_SELECT_FRAG_TAG;
                break;
            default:
                fragTag = null;
        }
        return fragTag;
    }

    /**
     * For example, 1 category and 3 companies gives the company screen, and 1 and 1 gives the
     * remote screen; more than one category always gives the category screen.
     */
    String getRootFragTag() {
        RemotesSorter remotesSorter = RemotesSorter.getInstance();
        int categoriesSize = remotesSorter.getCategories().size();
        int companiesSize = remotesSorter.getCompanies().size();
        return categoriesSize > 1 ? Finals.CATEGORY_SELECT_FRAG_TAG : companiesSize > 1 ? Finals.COMPANY_SELECT_FRAG_TAG : Finals.REMOTE_SELECT_FRAG_TAG;
    }
}
