// Stand-in for Firebase Realtime Database's reference (a server): writes go to a local JSON file.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.Arrays;

public class DatabaseReference {

    // Push keys sort in creation order: the characters are in ASCII order.
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushMillis;
    private static final int[] lastRandom = new int[12];

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /**
     * A slash-separated path goes several levels down.
     */
    public DatabaseReference child(String pathString) {
        // Segments are not checked for the characters keys may not hold (. # $ [ ]), unlike real
        // Firebase child(), which throws on them.
        String[] parts = pathString.split("/");
        String[] childPath = Arrays.copyOf(path, path.length + parts.length);
        int length = path.length;
        for (String part : parts) {
            if (!part.isEmpty()) childPath[length++] = part;
        }
        return new DatabaseReference(database, Arrays.copyOf(childPath, length));
    }

    /**
     * A child under a new unique key: the time in milliseconds, then random characters. Keys made
     * in the same millisecond continue from the previous key's random part, so they stay ordered.
     */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        synchronized (lastRandom) {
            long now = System.currentTimeMillis();
            if (now == lastPushMillis) {
                int i = lastRandom.length - 1;
                while (i >= 0 && lastRandom[i] == KEY_CHARS.length() - 1) {
                    lastRandom[i--] = 0;
                }
                if (i >= 0) lastRandom[i]++;
            } else {
                lastPushMillis = now;
                for (int i = 0; i < lastRandom.length; i++) lastRandom[i] = random.nextInt(KEY_CHARS.length());
            }
            char[] time = new char[8];
            for (int i = 7; i >= 0; i--) {
                time[i] = KEY_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            key.append(time);
            for (int r : lastRandom) key.append(KEY_CHARS.charAt(r));
        }
        return child(key.toString());
    }

    /**
     * Keeps the value (maps, lists, strings, numbers, booleans) at this path; null removes it.
     */
    public Task<Void> setValue(Object value) {
        // Writes the whole tree to the local file at once, so the returned task is already
        // complete; real Firebase applies the write locally and completes the task only when the
        // server acknowledges it.
        synchronized (FirebaseDatabase.class) {
            try {
                JsonObject root = read(database.file);
                if (path.length == 0) {
                    root = value != null ? new Gson().toJsonTree(value).getAsJsonObject() : new JsonObject();
                } else {
                    JsonObject parent = root;
                    for (int i = 0; i < path.length - 1; i++) {
                        JsonElement next = parent.get(path[i]);
                        if (next == null || !next.isJsonObject()) {
                            next = new JsonObject();
                            parent.add(path[i], next);
                        }
                        parent = next.getAsJsonObject();
                    }
                    if (value != null) parent.add(path[path.length - 1], new Gson().toJsonTree(value));
                    else parent.remove(path[path.length - 1]);
                }
                database.file.getParentFile().mkdirs();
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(database.file), "UTF-8")) {
                    new Gson().toJson(root, writer);
                }
                return Tasks.forResult(null);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    private static JsonObject read(File file) throws Exception {
        if (!file.isFile()) return new JsonObject();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            JsonElement element = new JsonParser().parse(reader);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }
}
