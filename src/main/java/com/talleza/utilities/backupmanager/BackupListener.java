package com.talleza.utilities.backupmanager;

public interface BackupListener {
    void onBackupCompleted();

    void onBackupFailed(Exception e);
}
