package com.talleza.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Files {

    /**
     * Deletes a file, or a directory with everything in it; true when it is gone.
     */
    public static boolean deleteDirectoryRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteDirectoryRecursive(child);
        }
        return file.delete() || !file.exists();
    }

    /**
     * Renames the file, or copies it and deletes the source when the rename fails (e.g. across
     * volumes).
     */
    public static boolean moveFile(File from, File to) {
        if (from.renameTo(to)) return true;
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            } finally {
                in.close();
                out.close();
            }
            return from.delete();
        } catch (IOException e) {
            Logs.logException(e);
            return false;
        }
    }
}
