package com.talleza.utilities.backupmanager;

public interface BackupRestoreListener {
    void onRestoreCompleted();

    void onRestoreFailed(Exception e);
}
