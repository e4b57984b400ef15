/*
 * Fetches a pop-up description as JSON from a URL, decides whether to show it, and shows it as a
 * MaterialDialog whose buttons report back to a PopupListener. requestFromNetwork downloads the
 * text on a new thread and hands it to request's callback through Threads.runOnUiThread, and
 * request parses it with Gson into a PopUpMessage. The decision to show combines the cadence, the
 * admin flag from Application, a version rule and, for a cadence of 1, a flag kept in DiskCache.
 * That flag's key is built from the app version, the message and the day. forceActive skips every
 * one of these checks.
 */
package com.talleza.utilities.popupmanager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.DateTime;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Net;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Threads;
import com.talleza.utilities.interfaces.OnSimpleNetworkResponseListener;
import com.talleza.utilities.popupmanager.util.PopUpMessage;
import com.talleza.utilities.popupmanager.util.PopupListener;

public class PopupManager {
    private static final String TAG = "PopupManager";

    public static void request(final Activity activity, final String localUrlPopup, final boolean forceActive,
                               final PopupListener listener) {

        requestFromNetwork(localUrlPopup, new OnSimpleNetworkResponseListener() {
            @Override
            public void onResponse(boolean success, String response) {
                // A failed request, including the "No internet" case, shows nothing and calls no
                // listener method.
                if (success) {
                    try {
                        final PopUpMessage pop = new Gson().fromJson(response, PopUpMessage.class);

                        // A cadence of 0 or more passes; -2 passes only for admin users; any other
                        // negative value, such as -1, shows nothing unless forceActive is set.
                        if (forceActive ||
                                pop.cadence >= 0 ||
                                pop.cadence == -2 && Application.isAdminUser()) {
                            Boolean mostrar_popup = true;
                            String cadena_security = DateTime.getYYYYMMDD(com.talleza.utilities.System.currentTimeMillis());
                            // The key changes with the app version code and with the day string
                            // hashed together with the message, so with a cadence of 1 the same
                            // text shows again after an update or when the day string changes.
                            String popScrapName = "msg_pop_v" + Application.getVersionCode() + "_" + Strings.md5(pop.message + cadena_security);

                            if (pop.cadence == 1) {
                                // The default of true means a key that was never stored lets the
                                // pop-up show.
                                mostrar_popup = DiskCache.get().getAsBoolean(popScrapName, true);
                            } else if (pop.cadence == -2 && Application.isAdminUser()) {
                                mostrar_popup = true;
                                Logs.verbose(TAG, "Pop-up en modo admin");
                            }

                            // version_operator picks how version_value is compared: 1 needs the
                            // app's version code above it, 2 below it and 3 equal to it, while 0
                            // or a value above 3 applies no rule. Example: with value 50 and
                            // operator 1, app code 50 hides the pop-up and app code 51 shows it.
                            if (pop.version_operator > 0) {
                                if (pop.version_operator == 1 && Application.getVersionCode() <= pop.version_value) {
                                    mostrar_popup = false;
                                    Logs.verbose(TAG, "Caso 1 (mayor que) Versión app " + Application.getVersionCode() + ", versión necesaria mayor que " + pop.version_value);
                                } else if (pop.version_operator == 2 && Application.getVersionCode() >= pop.version_value) {
                                    mostrar_popup = false;
                                    Logs.verbose(TAG, "Caso 2 (menor que) Versión app " + Application.getVersionCode() + ", versión necesaria menor que " + pop.version_value);
                                } else if (pop.version_operator == 3 && Application.getVersionCode() != pop.version_value) {
                                    mostrar_popup = false;
                                    Logs.verbose(TAG, "Caso 3 (igual a) Versión app " + Application.getVersionCode() + ", versión necesaria igual a " + pop.version_value);
                                }
                            }

                            // forceActive also overrides the version rule and the stored flag.
                            if (mostrar_popup || forceActive) {
                                // The flag is written for every pop-up that is shown, but only a
                                // cadence of 1 ever reads it back.
                                DiskCache.get().put(popScrapName, false);

                                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
                                dialogBuilder.title(pop.title);
                                dialogBuilder.content(pop.message);
                                dialogBuilder.positiveText(pop.ok_button);

                                // With no url the positive button gets no callback, so
                                // onPopupPositive is only called when there is a link to act on.
                                if (!TextUtils.isEmpty(pop.url)) {
                                    dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            listener.onPopupPositive(pop);
                                        }
                                    });
                                }

                                if (!TextUtils.isEmpty(pop.special_button) && !pop.special_button.equals("none")) {
                                    // This label is used for any special_button other than
                                    // "settings" and "tvpass", and special_button_label replaces
                                    // whichever label was picked.
                                    String labelBtn = "Borrar caché";

                                    if (pop.special_button.equals("settings")) labelBtn = "Ajustes";
                                    else if (pop.special_button.equals("tvpass")) labelBtn = "Quitar publicidad";

                                    if (!TextUtils.isEmpty(pop.special_button_label))
                                        labelBtn = pop.special_button_label;
                                    dialogBuilder.neutralText(labelBtn);
                                    dialogBuilder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            listener.onPopupSpecial(pop);
                                        }
                                    });
                                }

                                if (!TextUtils.isEmpty(pop.cancel_button)) {
                                    dialogBuilder.negativeText(pop.cancel_button);
                                    dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.cancel();
                                            listener.onPopupNegative(pop);
                                        }
                                    });
                                }

                                MaterialDialog alertDialog = dialogBuilder.build();
                                alertDialog.show();

                                // Called after show(); the last argument tells the listener that
                                // the pop-up passed through the admin-only cadence.
                                listener.onPopupSow(alertDialog, pop,
                                        pop.cadence == -2 && Application.isAdminUser());
                            }
                        }
                    } catch (Exception e) {
                        // Any error while parsing or building the dialog, such as malformed JSON
                        // or an empty response, is printed and no dialog is shown.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /*PRIVATE*/

    private static void requestFromNetwork(final String requestUrl, final OnSimpleNetworkResponseListener listener) {
        // With no connection the listener is called at once on the calling thread instead of being
        // posted.
        if (Connection.isConnected()) {
            Thread getPopupScrap = new Thread(new Runnable() {
                boolean isOk = true;
                String message = "";

                @Override
                public void run() {
                    try {
                        message = Net.Get(requestUrl);
                    } catch (Exception e) {
                        isOk = false;
                        // On failure the exception's message, which may be null, replaces the body
                        // and isOk turns false.
                        message = e.getMessage();
                    }

                    Threads.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isOk and message are fields of the Runnable rather than locals, so
                            // the posted callback can read the values the download wrote.
                            listener.onResponse(isOk, message);
                        }
                    });
                }
            });
            getPopupScrap.start();
        } else {
            listener.onResponse(false, "No internet");
        }
    }
}
