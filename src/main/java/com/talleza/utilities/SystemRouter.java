package com.talleza.utilities;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class SystemRouter {

    /**
     * Opens the system Downloads app; false when no activity could be started.
     */
    public static boolean startDownloadsApplication(String path) {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            TallezaUtilities.context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logs.warn("SystemRouter", "No downloads app for " + path);
            return false;
        }
    }

    public static void shareByEmail(Context context, String chooserTitle, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
