/*
 * Checks RescueLib's configuration: that init fetches and caches it, how its endpoint overrides
 * are applied, and when its rescue popup is painted. Some tests let init fetch the config. Others
 * first put a config into DiskCache under "RescueLibData", so init uses that one instead. The
 * popup tests call checkForRescuePopUp on a fresh Activity and read the latest dialog from
 * ShadowDialog. Each RescuePopupListener callback appends one entry to calls, so assertions check
 * both which callbacks fired and in what order.
 */
package es.talleza.rescuelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.StandIns;

import es.talleza.rescuelib.base.AppEndpoint;
import es.talleza.rescuelib.listeners.OnSaveConfigErrorListener;
import es.talleza.rescuelib.listeners.RescuePopupListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RescueLibTest {
    private final List<String> calls = new ArrayList<>();

    private final RescuePopupListener popupListener = new RescuePopupListener() {
        @Override
        public void onPopupPainted() {
            calls.add("painted");
        }

        @Override
        public void onPopupNotPainted() {
            calls.add("not painted");
        }

        @Override
        public void onPopupCancelled() {
            calls.add("cancelled");
        }

        @Override
        public void onPopUpError() {
            calls.add("error");
        }

        @Override
        public void onPositive(String action) {
            calls.add("positive " + action);
        }

        @Override
        public void onNegative(String action) {
            calls.add("negative " + action);
        }

        @Override
        public void onNeutral(String action) {
            calls.add("neutral " + action);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
    }

    /** Starts RescueLib with this config already cached, as a later start within its lifetime does. */
    private RescueLib startWithCachedConfig(String config) throws InterruptedException {
        // 1800 is the entry's lifetime in seconds, so the config stays cached for 30 minutes, far
        // longer than any test runs.
        DiskCache.get().put("RescueLibData", config, 1800);
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                RescueLib.init(AppEndpoint.MUSIC);
            }
        });
        // A second call within the same test starts RescueLib again from the newly cached config,
        // as the override test relies on.
        return RescueLib.getInstance();
    }

    @Test
    public void initFetchesAndCachesTheConfigWhoseOverridesApply() throws Exception {
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                RescueLib.init(AppEndpoint.MUSIC, new OnSaveConfigErrorListener() {
                    @Override
                    public void onConfigurationSaved() {
                        calls.add("saved");
                    }

                    @Override
                    public void onSaveConfigError(Exception e) {
                        calls.add("error " + e);
                    }
                });
            }
        });

        // The saved callback fires once the fetched config has been written to DiskCache, which
        // the next line confirms.
        assertEquals("[saved]", calls.toString());
        assertNotNull(DiskCache.get().getAsString("RescueLibData"));
        RescueLib rescue = RescueLib.getInstance();
        // Each getter returns the config's override for the given default, here an https form of
        // each http address.
        assertEquals("https://api.example", rescue.getApiEndpoint("http://api.example"));
        assertEquals("https://api.example/api/force_update/", rescue.getUpdateManagerEndpoint("http://api.example/api/force_update/"));
        assertEquals("https://providers.service.example", rescue.getHardTrickEndpoint("http://providers.service.example"));
        // The host is trimmed before the lookup, so surrounding spaces still match; an unlisted
        // host returns the second argument.
        assertEquals("127.0.0.1", rescue.getIpByHost(" mirror.api.example ", ""));
        assertEquals("fallback", rescue.getIpByHost("unlisted.example", "fallback"));
    }

    @Test
    public void overridesApplyOnlyWhenNonEmptyDifferentAndAboveTheAppVersion() throws Exception {
        // endpoint differs from its default only by surrounding spaces and update_manager is
        // empty, so neither applies; hard_trick differs and max_app_version 100 is above the app's
        // 1, so it does apply.
        RescueLib rescue = startWithCachedConfig("{\"config\":{\"endpoint\":\" http://api.example \",\"update_manager\":\"\","
                + "\"hard_trick\":\"https://providers.service.example\",\"max_app_version\":100}}");
        assertEquals("http://api.example", rescue.getApiEndpoint("http://api.example"));
        assertEquals("http://api.example/u/", rescue.getUpdateManagerEndpoint("http://api.example/u/"));
        assertEquals("https://providers.service.example", rescue.getHardTrickEndpoint("http://providers.service.example"));

        // With max_app_version 1, equal to the app's version, the override is not applied.
        rescue = startWithCachedConfig("{\"config\":{\"hard_trick\":\"https://providers.service.example\",\"max_app_version\":1}}");
        assertEquals("the app's version is 1", "http://providers.service.example",
                rescue.getHardTrickEndpoint("http://providers.service.example"));
    }

    @Test
    public void rescuePopupIsPaintedAndRoutesAButtonWithHelpThroughASecondDialog() throws Exception {
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                RescueLib.init(AppEndpoint.MUSIC);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The popup is painted synchronously: both the dialog and the painted callback are present
        // without running the looper.
        RescueLib.getInstance().checkForRescuePopUp(activity, popupListener);
        MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aviso importante", popup.getTitleView().getText().toString());
        assertEquals("[painted]", calls.toString());

        popup.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog help = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("La aplicación se cerrará; vuelve a abrirla después.", help.getContentView().getText().toString());
        // The first positive click opens a help dialog instead of reporting the action.
        assertTrue("the action waits for the help dialog", !calls.contains("positive clear_cache"));
        help.getActionButton(DialogAction.POSITIVE).performClick();
        // Running the looper delivers the action that follows confirmation in the help dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds no cancelled entry, so closing the dialogs with a button press is not
        // reported as a cancel.
        assertEquals("a button press is no cancel", "[painted, positive clear_cache]", calls.toString());
    }

    @Test
    public void rescuePopupIsNotPaintedForTheInstalledVersionOrWhenDisabled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup's max_app_version of 1 equals the installed version, so it is not painted.
        startWithCachedConfig("{\"config\":{\"rescue_popup\":{\"enabled\":true,\"max_app_version\":1,\"title\":\"Viejo\"}}}")
                .checkForRescuePopUp(activity, popupListener);
        // Here the version would allow the popup, but enabled false prevents painting.
        startWithCachedConfig("{\"config\":{\"rescue_popup\":{\"enabled\":false,\"max_app_version\":100,\"title\":\"Apagado\"}}}")
                .checkForRescuePopUp(activity, popupListener);

        // Both checks report onPopupNotPainted, and neither paints the popup nor reports an error.
        assertEquals("[not painted, not painted]", calls.toString());
    }
}
