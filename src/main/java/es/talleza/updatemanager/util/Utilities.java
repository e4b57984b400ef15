package es.talleza.updatemanager.util;

import android.content.pm.PackageInfo;

import com.talleza.utilities.TallezaUtilities;

public class Utilities {

    /**
     * The package an APK file holds; null when the file is not an APK.
     */
    public static PackageInfo getPackageInfoFromApkFile(String apkPath) {
        return TallezaUtilities.context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}
