/*
 * Round-trips a folder through BackupManager.create and BackupManager.restore, and checks that
 * restore writes only inside its destination. Each call is wrapped in StandIns.runAndSettle, which
 * joins the threads the call starts and then runs the main looper, so the listener callbacks have
 * reached the shared results list before the assertions read it. The folders come from a
 * TemporaryFolder rule that JUnit removes after each test.
 */
package com.talleza.utilities.backupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talleza.utilities.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Holds one entry per listener callback, in call order; JUnit builds a new instance per test,
     * so each test starts with it empty.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Shared by both tests; a failure is recorded with the exception's text, so a failing
     * assertion on results shows the cause.
     */
    private final BackupRestoreListener restoreListener = new BackupRestoreListener() {
        @Override
        public void onRestoreCompleted() {
            results.add("restored");
        }

        @Override
        public void onRestoreFailed(Exception e) {
            results.add("restore failed " + e);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders so that nested paths such as songs/list.json can be
        // written directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void createThenRestoreRoundTripsAFolder() throws Exception {
        final File source = temp.newFolder("source");
        final File backups = temp.newFolder("backups");
        final File restored = temp.newFolder("restored");
        write(new File(source, "settings.xml"), "<map/>");
        write(new File(source, "songs/list.json"), "[\"uno\"]");

        // Create has to settle before restore starts, because restore reads the zip that create
        // writes into backups.
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                BackupManager.create(source, backups, "backup.zip", new BackupListener() {
                    @Override
                    public void onBackupCompleted() {
                        results.add("created");
                    }

                    @Override
                    public void onBackupFailed(Exception e) {
                        results.add("create failed " + e);
                    }
                });
            }
        });
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                BackupManager.restore(new File(backups, "backup.zip"), restored, restoreListener);
            }
        });

        // The order shows that the create callback came before the restore callback and that
        // neither reported a failure.
        assertEquals("[created, restored]", results.toString());
        assertEquals("<map/>", read(new File(restored, "settings.xml")));
        assertEquals("[\"uno\"]", read(new File(restored, "songs/list.json")));
    }

    @Test
    public void restoreSkipsAnEntryOutsideTheDestination() throws Exception {
        final File zip = temp.newFile("crafted.zip");
        final File destination = temp.newFolder("destination");
        // Builds the zip by hand: the first entry's name climbs one level above the destination
        // with "..", while the second stays inside it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("/../escaped.txt"));
            out.write("fuera".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("/kept.txt"));
            out.write("dentro".getBytes(StandardCharsets.UTF_8));
        }

        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                BackupManager.restore(zip, destination, restoreListener);
            }
        });

        // Restore still reports completion rather than failure, because the outside entry is
        // skipped and the rest is extracted.
        assertEquals("[restored]", results.toString());
        assertEquals("dentro", read(new File(destination, "kept.txt")));
        // The temporary root is the destination's parent, which is where "/../escaped.txt" would
        // land if it were written.
        assertFalse(new File(temp.getRoot(), "escaped.txt").exists());
    }
}
