package com.oracle.Expenses;

/**
 * Base64 text for the feature level: stored passwords and attachments.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Line breaks and other characters outside the alphabet are skipped. */
    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
