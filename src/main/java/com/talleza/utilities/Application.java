/*
 * Static helpers tied to the running app, all reaching the system through
 * TallezaUtilities.context, which must be set first. They check device accounts from
 * System.getSystemEmails against fixed lists, and they read package, resource and version data.
 * They also restart the process through an alarm and wipe app data by a route chosen from the API
 * level.
 */
package com.talleza.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.talleza.utilities.activities.TallezaExitAppActivity;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Metodos del sistema que tengan exclusivamente que ver con la aplicación.
 * Metodos para averiguar que tipo de usuario es.
 * Metodos para forzar el reinicio de la aplicación.
 * Metodos para obtener datos de la aplicción.
 */
public class Application {
    /**
     * Returns true at the first device account that exactly equals a developer entry; the match is
     * case-sensitive, and no accounts means false.
     */
    public static Boolean isDeveloper() {
        final String[] developerAccounts = {"dev.one@mail.example", "dev.two@mail.example"};

        List<String> accounts = System.getSystemEmails();
        for (String account : accounts) {
            for (String developerAccount : developerAccounts) {
                if (developerAccount.equals(account)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Boolean isAdminUser() {
        // The developer entries are repeated here, so every developer also passes as admin.
        final String[] validUsers = {"admin.one@mail.example", "admin.two@mail.example", "admin.three@mail.example", "dev.one@mail.example", "dev.two@mail.example"};

        List<String> accounts = System.getSystemEmails();
        for (String account : accounts) {
            for (String validUser : validUsers) {
                if (validUser.equals(account)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Thin wrappers over the shared context; they throw if it is not set.
     */
    public static String getPackageName() {
        return TallezaUtilities.context.getPackageName();
    }

    public static Resources getResources() {
        return TallezaUtilities.context.getResources();
    }

    public static PackageManager getPackageManager() {
        return TallezaUtilities.context.getPackageManager();
    }

    public static InputStream openRawResource(int id) {
        return getResources().openRawResource(id);
    }

    /**
     * Restarts the app by arming an alarm that fires the launch intent 500 ms later and then
     * ending the process. With no context, package manager or launch intent it does nothing, and
     * the process goes on.
     */
    public static void doRestart() {
        try {
            int PENDING_INTENT_REQUEST_CODE = 223344; // just a number
            int INTERVAL_MS = 500;
            if (TallezaUtilities.context != null) {
                PackageManager packageManager = getPackageManager();
                if (packageManager != null) {
                    Intent mStartActivity = packageManager.getLaunchIntentForPackage(getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_CANCEL_CURRENT drops any earlier pending intent with this request
                        // code, so repeated restarts leave one alarm target.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(TallezaUtilities.context, PENDING_INTENT_REQUEST_CODE, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) TallezaUtilities.context.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, java.lang.System.currentTimeMillis() + INTERVAL_MS, mPendingIntent);
                        // The process ends only after the alarm is set, so the relaunch outlives
                        // it.
                        java.lang.System.exit(0);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure is only logged, and the app keeps running.
            Log.e("restart", "Was not able to restart application");
        }
    }


    public static String getString(int id) {
        return TallezaUtilities.context.getString(id);
    }

    /**
     * From KitKat the system call clears all user data and kills the app, so nothing follows it.
     * Earlier releases clear preferences and every entry under the data directory on a background
     * thread, then finish through finishApplication on the UI thread.
     */
    public static void clearApplicationDataAndFinish(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Threads.runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Preferences.clearAllPreferences();

                    File cache = activity.getApplicationContext().getCacheDir();
                    // The cache directory's parent is the app's private data directory.
                    File appDir = new File(cache.getParent());

                    if (appDir.exists()) {
                        String[] children = appDir.list();
                        // Each child is deleted in turn, which leaves the data directory itself in
                        // place.
                        for (String s : children) {
                            Files.deleteDirectoryRecursive(new File(appDir, s));
                        }
                    }
                    Threads.runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            Application.finishApplication(activity);
                        }
                    });
                }
            }).start();

        }
    }

    public static void finishApplication(Context context) {
        // Launches the exit activity in a fresh task that clears the existing one, stays out of
        // recents and skips animation, then finishes the caller when it is an Activity.
        Intent i = new Intent(context, TallezaExitAppActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void removeFirebaseFiles() {
        // Deletes three fixed paths under internal storage; each delete result is ignored, so
        // missing files are not an error.
        String[] filesToDelete = {"files/persisted_config", "shared_prefs/com.google.android.gms.appid.xml", "shared_prefs/com.google.android.gms.measurement.prefs.xml"};

        String path = Storage.getInteralStoragePath().getAbsolutePath();

        for (String s : filesToDelete) {
            File file = new File(path, s);
            file.delete();
        }
    }

    public static void clearApplicationDataAndPreferences() {
        // Does the same wipe as clearApplicationDataAndFinish, but through the global context and
        // with no finish step on older releases; it does nothing if the application context is
        // null.
        if (TallezaUtilities.context.getApplicationContext() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Threads.runOnUiThread(TallezaUtilities.context, new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityManager) TallezaUtilities.context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                    }
                });
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Preferences.clearAllPreferences();
                        // Frameworks v18 or lower
                        File cache = TallezaUtilities.context.getApplicationContext().getCacheDir();
                        File appDir = new File(cache.getParent());

                        if (appDir.exists()) {
                            String[] children = appDir.list();
                            for (String s : children) {
                                Files.deleteDirectoryRecursive(new File(appDir, s));
                            }
                        }
                    }
                }).start();
            }
        }
    }

    public static boolean cleanInternalCache() {
        // Returns whether Files.deleteDirectoryRecursive reported success for the cache directory.
        return Files.deleteDirectoryRecursive(TallezaUtilities.context.getCacheDir());
    }

    public static boolean cleanInternalFiles() {
        // Does the same for the files directory.
        return Files.deleteDirectoryRecursive(TallezaUtilities.context.getFilesDir());
    }

    public static int getVersionCode() {
        // Yields 0 when the package cannot be found.
        int versionCode = 0;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Application.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionName() {
        // Yields an empty string when the package cannot be found.
        String versionName = "";

        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Application.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    public static Drawable getAppIcon() {
        return Application.getAppIconByPackageName(Application.getPackageName());
    }

    public static Drawable getAppIconByPackageName(String packageName) {
        // A blank name returns null before any lookup; a name that is not found prints the
        // exception and also returns null.
        if (TextUtils.isEmpty(packageName.trim())) {
            return null;
        }

        Drawable icon = null;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            if (packageInfo == null) {
                return null;
            }

            // The icon comes from the package's ApplicationInfo through the same PackageManager.
            icon = packageInfo.applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }

    public static Boolean isADevelopUser() {
        try {
            List<String> accounts = System.getSystemEmails();
            for (String account : accounts) {
                // Decodifico las listas codificadas y las comparo con cada cuenta
                for (String s : Constants.tc) {
                    String user = new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
                    if (user.equals(account) || account.contains(user) || account.startsWith(user) || account.startsWith(user) || account.startsWith(user)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logs.verbose("TCD", "Exception " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
}
