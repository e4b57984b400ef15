package com.talleza.utilities;

import java.security.MessageDigest;

public class Strings {

    /**
     * Lower-case hex MD5 of the text; null hashes as the empty text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNull(String text) {
        return text == null || text.isEmpty();
    }
}
