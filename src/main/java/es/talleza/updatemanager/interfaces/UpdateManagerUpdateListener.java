package es.talleza.updatemanager.interfaces;

public interface UpdateManagerUpdateListener {
    void onUpdateDownloadReady(final String downloadedApkURI); // called from StatusReceiver when the APK download has finished
    void onUpdateDownloadError(int reason);
    void onUpdateDownloadStart();
    void onNoUpdateAvailable();
    void onNeedToUninstallPackage(String appPackageToUninstall);
}
