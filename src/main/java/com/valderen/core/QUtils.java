package com.valderen.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Reads the stream to its end and closes it. A null stream or a read error gives null.
     */
    public static byte[] bytesFromStream(InputStream stream) {
        if (stream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copyStreamTo(stream, bytes);
            return bytes.toByteArray();
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies until the input ends; neither stream is closed.
     */
    public static void copyStreamTo(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }
}
