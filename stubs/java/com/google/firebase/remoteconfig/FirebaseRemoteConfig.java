// Stand-in for Firebase Remote Config (a server): the console's values come from a local file.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.AppContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * fetch() reads the file named by the system property {@link #VALUES_FILE_PROPERTY}: a JSON object
 * or, for a name ending in ".properties", a properties file. Without the property or the file the
 * fetch fails as one without network does. Activated values are kept for the app's later starts.
 */
public class FirebaseRemoteConfig {

    public static final String VALUES_FILE_PROPERTY = "remoteconfig.values.file";
    private static final String PREFS = "firebase_remote_config_activated";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;
    private boolean fetchedActivated;
    private long lastFetchMillis;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            activated.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * One instance per running application.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = AppContext.get();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Info here carries only the settings; real info also reports the last fetch's time and
     * status.
     */
    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /**
     * Reads a defaults resource: {@code <defaultsMap><entry><key/><value/></entry>...}.
     */
    public synchronized void setDefaults(int resourceId) {
        defaults.clear();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable defaults resource " + resourceId, e);
        } finally {
            parser.close();
        }
    }

    /**
     * Values fetched less than cacheExpirationSeconds ago are not fetched again.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        // Returns an already completed task after reading the file on the calling thread; real
        // fetch() goes to the server and completes its task later.
        long now = System.currentTimeMillis();
        if (fetched != null && now - lastFetchMillis < cacheExpirationSeconds * 1000L) {
            return Tasks.forResult(null);
        }
        String path = System.getProperty(VALUES_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return Tasks.forException(new IOException("Remote config fetch failed: no connection"));
        }
        try {
            fetched = readValues(new File(path));
            fetchedActivated = false;
            lastFetchMillis = now;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Makes the last fetched values the active ones. False when nothing new was fetched.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null || fetchedActivated) {
            return false;
        }
        fetchedActivated = true;
        activated.clear();
        activated.putAll(fetched);
        SharedPreferences.Editor editor = prefs().edit().clear();
        for (Map.Entry<String, String> entry : activated.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        return true;
    }

    public synchronized String getString(String key) {
        String value = activated.get(key);
        if (value == null) value = defaults.get(key);
        return value != null ? value : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Map<String, String> readValues(File file) throws IOException {
        Map<String, String> values = new HashMap<>();
        try (InputStream in = new FileInputStream(file)) {
            if (file.getName().endsWith(".properties")) {
                Properties properties = new Properties();
                properties.load(in);
                for (String name : properties.stringPropertyNames()) {
                    values.put(name, properties.getProperty(name));
                }
            } else {
                JsonObject json = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    JsonElement value = entry.getValue();
                    values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        return values;
    }
}
