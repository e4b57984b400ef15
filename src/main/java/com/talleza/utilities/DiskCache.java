package com.talleza.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file-backed key/value cache in the app's cache dir, one file per key. Each file holds the
 * expiry time in milliseconds (0: never) on its first line and the value after it. A missing or
 * expired entry reads as null; an expired one is deleted.
 */
public class DiskCache {
    private static DiskCache instance;

    public static synchronized DiskCache get() {
        if (instance == null) instance = new DiskCache();
        return instance;
    }

    public void put(String key, String value, int seconds) {
        write(key, value, java.lang.System.currentTimeMillis() + seconds * 1000L);
    }

    public void put(String key, boolean value, int seconds) {
        put(key, String.valueOf(value), seconds);
    }

    public void put(String key, boolean value) {
        write(key, String.valueOf(value), 0);
    }

    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        try {
            String content = new String(readAll(file), "UTF-8");
            int newline = content.indexOf('\n');
            long expiresAt = Long.parseLong(content.substring(0, newline));
            if (expiresAt > 0 && expiresAt <= java.lang.System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return content.substring(newline + 1);
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    public boolean getAsBoolean(String key, boolean def) {
        String value = getAsString(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private synchronized void write(String key, String value, long expiresAt) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file(key));
            try {
                out.write((expiresAt + "\n" + value).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logs.logException(e);
        }
    }

    private File file(String key) {
        File dir = new File(TallezaUtilities.context.getCacheDir(), "DiskCache");
        dir.mkdirs();
        return new File(dir, Strings.md5(key));
    }

    static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return Net.readAll(in);
        } finally {
            in.close();
        }
    }
}
