/*
 * Drives PopupManager.request against popup definitions fetched from message URLs, recording each
 * PopupListener callback as text in calls. The request helper runs one request to settlement and
 * returns the dialog the listener received, or null when no popup was shown. A null result
 * therefore means the definition's rules suppressed the popup. The tests cover button wiring, the
 * daily cadence, negative cadences with an admin preview, version conditions and the offline case.
 */
package com.talleza.utilities.popupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.StandIns;
import com.talleza.utilities.popupmanager.util.PopUpMessage;
import com.talleza.utilities.popupmanager.util.PopupListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {
    /**
     * A prefix shared by the rule-focused definitions; each test appends the name of one file.
     */
    private static final String RULES = "http://messages.example/rules/";

    private final List<String> calls = new ArrayList<>();
    /**
     * Set by onPopupSow; request clears it first, so a dialog from an earlier call is never
     * returned as the result of a later one.
     */
    private MaterialDialog shown;
    private Activity activity;

    private final PopupListener listener = new PopupListener() {
        @Override
        public void onPopupSow(MaterialDialog dialog, PopUpMessage pop, boolean adminPreview) {
            shown = dialog;
            calls.add("shown adminPreview=" + adminPreview);
        }

        @Override
        public void onPopupPositive(PopUpMessage pop) {
            calls.add("positive " + pop.url);
        }

        @Override
        public void onPopupSpecial(PopUpMessage pop) {
            calls.add("special " + pop.special_button);
        }

        @Override
        public void onPopupNegative(PopUpMessage pop) {
            calls.add("negative");
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs one request to settlement and returns the dialog shown, or null if the listener was
     * never told of one.
     */
    private MaterialDialog request(final String url) throws InterruptedException {
        shown = null;
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                PopupManager.request(activity, url, false, listener);
            }
        });
        return shown;
    }

    /**
     * Reports whether the given action button of the dialog is currently VISIBLE.
     */
    private static boolean visible(MaterialDialog dialog, DialogAction action) {
        return dialog.getActionButton(action).getVisibility() == View.VISIBLE;
    }

    @Test
    public void serverPopupShowsOncePerDayWithItsButtonsWired() throws Exception {
        MaterialDialog dialog = request("http://messages.example/admin/msg.json");

        assertTrue(dialog.isShowing());
        assertEquals("Novedades", dialog.getTitleView().getText().toString());
        assertEquals("Ajustes", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // Each click must reach exactly one listener method, in click order: positive reports the
        // popup's url and neutral reports its special_button value.
        assertEquals("[shown adminPreview=false, positive http://messages.example/admin/news.html, special settings, negative]",
                calls.toString());

        // A second request for the same popup on the same day returns null, because its cadence of
        // 1 allows one showing per day.
        assertNull("cadence 1 shows once a day", request("http://messages.example/admin/msg.json"));
    }

    @Test
    public void buttonsWithoutTheirFieldsAreNotWired() throws Exception {
        MaterialDialog dialog = request(RULES + "bare.json");

        assertTrue(visible(dialog, DialogAction.POSITIVE));
        assertFalse(visible(dialog, DialogAction.NEUTRAL));
        assertFalse(visible(dialog, DialogAction.NEGATIVE));
        // A shown popup's positive button can still be clicked, but here the click reaches no
        // listener method, so calls holds only the show.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("[shown adminPreview=false]", calls.toString());
    }

    @Test
    public void negativeCadencesAreHiddenAndMinusTwoIsAnAdminPreview() throws Exception {
        // Both definitions carry negative cadences, and with no matching account on the device
        // neither is shown.
        assertNull(request(RULES + "never.json"));
        assertNull("-2 is not shown to other users", request(RULES + "admin-preview.json"));

        // Once this account is added to the AccountManager shadow, the -2 definition is shown and
        // flagged as an admin preview.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("admin.one@mail.example", "com.google"));
        assertTrue(request(RULES + "admin-preview.json").isShowing());
        assertEquals("[shown adminPreview=true]", calls.toString());
    }

    @Test
    public void versionOperatorsCompareWithTheAppVersion() throws Exception {
        // The app's version code is 1.
        assertNull("needs a version above 1", request(RULES + "version-above-1.json"));
        assertNull("needs a version below 1", request(RULES + "version-below-1.json"));
        assertNull("needs version 2", request(RULES + "version-equal-2.json"));
        // Only the equality condition matches the app's version code of 1, so this is the one
        // request that shows a popup.
        assertTrue(request(RULES + "version-equal-1.json").isShowing());
    }

    @Test
    public void nothingIsShownOffline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline to anything that queries
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertNull(request("http://messages.example/admin/msg.json"));
        // While offline, no callback fires at all, not even one reporting a failure.
        assertTrue(calls.isEmpty());
    }
}
