/*
 * Keeps the favourite remotes in an in-memory list and mirrors the whole list as one JSON string
 * in the private "remotes_sp" preferences. The list starts empty, and loadAllRemotes() must run
 * before any change. Otherwise the next save writes the shorter list over what was stored. Each
 * change goes through updateGsonSharedPrefs(), which serialises the full list with GSonHelper.
 * Name lookups and deletion go through SavedRemotesAdapter, which reads this object's list.
 */
package com.welvazo.generalremotelib.tools.sharedprefs.savedremotes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.welvazo.generalremotelib.remotes.objects.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporter;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;
import com.welvazo.generalremotelib.tools.crashanalytics.CrashReporterFinals;

import java.util.ArrayList;

public class SavedRemotesSharedPrefs {

    private static final String REMOTES_SP = "remotes_sp";
    private static final String REF_REMOTES_LIST = "remotes list";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private GSonHelper gSonHelper;
    private ArrayList<RemoteObj> remotesList;
    private SavedRemotesAdapter savedRemotesAdapter;


    public SavedRemotesSharedPrefs(Activity activity) {
        setInstances(activity);
        setPrefs(activity);
    }

    private void setPrefs(Activity activity){
        sp = activity.getSharedPreferences(REMOTES_SP, Context.MODE_PRIVATE);
        // One editor is kept and reused for every save rather than calling edit() each time.
        editor = sp.edit();
    }

    private void setInstances(Activity activity) {
        remotesList = new ArrayList<>();
        savedRemotesAdapter = new SavedRemotesAdapter(activity, this);
        gSonHelper = new GSonHelper();
    }

    public boolean isRemoteOnFavs(String remoteName) {
        return savedRemotesAdapter.isRemoteOnFavs(remoteName);
    }

    public RemoteObj getRemote(String remoteName){
        return savedRemotesAdapter.getRemote(remoteName);
    }

    /**
     * Marks the remote as a favourite and appends it. The name is not checked first, so the same
     * name can be stored twice, and the lookups then find only the first.
     */
    public void addRemote(RemoteObj remoteObj) {
        remoteObj.setFav(true);
        remotesList.add(remoteObj);
        CrashReporter.report(CrashReporterFinals.DRAWER_AFTER_ADD_REMOTES_COUNT + remotesList.size());
        updateGsonSharedPrefs();
    }

    public void deleteRemote(String remoteName) {
        savedRemotesAdapter.deleteRemote(remoteName);
        CrashReporter.report(CrashReporterFinals.DRAWER_BEFORE_DELETE_REMOTES_COUNT + remotesList.size());
        updateGsonSharedPrefs();
    }

    public void clearAllSavedRemotes(){
        remotesList.clear();
        updateGsonSharedPrefs();
    }

    /**
     * An empty string means nothing has been saved yet, and the current list is kept. Otherwise
     * the list is replaced by a new one, so list references taken earlier from getRemotesList() no
     * longer see changes.
     */
    public void loadAllRemotes() {
        String remotesListString = sp.getString(REF_REMOTES_LIST, "");
        if (!remotesListString.equals("")) {
            remotesList = gSonHelper.StringToRemoteObjList(remotesListString);
        }
    }

    /**
     * The whole list is rewritten on every change, and apply() commits to memory at once while the
     * disk write happens in the background.
     */
    private void updateGsonSharedPrefs() {
        String remotesString = gSonHelper.remoteObjListToStrObj(remotesList);
        editor.putString(REF_REMOTES_LIST, remotesString);
        editor.apply();
    }

    /**
     * The first remote with a matching name must be a CableRemoteObj, since it is cast before its
     * TV name is set. It also becomes the last remote in SharedPrefs. The list is saved even when
     * no name matched.
     */
    public void assignTvToRemote(String favRemoteName, String tvName) {
        int remotesCount = remotesList.size();
        for (int i = 0; i < remotesCount; i++) {
            if (remotesList.get(i).getRemoteName().equals(favRemoteName)) {
                ((CableRemoteObj) remotesList.get(i)).setTvName(tvName);
                SharedPrefs.getInstance().setLastRemote(remotesList.get(i));
                break;
            }
        }
        updateGsonSharedPrefs();
    }

    /**
     * Returns the TV name of the first remote with this name, or null when none matches. A
     * matching remote must be a CableRemoteObj.
     */
    public String getTvFromRemote(String remoteName) {
        int remotesCount = remotesList.size();
        for (int i = 0; i < remotesCount; i++) {
            if (remotesList.get(i).getRemoteName().equals(remoteName)) {
                return ((CableRemoteObj) remotesList.get(i)).getTvName();
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, and SavedRemotesAdapter removes entries from it directly.
     */
    public ArrayList<RemoteObj> getRemotesList() {
        return remotesList;
    }

    public void printRemotes(){
        for (RemoteObj remote : remotesList){
            System.out.println(remote);
        }
    }
}
