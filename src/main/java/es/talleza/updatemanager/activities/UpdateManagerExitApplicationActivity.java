/*
 * Records an "exit application" analytics event on the update manager and finishes at once, so
 * this activity never shows content of its own.
 */
package es.talleza.updatemanager.activities;

import android.app.Activity;
import android.os.Bundle;

import es.talleza.updatemanager.UpdateManager;

public class UpdateManagerExitApplicationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateManager.getInstance().trackEvent("showUpdateDialog", "exit application", false);
        finish();
    }
}
