package com.valderen.android.storage;

import com.valderen.core.QUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps each entry as a file under the directory. The key's '/' parts become folders, and each
 * part is URL-encoded, so "{ref}remotes/a.zip" is kept as "%7Bref%7Dremotes/a.zip".
 */
public class LocalDataStore implements DataStore {

    private final File directory;

    public LocalDataStore(File directory) {
        this.directory = directory;
    }

    private File fileForKey(String key) {
        File file = directory;
        for (String part : key.split("/")) {
            if (part.length() > 0) {
                file = new File(file, encode(part));
            }
        }
        return file;
    }

    private static String encode(String part) {
        try {
            String encoded = URLEncoder.encode(part, "UTF-8");
            // "." and ".." would step out of the folder, so their dots are encoded too.
            return encoded.matches("\\.+") ? encoded.replace(".", "%2E") : encoded;
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public boolean contains(String key) {
        return fileForKey(key).isFile();
    }

    @Override
    public byte[] get(String key) {
        return QUtils.bytesFromStream(getStream(key));
    }

    @Override
    public InputStream getStream(String key) {
        try {
            return new FileInputStream(fileForKey(key));
        } catch (FileNotFoundException ex) {
            return null;
        }
    }

    /**
     * Writes to a temporary file that replaces the entry only once the stream is fully read, so a
     * broken download leaves no entry behind; it then throws. The stream is closed.
     */
    @Override
    public void store(String key, InputStream dataStream) {
        File file = fileForKey(key);
        File temporary = null;
        try {
            file.getParentFile().mkdirs();
            temporary = File.createTempFile("store", ".tmp", file.getParentFile());
            OutputStream output = new FileOutputStream(temporary);
            try {
                QUtils.copyStreamTo(dataStream, output);
            } finally {
                output.close();
            }
            if (!temporary.renameTo(file) && !(file.delete() && temporary.renameTo(file))) {
                throw new IOException("Cannot replace " + file);
            }
        } catch (IOException ex) {
            if (temporary != null) {
                temporary.delete();
            }
            throw new RuntimeException("Storing " + key + " failed", ex);
        } finally {
            try {
                dataStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void store(String key, byte[] data) {
        store(key, new ByteArrayInputStream(data));
    }

    @Override
    public void remove(String key) {
        fileForKey(key).delete();
    }
}
