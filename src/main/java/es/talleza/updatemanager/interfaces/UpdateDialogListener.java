/*
 * Callback contract through which an update dialog reports which of its buttons the user chose.
 */
package es.talleza.updatemanager.interfaces;

import android.content.Intent;

public interface UpdateDialogListener {
    void onCancelDialog(Boolean ignoreAlways);
    void onHelpButton(String helpButtonLabel, String helpButtonUrl, boolean openInBrowser);
    void onPositiveButton(Intent intent);
}
