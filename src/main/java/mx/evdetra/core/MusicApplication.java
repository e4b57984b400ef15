/*
 * Application class that sets up process-wide services once at start: crash reporting, the
 * utilities library, a background geo lookup, the rescue configuration, the ad library and a
 * periodic update check. The order in onCreate matters where later steps read earlier ones. The
 * update JSON URL is asked of RescueLib only after RescueLib.init. AdRoller.getInstance is used
 * right after AdRoller.init.
 */
package mx.evdetra.core;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.talleza.utilities.Geo;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.configuration.UtilitiesConfiguration;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.AppEndpoint;
import es.talleza.rescuelib.listeners.OnSaveConfigErrorListener;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import mx.evdetra.BuildConfig;
import mx.evdetra.R;

import xin.adroller.AdRoller;

public class MusicApplication extends MultiDexApplication {

    static {
        // Runs when the class loads, before any activity inflates layouts, so AppCompat can use
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Public and static so the same configuration can be built from any context; it wraps the
     * application context, so passing an activity does not tie the configuration to that activity.
     */
    public static UtilitiesConfiguration getUtilitiesConfiguration(Context context) {
        UtilitiesConfiguration.Builder builder = new UtilitiesConfiguration.Builder(context.getApplicationContext());
        builder.setLlldspdld(BuildConfig.aes);
        builder.setLudaprp(BuildConfig.aes);
        builder.setCrashlyticsClass(Crashlytics.class);
        builder.setAnalyticsCodes("UA-XXXXXXXX-1", "UA-XXXXXXXX-2");
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started first so that failures in the steps below are reported.
        Fabric.with(this, new Crashlytics());
        TallezaUtilities.init(getUtilitiesConfiguration(this));
        getGeo();
        RescueLib.init(AppEndpoint.MUSIC, new OnSaveConfigErrorListener() {
            @Override
            public void onConfigurationSaved() {
            }

            @Override
            public void onSaveConfigError(Exception e) {
            }
        });
        AdRoller.init(getString(R.string.adroller_id));
        AdRoller.getInstance().setDebugEnabled(false);
        UpdateManagerConfiguration.Builder builder = new UpdateManagerConfiguration.Builder();
        // The first check fires two hours out and then repeats every two hours:
        // TimeUnit.HOURS.toMillis(2) gives 7,200,000 ms for both.
        builder.withTriggerAtMillis(TimeUnit.HOURS.toMillis(2));
        builder.withRepeatFrequency(TimeUnit.HOURS.toMillis(2));
        builder.withJsonUrl(RescueLib.getInstance().getUpdateManagerEndpoint(Str.UPDATE_MANAGER_ENDPOINT));
        UpdateManager.getInstance(builder.build());
    }

    private void getGeo() {
        // The lookup runs on a new thread, so onCreate returns without waiting for it.
        new Thread(
                new Runnable() {
                    public void run() {
                        Geo.getGeoIp();
                    }
                }
        ).start();
    }

}
