/*
 * Derives the names and storage one package uses for its remote configuration. The file name and
 * version key are computed once from the package name in the constructor. The default shared
 * preferences and a local data store rooted at the app's files directory are created alongside
 * them.
 */
package com.welvazo.generalremotelib.tvremote;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valderen.android.storage.DataStore;
import com.valderen.android.storage.LocalDataStore;

public class TVRemoteConfiguration {

    public final String configurationFilename;
    public final String configurationVersionKey;

    public final SharedPreferences sharedPreferences;
    public final DataStore dataStore;

    public TVRemoteConfiguration(Context context) {
        this(context, context.getPackageName());
    }

    public TVRemoteConfiguration(Context context, String packageName) {
        configurationFilename = getDefaultConfigurationName(packageName);
        configurationVersionKey = toRemoteConfigurationName(packageName);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        dataStore = new LocalDataStore(context.getFilesDir());
    }

    /**
     * Appends ".xml": "a.b.c" becomes "a.b.c.xml".
     */
    private static String getDefaultConfigurationName(String name) {
        return name.concat(".xml");
    }

    /**
     * Replaces every dot with an underscore and appends "_version": "a.b.c" becomes
     * "a_b_c_version".
     */
    private static String toRemoteConfigurationName(String name) {
        return name.replace('.', '_').concat("_version");
    }
}
