/*
 * Keeps the remote manager's configuration in step with a version string published through
 * Firebase Remote Config. The constructor starts a config fetch, subscribes for change notices and
 * checks at once, and each later notice repeats the check. A check compares the published version
 * with the one stored in SharedPreferences and, when they differ, asks the manager for a refresh:
 * full if the version ends in "f", index-only otherwise.
 */
package com.welvazo.generalremotelib.tvremote.firebase;

import android.content.SharedPreferences;

import com.welvazo.generalremotelib.tvremote.TVRemote;
import com.valderen.android.events.ProgressEventSource;
import com.valderen.android.services.ConfigService;
import com.valderen.core.Logger;
import com.valderen.firebase.FirebaseRemoteConfigService;
import com.valderen.remotemanager.RemoteManager;

public class FirebaseUpdater implements TVRemote.Updater, ConfigService.Listener {

    private final SharedPreferences preferences;
    private final RemoteManager manager;
    private final String versionKey;
    private final ConfigService service;

    public FirebaseUpdater(RemoteManager manager, String versionKey, SharedPreferences preferences) {
        this.preferences = preferences;
        this.manager = manager;
        this.versionKey = versionKey;
        this.service = createConfigService();
        checkConfiguration();
    }

    private ConfigService createConfigService() {
        FirebaseRemoteConfigService service = new FirebaseRemoteConfigService();
        service.fetchRemoteConfiguration();
        service.subscribe(this);
        return service;
    }

    @Override
    public void onConfigChanged(ConfigService service) {
        checkConfiguration();
    }

    public void checkConfiguration(){
        // A missing stored version reads as "0", so a published "0" never triggers an update.
        String currentVersion = preferences.getString(versionKey, "0");
        String remoteVersion = service.getString(versionKey);
        Logger.i("Check configuration current: %s remote %s", currentVersion, remoteVersion);
        // Example: stored "3" and published "4f" give a full refresh and store "4f", and a later
        // check then sees equal values and does nothing. A null or empty published value is
        // ignored.
        if(remoteVersion != null && remoteVersion.length() > 0 && !remoteVersion.equals(currentVersion)){
            boolean fullUpdate = remoteVersion.endsWith("f");
            Logger.d("Initiating configuration update: %s", fullUpdate ? "full" : "index");
            // Saved once the refresh has started (none starts before the manager has its storage),
            // so a failed download is not retried for that same version.
            if (refresh(fullUpdate) != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(versionKey, remoteVersion);
                editor.apply();
            }
        }
    }

    @Override
    public ProgressEventSource refresh(boolean full){
        return manager.refreshConfiguration(full);
    }

}
