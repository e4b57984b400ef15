/*
 * Robolectric tests of an ad SDK: banner and interstitial loading through AdMob, an in-feed
 * adapter that mixes native ads into a list and maps positions back, the position bookkeeping
 * itself, and parsing of capacity and lifetime rules. Asynchronous work is flushed by idle(), and
 * callbacks write into the calls list so a test can assert their order as one string. JUnit makes
 * a new instance per test, so calls starts empty each time.
 */
package com.belbelix.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.banner.BannerAdPool;
import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.base.AdUnitCacheConfig;
import com.belbelix.sdk.base.Capacity;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.interstitial.InterstitialAdPool;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner supplies the Android classes that the activity, views and looper need on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BelbelixAdsTest {
    /**
     * An ad unit id of AdMob form, used by every load that should succeed.
     */
    private static final String AD_UNIT = "ca-app-pub-0000000000000000/1111111111";
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so ads have a live activity
        // to work with.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs everything queued on the main looper; callbacks land there, so assertions come after
     * this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only loaded and failed are logged; a status prints through its toString, as in "banner
     * failed ERROR".
     */
    private final BannerAdCallback bannerCallback = new BannerAdCallback() {
        @Override
        public void onAdLoaded(BannerAd ad) {
            calls.add("banner loaded");
        }

        @Override
        public void onAdFailed(BannerAd ad, ResponseStatus status) {
            calls.add("banner failed " + status);
        }

        @Override
        public void onAdClicked(BannerAd ad) {
        }

        @Override
        public void onAdClosed(BannerAd ad) {
        }

        @Override
        public void onAdOpened(BannerAd ad) {
        }
    };

    @Test
    public void bannerLoadsThroughTheAdMobAdapterIntoItsContainerAndAFailedRequestFails() {
        LinearLayout container = new LinearLayout(activity);
        // Auto refresh is off so only one load runs and the log gets one "banner loaded".
        BannerAdPool.load(activity, AD_UNIT, container, BannerSize.BANNER_SIZE_320x50, bannerCallback).setAutoRefreshEnabled(false);
        idle();
        assertEquals("[banner loaded]", calls.toString());
        // The loaded banner becomes the container's first child.
        assertTrue(container.getChildAt(0) instanceof AdView);

        // AdMob refuses a blank ad unit id.
        BannerAdPool.load(activity, " ", new LinearLayout(activity), BannerSize.BANNER_SIZE_320x50, bannerCallback);
        idle();
        // The log is cumulative: the failure appears after the first load's entry.
        assertEquals("[banner loaded, banner failed ERROR]", calls.toString());
    }

    @Test
    public void interstitialLoadsOnceShowsThroughAdMob() {
        // The callback shows the ad as soon as it loads; ready=true proves it counts as ready at
        // that moment.
        InterstitialAd ad = InterstitialAdPool.load(activity, AD_UNIT, new InterstitialAdCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                calls.add("loaded ready=" + ad.isReady());
                ad.showAd();
            }

            @Override
            public void onAdFailed(InterstitialAd ad, ResponseStatus status) {
                calls.add("failed");
            }

            @Override
            public void onAdOpened(InterstitialAd ad) {
                calls.add("opened");
            }

            @Override
            public void onAdClicked(InterstitialAd ad) {
            }

            @Override
            public void onAdClosed(InterstitialAd ad) {
            }
        });
        // As the app's provider does: a reload while loading starts no second load.
        ad.onActivityResumed();
        ad.reloadAd();
        idle();

        // One load and one open: the reload added no second "loaded" entry.
        assertEquals("[loaded ready=true, opened]", calls.toString());
        // Showing starts AdActivity, which Robolectric records as the next started activity.
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void streamAdapterPlacesLoadedAdsAndMapsPositionsBack() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) items.add("song " + i);
        StreamAdBaseAdapter adapter = new StreamAdBaseAdapter.Builder()
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items))
                .setAdUnitId(AD_UNIT)
                .setViewBuilder(ListNativeAdView.BUILDER)
                .build(activity);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // Loading starts here, but ads take their places as the list lays out rows, hence the loop
        // below.
        adapter.loadAd();
        // Up to 10 passes, stopping once both ads are in: 20 songs plus 2 ads makes 22.
        for (int pass = 0; pass < 10 && adapter.getCount() < 22; pass++) {
            idle();
            // An exact 480 by 4000 size gives the list room to lay out rows past both ad
            // positions.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }

        // The ad unit's in-feed settings place ads at position 3 and every 10th after it.
        assertEquals(22, adapter.getCount());
        assertTrue(adapter.isPlacedPosition(3));
        assertTrue(adapter.isPlacedPosition(13));
        // Worked mapping: position 4 comes after the ad at 3, so 4 minus 1 gives song 3; position
        // 14 comes after ads at 3 and 13, so 14 minus 2 gives 12.
        assertEquals(3, adapter.getOriginalPosition(4));
        assertEquals(12, adapter.getOriginalPosition(14));
        assertEquals("song 12", adapter.getItem(14));
        // The ad row is the list's native view wrapping AdMob's app install view.
        View adRow = adapter.getView(3, null, list);
        assertTrue(adRow instanceof ListNativeAdView);
        assertTrue(((ViewGroup) adRow).getChildAt(0) instanceof NativeAppInstallAdView);

        // The data shrinks before the list hears of it: the rows left over each get a placeholder.
        items.subList(15, 20).clear();
        // addView throws on a null child, so these lines fail if rows 20 and 21 get no view once
        // only 15 songs remain.
        FrameLayout rows = new FrameLayout(activity);
        rows.addView(adapter.getView(20, null, list));
        rows.addView(adapter.getView(21, null, list));
    }

    @Test
    public void positionsPlaceAdsOnTargetsAndRemoveThem() {
        SourcedNativeAd ad = new SourcedNativeAd(activity, AD_UNIT, ListNativeAdView.BUILDER, false, null);
        StreamAdPositions positions = new StreamAdPositions.Builder()
                .setCount(10)
                .setTranslator(new StreamAdPositionTranslator() {
                    @Override
                    public boolean isAdPosition(int position) {
                        // With count 10 the targets are 2, 6 and 10, so the next target after 2 is
                        // 6.
                        return position % 4 == 2;
                    }
                })
                .build();
        assertTrue(positions.isTargetPosition(2));
        assertEquals(6, positions.nextTargetPosition(2));

        // Each edit goes through toBuilder and build and the new object is reassigned, so every
        // step below checks a fresh positions object.
        positions = positions.toBuilder().placeAd(2, ad).build();
        assertTrue(positions.isPlaced(2));
        assertFalse("a placed position is no longer a target", positions.isTargetPosition(2));
        // 10 items plus the one placed ad gives 11.
        assertEquals(11, positions.getTotalCount());
        // Position 3 sits after the ad at 2, so it maps to 2.
        assertEquals(2, positions.toAdIndex(3));
        assertEquals(ad, positions.getAd(2));

        // Removing the ad undoes the placement: the count is back to 10 and position 2 holds no
        // ad.
        positions = positions.toBuilder().removeAd(ad, true).build();
        assertFalse(positions.isPlaced(2));
        assertEquals(10, positions.getTotalCount());
        assertNull(positions.getAd(2));
    }

    @Test
    public void inFeedCapacityRulesDecideHowManyAdsThePlacementLoads() throws Exception {
        Capacity capacity = new Capacity.CapacityBuilder(new JSONObject("{\"min\": 0, \"max\": 2}")).build();
        assertNull("a minimum below 1 is no minimum", capacity.min);
        // A positive maximum is kept as given.
        assertEquals(Integer.valueOf(2), capacity.max);
        assertNull("a negative lifetime is none",
                new AdUnitCacheConfig.AdUnitCacheConfigBuilder(new JSONObject("{\"ttl\": -5}")).build().adUnitTtlMillis);

        AdUnitCacheConfig config = new AdUnitCacheConfig.AdUnitCacheConfigBuilder(
                new JSONObject("{\"capacity\": {\"min\": 1, \"max\": 2}, \"ttl\": 60}")).build();
        // The lifetime is read as seconds and kept in milliseconds: 60 becomes 60000.
        assertEquals(Long.valueOf(60000), config.adUnitTtlMillis);
        StreamAdPlacement placement = new StreamAdPlacement(new StreamAdSource(activity, AD_UNIT, ListNativeAdView.BUILDER),
                new NativeAdCallback() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        calls.add("native loaded");
                    }

                    @Override
                    public void onAdFailed(NativeAd ad, ResponseStatus status) {
                    }

                    @Override
                    public void onAdOpened(NativeAd ad) {
                    }

                    @Override
                    public void onAdClicked(NativeAd ad) {
                    }

                    @Override
                    public void onAdClosed(NativeAd ad) {
                    }

                    @Override
                    public void onAdCompleted(NativeAd ad) {
                    }
                }, false, null);
        // The settings carry this config, whose capacity has min 1 and max 2.
        placement.applySettings(new InFeedAdPoolSettings(config, 3, 10));
        placement.loadAds();
        idle();

        // Two loads in total, as many as the capacity's maximum of 2.
        assertEquals("[native loaded, native loaded]", calls.toString());
    }
}
