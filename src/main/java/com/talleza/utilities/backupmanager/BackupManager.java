/*
 * Zips a directory tree into one archive and unpacks such an archive back, each on a new
 * background thread. create walks the source folder recursively through zipDirectoryHelper and
 * writes one entry per regular file, named by its path relative to the source root. restore reads
 * the entries back and resolves each one against the destination with _resolveEntry before writing
 * it. Both record an outer failure in fields of their Runnable, then pass the outcome to an
 * optional listener through Threads.runOnUiThread. A single file or entry that fails is only
 * logged and skipped, so the run can still end as completed.
 */
package com.talleza.utilities.backupmanager;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BackupManager {

    /*PUBLIC*/

    public static void create(final File dirToZip, final File destinationDir, final String zipName) {
        // Without a listener the backup still runs, and its outcome is only logged.
        create(dirToZip, destinationDir, zipName, null);
    }

    public static void create(final File dirToZip, final File destinationDir, final String zipName, final BackupListener listener) {
        new Thread(new Runnable() {
            private boolean error = false;
            private Exception e;

            @Override
            public void run() {
                try {
                    File zipFile = new File(destinationDir, zipName);
                    // An older archive with the same name is deleted first, so the new entries
                    // never mix with the old ones.
                    if (zipFile.exists()) zipFile.delete();

                    FileOutputStream fos = new FileOutputStream(zipFile);
                    ZipOutputStream zos = new ZipOutputStream(fos);
                    // The root is passed twice: the first argument stays fixed as the base cut
                    // from every path, and the second is the folder currently being listed.
                    zipDirectoryHelper(dirToZip, dirToZip, zos);
                    zos.close();
                } catch (Exception e) {
                    this.e = e;
                    e.printStackTrace();
                    Logs.logException(e);
                    error = true;
                }

                // error and e are written before this post, so the callback sees the final
                // outcome, and onBackupFailed gets the exception caught above.
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (!error) listener.onBackupCompleted();
                            else listener.onBackupFailed(e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Extrae {@param zipName} en {@param destinationDir}
     */
    public static void restore(final File zipName, final File destinationDir, final BackupRestoreListener listener) {
        new Thread(new Runnable() {
            private boolean error = false;
            private Exception e;

            @Override
            public void run() {
                ZipInputStream zin = null;
                try {
                    FileInputStream fin = new FileInputStream(zipName);
                    zin = new ZipInputStream(fin);

                    ZipEntry ze = null;

                    // Each exception in the inner try skips only that entry, including a path
                    // rejected by _resolveEntry, and the loop goes on with the next one.
                    while ((ze = zin.getNextEntry()) != null) {
                        FileOutputStream fout = null;
                        try {
                            Logs.verbose("Decompress", "Unzipping " + ze.getName());
                            // Resolving before the directory check means directory entries are
                            // also checked before any folder is made.
                            File target = _resolveEntry(destinationDir, ze.getName());
                            if (ze.isDirectory()) {
                                _dirChecker(destinationDir, ze.getName());
                            } else {
                                // Only files are stored, so a nested file's folder is made here.
                                target.getParentFile().mkdirs();
                                fout = new FileOutputStream(target);
                                BufferedOutputStream bufout = new BufferedOutputStream(fout);
                                byte[] buffer = new byte[1024];
                                int read = 0;
                                // Reads from zin return -1 at the end of the current entry, not at
                                // the end of the archive.
                                while ((read = zin.read(buffer)) != -1) {
                                    bufout.write(buffer, 0, read);
                                }

                                bufout.close();
                                zin.closeEntry();
                                fout.close();
                            }
                        } catch (Exception e) {
                            Logs.logException(e);
                            if (fout != null) try { fout.close(); } catch (IOException closeError) { }
                        }
                    }
                    /**
                     * Pausa de 1,5 segundos antes de cerrar el zip.
                     */

                    Thread.sleep(1500);
                    zin.close();
                } catch (Exception e) {
                    // Only failures outside the per-entry try land here, such as a missing or
                    // unreadable archive, and they make the listener get onRestoreFailed.
                    this.e = e;
                    e.printStackTrace();
                    Logs.logException(e);
                    error = true;
                    if (zin != null) try { zin.close(); } catch (IOException closeError) { }
                }

                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (!error) listener.onRestoreCompleted();
                            else listener.onRestoreFailed(e);
                        }
                    }
                });
            }
        }).start();
    }

    /*PRIVATE*/

    private static File _resolveEntry(File folder, String name) throws IOException {
        // Joining the strings with no separator works because entry names written by
        // zipDirectoryHelper begin with one: destination /sdcard/bk and entry "/db/a.db" give
        // /sdcard/bk/db/a.db.
        File file = new File(String.valueOf(folder) + name);
        String base = folder.getCanonicalPath();
        // The trailing separator stops a sibling folder that shares the prefix from passing: for
        // base /sdcard/bk, the path /sdcard/bk2/x fails because it does not start with
        // "/sdcard/bk/".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // getCanonicalPath folds ".." segments, so an entry such as "/../x" resolves to /sdcard/x
        // and is rejected.
        String target = file.getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the destination folder: " + name);
        }
        return file;
    }

    private static void _dirChecker(File folder, String dir) {
        File file = new File(String.valueOf(folder) + dir);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    private static void zipDirectoryHelper(File inputDir, File dirObj, ZipOutputStream out) throws Exception {
        byte[] buffer = new byte[2048];

        // listFiles returns null when dirObj cannot be listed, and such a folder adds nothing to
        // the archive.
        File[] files = dirObj.listFiles();

        if (files != null) {
            for (File file : files) {

                // Folders are not written as entries, only their files are, so an empty folder is
                // left out of the archive.
                if (file.isDirectory()) {
                    zipDirectoryHelper(inputDir, file, out);
                    continue;
                }
                FileInputStream fi = null;
                try {
                    fi = new FileInputStream(file);

                    // Cutting the root's absolute path from the file's path keeps the leading
                    // separator: root /data/app and file /data/app/db/a.db give "/db/a.db".
                    String entryName = file.getAbsolutePath().replace(inputDir.getAbsolutePath(), "");

                    out.putNextEntry(new ZipEntry(entryName));

                    BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                    int count;

                    while ((count = origin.read(buffer, 0, 2048)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    // Closing the buffered stream also closes fi.
                    origin.close();
                } catch (Exception e) {
                    // A file that fails to open or read is logged and skipped, and the rest of the
                    // tree is still zipped.
                    Logs.logException(e);
                    if (fi != null) try { fi.close(); } catch (IOException closeError) { }
                }
            }
        }
    }
}
