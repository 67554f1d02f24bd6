package com.oracle.Expenses;

/**
 * Base64 decoding for the application level: stored passwords and migrated images.
 */
public class Base64ApplController {
    /** Line breaks and other characters outside the alphabet are skipped. */
    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
