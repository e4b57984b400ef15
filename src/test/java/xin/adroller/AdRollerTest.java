/*
 * Exercises the ad library under Robolectric, end to end. Each test either stores an app config
 * through useAdUnits or fetches one through AdRoller.start, then builds a view or ad object on a
 * real Activity and runs the main looper. The shared recorder turns every callback into an
 * "<event> <network>" string in calls, so each assertion compares calls.toString() with the exact
 * order in which the networks reported. The unit and network helpers build the JSON fragments that
 * useAdUnits wraps into a full config.
 */
package xin.adroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.talleza.utilities.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import xin.adroller.core.Api;
import xin.adroller.listeners.AdRollerNativeAdListenerInternal;
import xin.adroller.providers.Belbelix;
import xin.adroller.providers.NativeAdsRequester;
import xin.adroller.interfaces.OnGetConfigurationListener;
import xin.adroller.listeners.AdRollerEvent;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.model.AppConfig;
import xin.adroller.views.AdViewCard;
import xin.adroller.views.Banner;
import xin.adroller.views.Interstitial;
import xin.adroller.views.NativeAd;
import xin.adroller.views.RewardedVideo;

@RunWith(RobolectricTestRunner.class)
public class AdRollerTest {
    /**
     * The app key given to AdRoller.init. The first test expects a start with it to store a config
     * named "Música", while an unknown key must end in an error.
     */
    private static final String KEY = "musica-evdetra";
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test and only
     * clear() empties it within one.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    /**
     * Records four callbacks as text, for example onAdLoaded("admob") adds "loaded admob".
     */
    private final AdRollerListener recorder = new AdRollerListener() {
        @Override
        public void onAdLoaded(String network) {
            calls.add("loaded " + network);
        }

        @Override
        public void onAdFailedToLoad(String network) {
            calls.add("failed " + network);
        }

        @Override
        public void onAdClosed(String network) {
            calls.add("closed " + network);
        }

        @Override
        public void onAdRewarded(String network) {
            calls.add("rewarded " + network);
        }
    };

    /**
     * Must be public, with a public onEvent, for greenrobot EventBus to find the method by that
     * name on register. It counts every AdRollerEvent posted while it is registered.
     */
    public static class EventCounter {
        int events;

        public void onEvent(AdRollerEvent event) {
            events++;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
        // setup() takes the Activity through create, start, resume and visible before any test
        // builds views on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Stores a config with every network's key enabled and these ad units, as a fetch would. */
    private static void useAdUnits(String adUnits) {
        // Six entries joined by commas, each with api key "key-<network>". The length check leaves
        // the comma off the first entry only.
        StringBuilder keys = new StringBuilder();
        for (String network : new String[]{"admob", "admobnativebanner", "startapp", "mobfox", "leadbolt", "belbelix"}) {
            keys.append(keys.length() == 0 ? "" : ",").append("{\"network\":\"").append(network)
                    .append("\",\"api_key\":\"key-").append(network).append("\",\"enabled\":true}");
        }
        AppConfig.save("{\"app_config\":{\"app_name\":\"Prueba\",\"api_keys\":[" + keys + "],\"ad_units\":[" + adUnits + "]}}");
        AdRoller.init(KEY);
    }

    /**
     * extra is inserted straight after "enabled":true, so a non-empty value must start with a
     * comma, as in ",\"auto_reload\":20". An empty networks string gives the unit an empty
     * networks array.
     */
    private static String unit(String id, String size, String extra, String networks) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"ad_size\":\"" + size + "\",\"enabled\":true" + extra
                + ",\"networks\":[" + networks + "]}";
    }

    /**
     * In these tests order 0 is tried before order 1, as the banner test's "failed admob, loaded
     * belbelix" shows.
     */
    private static String network(String name, String internalId, int order) {
        return "{\"name\":\"" + name + "\",\"internal_id\":\"" + internalId + "\",\"enabled\":true,\"order\":" + order + "}";
    }

