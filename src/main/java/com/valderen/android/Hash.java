/*
 * Turns text into a SHA-1 digest written as lowercase hex, by hashing the text's UTF-8 bytes.
 */
package com.valderen.android;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {
    /**
     * The SHA-1 of the UTF-8 bytes, as 40 lowercase hex digits.
     */
    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask gives each byte as a value from 0 to 255, so a byte of -1 prints as
                // "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            // A missing SHA-1 provider comes out as an unchecked exception, so callers need not
            // catch a checked one.
            throw new IllegalStateException(ex);
        }
    }
}
