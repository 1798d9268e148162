// Stand-in for Firebase Realtime Database (a server): the tree is kept in a JSON file of the app.
package com.google.firebase.database;

import com.google.firebase.AppContext;

import java.io.File;

/**
 * The whole tree lives in {@link #FILE_NAME} in the app's files folder.
 */
public class FirebaseDatabase {

    public static final String FILE_NAME = "firebase-database.json";

    private static FirebaseDatabase instance;

    final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
    }

    /**
     * One instance per running application.
     */
    public static synchronized FirebaseDatabase getInstance() {
        File file = new File(AppContext.get().getFilesDir(), FILE_NAME);
        if (instance == null || !instance.file.equals(file)) {
            instance = new FirebaseDatabase(file);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