    private static void idle() {
        // Runs only the main-looper tasks that are due now. Delayed work stays queued, which is
        // why the reload check uses idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFetchesDecryptsAndStoresTheConfigAndAnnouncesItOnce() throws Exception {
        final EventCounter counter = new EventCounter();
        // EventBus.getDefault() is process-wide, so the counter is unregistered again below and
        // can't count events from other tests.
        EventBus.getDefault().register(counter);
        AdRoller.init(KEY);
        Runnable start = new Runnable() {
            @Override
            public void run() {
                AdRoller.getInstance().start(activity, false);
            }
        };
        StandIns.runAndSettle(start);
        // The second start must neither announce again nor change the stored config; the count of
        // 1 checks the first part.
        StandIns.runAndSettle(start);
        EventBus.getDefault().unregister(counter);

        assertEquals("Música", AppConfig.read().appName);
        assertEquals(1, counter.events);
        assertNotNull("AdMob is enabled, so its rewarded video is ready", AdRoller.getInstance().getRewardedVideoAd());

        // A one-element array lets the anonymous listener write a result that the test reads
        // afterwards.
        final String[] error = new String[1];
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                // An unknown key has to reach onGetConfigurationError, and the next assertion
                // shows that this failure leaves the stored config untouched.
                Api.getConfiguration("clave-desconocida", false, new OnGetConfigurationListener() {
                    @Override
                    public void onGetConfiguration(AppConfig appConfig) {
                        error[0] = "none";
                    }

                    @Override
                    public void onGetConfigurationError(String message) {
                        error[0] = "error";
                    }
                });
            }
        });
        assertEquals("error", error[0]);
        assertEquals("the stored config stays", "Música", AppConfig.read().appName);
    }

    @Test
    public void bannerMovesOnAfterAFailureShowsItselfAndReloads() {
        // In unit "b", admob has a blank internal id and is expected to fail, so belbelix serves
        // the banner. The replace acts only on the two network fragments of unit "off", so that
        // unit stays enabled while both its networks are disabled.
        useAdUnits(unit("b", "banner", ",\"auto_reload\":20",
                network("admob", " ", 0) + "," + network("belbelix", "ca-app-pub-1/2", 1))
                + "," + unit("off", "banner", "", (network("admob", "x", 0) + "," + network("mobfox", "y", 1)).replace("\"enabled\":true", "\"enabled\":false")));
        // The banner takes its ad unit id from the adUnitId attribute, here "b".
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "b").build();
        Banner banner = new Banner(activity, attrs);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(banner);
        activity.setContentView(screen);

        banner.loadAd(recorder);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("[failed admob, loaded belbelix]", calls.toString());

        // Advancing 21 seconds passes the unit's auto_reload of 20 once, so exactly one more round
        // runs and repeats the failed-then-loaded pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("[failed admob, loaded belbelix, failed admob, loaded belbelix]", calls.toString());

        calls.clear();
        Banner disabled = new Banner(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "off").build());
        screen.addView(disabled);
        disabled.loadAd(recorder);
        // No idle is needed here: both disabled networks report failure at once, one after the
        // other, and nothing is tried again.
        assertEquals("one round, then it stops", "[failed admob, failed mobfox]", calls.toString());
    }

    @Test
    public void interstitialWalksTheWaterfallAndSkipsUntilItsCallCount() {
        // i1 shows on every call. i3 has paint_every_calls 3, and both of its networks are admob,
        // the first with a blank id.
        useAdUnits(unit("i1", "interstitial", ",\"paint_every_calls\":1",
                network("admob", " ", 0) + "," + network("mobfox", "mobfox-inter", 1))
                + "," + unit("i3", "interstitial", ",\"paint_every_calls\":3",
                network("admob", " ", 0) + "," + network("admob", "ca-app-pub-1/3", 1)));
        Interstitial interstitial = new Interstitial(activity);

        interstitial.show("i1", recorder);
        idle();
        // Only the load reaches the recorder; admob's failure on the blank id adds no entry for an
        // interstitial.
        assertEquals("[loaded mobfox]", calls.toString());

        interstitial.show("i3", recorder);
        interstitial.show("i3", recorder);
        idle();
        // The second and third shows in total (the first two of i3) produce no callback; the third
        // show of i3 loads from its second admob network.
        assertEquals("the first two calls are skipped", "[loaded mobfox]", calls.toString());
        interstitial.show("i3", recorder);
        idle();
        assertEquals("[loaded mobfox, loaded admob]", calls.toString());
    }

    @Test
    public void nativeAdUnitRules() {
        AdRoller.init(KEY);
        // With init alone and no stored config, the lookup gives null instead of failing.
        assertNull("no config yet", NativeAd.getAdUnit("n"));

        // Units e and d break one rule each: e has no networks, and d is disabled and has no name
        // field.
        useAdUnits(unit("n", "native", "", network("admob", "ca-app-pub-1/5", 0))
                + "," + unit("b", "banner", "", network("admob", "ca-app-pub-1/5", 0))
                + "," + unit("e", "native", "", "")
                + ",{\"id\":\"d\",\"ad_size\":\"native\",\"enabled\":false,\"networks\":[" + network("admob", "x", 0) + "]}");
        assertEquals("n", NativeAd.getAdUnit("n").id);
        assertNull("not native", NativeAd.getAdUnit("b"));
        assertNull("no networks", NativeAd.getAdUnit("e"));
        assertNull("disabled", NativeAd.getAdUnit("d"));
        assertNull("unknown", NativeAd.getAdUnit("z"));
        // The belbelix provider for an ad unit id missing from the config reports itself not
        // enabled.
        assertFalse("unknown", new Belbelix("z").isEnabled());
    }

    @Test
    public void adViewCardFromItsAttributesShowsANativeAd() {
        useAdUnits(unit("n", "native", "", network("admob", "ca-app-pub-1/6", 0)));
        // AdViewCard reads its unit, screen name and list position from these attributes and
        // starts loading when it is built; idle() lets that load finish.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "n")
                .addAttribute(R.attr.screenName, "tarjeta").addAttribute(R.attr.position, "0").build();

        AdViewCard card = new AdViewCard(activity, attrs);
        idle();

        assertEquals(View.VISIBLE, card.getVisibility());
        // A loaded admob native ad ends up as the first child of the card's nativeAdContainer, as
        // an app-install ad view.
        assertTrue(((FrameLayout) card.findViewById(R.id.nativeAdContainer)).getChildAt(0) instanceof NativeAppInstallAdView);

        // A later position without its own ad reuses a cached one, reported at that position.
        final List<Integer> placed = new ArrayList<>();
        // No idle() runs before the assertion, so the cached ad must reach this listener
        // synchronously.
        NativeAdsRequester.getInstance(activity, "n", "tarjeta").getAdView(6, false, new AdRollerNativeAdListenerInternal() {
            @Override
            public void onAdLoaded(View view, int position, String network, boolean cached) {
                placed.add(position);
            }
        });
        assertEquals("[6]", placed.toString());
    }

    @Test
    public void rewardedVideoLoadsShowsAndReportsTheReward() {
        // mobfox comes first in the waterfall, yet the expected record holds only admob entries.
        useAdUnits(unit("v", "video", "", network("mobfox", "x", 0) + "," + network("admob", "ca-app-pub-1/7", 1)));

        RewardedVideo video = new RewardedVideo(activity);
        video.load("v");
        idle();
        // load only prepares the video: no activity may start until show.
        assertNull("a load shows nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        video.show(recorder);
        idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // Building the started AdActivity from its intent and then finishing and destroying it
        // acts as the user closing the ad. The idle() that follows delivers the reward and then
        // the close.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        ad.get().finish();
        ad.destroy();
        idle();

        assertEquals("[loaded admob, rewarded admob, closed admob]", calls.toString());
    }
}
