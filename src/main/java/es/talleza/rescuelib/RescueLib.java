/*
 * Downloads a remote JSON configuration in the background, keeps it in a disk cache, and serves
 * values from it: a configurable popup dialog, replacement endpoints and host-to-IP overrides.
 * init creates the singleton and starts the download thread, which fetches only when the cache
 * entry is empty. Each getter calls getConfig, which re-reads and re-parses the cached string on
 * every call and falls back to the last parsed object. init must run before getInstance. Getters
 * catch their own exceptions and return the caller's value.
 */
package es.talleza.rescuelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.talleza.utilities.Application;
import com.talleza.utilities.BuildCompat;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import es.talleza.rescuelib.base.AppEndpoint;
import es.talleza.rescuelib.listeners.OnSaveConfigErrorListener;
import es.talleza.rescuelib.listeners.RescuePopupListener;
import es.talleza.rescuelib.model.DnsEntry;
import es.talleza.rescuelib.model.RescueMessage;
import es.talleza.rescuelib.model.RescueResponse;
import es.talleza.rescuelib.utils.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RescueLib {

    private static final String TAG = "RescueLib";
    /**
     * Set to 1800 and passed to DiskCache.put as the cache time of the downloaded entry. Once the
     * entry expires, getConfig falls back to the in-memory copy and saveConfig will download
     * again.
     */
    private int defaultCacheTime= 60 * 30;
    /**
     * Key under which the raw JSON text is stored. saveConfig writes it and getConfig reads it.
     */
    private static final String CACHE_KEY = "RescueLibData";
    private static RescueLib instance;
    private AppEndpoint appEndpoint;
    private static Gson gson= new Gson();
    /**
     * Last configuration that parsed successfully. It is null after init until getConfig first
     * parses a cached string.
     */
    private RescueResponse config;

    /**
     * Replaces any earlier instance and clears its config, then returns before the download
     * finishes. Until the cache is filled, getters see no config and return the caller's values,
     * unless an entry from an earlier run is still cached.
     */
    public static void init(AppEndpoint appEndpoint, OnSaveConfigErrorListener onSaveConfigErrorListener) {
        RescueLib.instance = new RescueLib();
        RescueLib.instance.appEndpoint= appEndpoint;
        instance.config= null;
        instance.saveConfig( onSaveConfigErrorListener );
    }

    public static void init(AppEndpoint appEndpoint) {
       init( appEndpoint, null );
    }

    /**
     * Throws when init has not run yet, rather than returning null.
     */
    public static RescueLib getInstance() {
        if( instance==null ) {
            throw new NullPointerException( "Debes iniciar la librería con getInstance( AppEndpoint appEndpoint )" );
        } else {
            return instance;
        }
    }

    /**
     * Shows the configured rescue popup and reports the outcome to the listener. It reports
     * painted when the dialog is shown or when the activity is already destroyed. It reports not
     * painted when the config or popup is missing or the show conditions fail. It reports an error
     * when an exception is thrown while reading the config or building the dialog.
     */
    public void checkForRescuePopUp(final Activity activity, final RescuePopupListener listener) {
        try {
            final RescueResponse config= getConfig();
            Logs.verbose( TAG, "config not null" );

            if( config!=null && config.config!=null && config.config.rescue_popup!= null ) {
                Logs.verbose( TAG, "config not null" );
                final RescueMessage pop = config.config.rescue_popup;
                Logs.verbose( TAG, "pop.max_app_version " + pop.max_app_version );


                // All three must hold. For example, with max_app_version 40 the popup shows on
                // version code 38 but not on 40.
                if( pop.enabled && !activity.isFinishing() && (pop.max_app_version > Application.getVersionCode() ) ){
                    // isDestroyed exists only from API 17. A destroyed activity cannot host a
                    // dialog, so the popup is skipped but still reported as painted.
                    if( (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) ) {
                        listener.onPopupPainted();
                        return;
                    }


                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder( activity );
                    dialogBuilder.title( pop.title );
                    dialogBuilder.cancelable( pop.cancelable );
                    // The cancel callback is attached only when back or outside taps can close the
                    // dialog.
                    if( pop.cancelable ){
                        dialogBuilder.cancelListener( new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                listener.onPopupCancelled();
                            }
                        } );
                    }
                    dialogBuilder.content( pop.message );


                    // The button appears only with a non-empty label. A click callback is attached
                    // only when an action is also configured, so a label without an action never
                    // reaches the listener.
                    if( !TextUtils.isEmpty(pop.ok_button) ) {
                        dialogBuilder.positiveText( pop.ok_button );
                        if( !TextUtils.isEmpty(pop.ok_button_action) ){
                            dialogBuilder.onPositive( new MaterialDialog.SingleButtonCallback() {
                                @Override
                                @SuppressLint("NewApi")
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // With help text, the action is passed on only after the user
                                    // taps OK on a second, non-cancelable dialog. Without it, the
                                    // action is passed on at once.
                                    if( !TextUtils.isEmpty( pop.ok_button_help) )
                                    {
                                        // If the activity was destroyed while the popup was open,
                                        // the help dialog is not built and the action is never
                                        // reported.
                                        if(  BuildCompat.getSDK()>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() )
                                            return;

                                        new MaterialDialog.Builder( activity )
                                                .content( pop.ok_button_help )
                                                .cancelable( false )
                                                .positiveText(android.R.string.ok)
                                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        listener.onPositive( pop.ok_button_action );
                                                    }
                                                }).show();
                                    } else
                                    {
                                        listener.onPositive( pop.ok_button_action );
                                    }
                                }
                            });
                        }
                    }

                    // The negative button follows the same label, action and help-dialog rules as
                    // the positive one, ending in onNegative.
                    if( !TextUtils.isEmpty(pop.cancel_button) ) {
                        dialogBuilder.negativeText( pop.cancel_button );
                        if( !TextUtils.isEmpty(pop.cancel_button_action) ) {
                            dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if( !TextUtils.isEmpty( pop.cancel_button_help)) {
                                        if( (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) )
                                            return;


                                        new MaterialDialog.Builder(activity)
                                                .content(pop.cancel_button_help)
                                                .cancelable( false )
                                                .positiveText(android.R.string.ok)
                                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        listener.onNegative( pop.cancel_button_action );
                                                    }
                                                }).show();
                                    } else
                                    {
                                        listener.onNegative( pop.cancel_button_action );
                                    }
                                }
                            });
                        }
                    }

                    // The neutral button follows the same rules, ending in onNeutral.
                    if( !TextUtils.isEmpty(pop.neutral_button) ) {
                        dialogBuilder.neutralText( pop.neutral_button );
                        if( !TextUtils.isEmpty(pop.neutral_button_action) ){
                            dialogBuilder.onNeutral( new MaterialDialog.SingleButtonCallback() {
                                @Override
                                @SuppressLint("NewApi")
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if( !TextUtils.isEmpty(pop.neutral_button_help) ){
                                        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() )
                                            return;

                                        new MaterialDialog.Builder( activity )
                                                .content( pop.neutral_button_help )
                                                .cancelable( false )
                                                .positiveText(android.R.string.ok)
                                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        listener.onNeutral( pop.neutral_button_action );
                                                    }
                                                }).show();
                                    } else
                                    {
                                        listener.onNeutral( pop.neutral_button_action );
                                    }
                                }
                            });
                        }
                    }
                    // The dialog is shown first, so listener code that runs on painted sees it
                    // already on screen.
                    dialogBuilder.show();
                    listener.onPopupPainted();
                }
                else
                    listener.onPopupNotPainted();
            }
            else
                listener.onPopupNotPainted();




        } catch( Exception ex){
            // This also catches failures inside building the dialog, such as a bad title or
            // content value.
            listener.onPopUpError();
        }
    }

    /**
     * Returns update_manager only when it is non-empty, differs from oldEndPoint after trimming
     * both, and max_app_version is above the installed version code. The value is returned
     * untrimmed. For example, a config of "x " against "x" counts as equal and oldEndPoint is
     * returned. A null oldEndPoint throws inside the try, which is caught, so it is returned
     * unchanged.
     */
    public String getUpdateManagerEndpoint(String oldEndPoint)
    {
        try {
            final RescueResponse config= getConfig();
            if( config!=null && config.config!=null &&
                    !TextUtils.isEmpty( config.config.update_manager ) &&
                    !config.config.update_manager.trim().equals(oldEndPoint.trim()) &&
                    config.config.max_app_version > Application.getVersionCode() )
            {
                return config.config.update_manager;
            }
        } catch( Exception ex )
        {

        }
        return oldEndPoint;
    }

    /**
     * Same rule as getUpdateManagerEndpoint, applied to the hard_trick field.
     */
    public String getHardTrickEndpoint(String oldEndpoint)
    {
        try {
            final RescueResponse config= getConfig();
            if( config!=null && config.config!=null &&
                    !TextUtils.isEmpty( config.config.hard_trick ) &&
                    !config.config.hard_trick.trim().equals(oldEndpoint.trim()) &&
                    config.config.max_app_version > Application.getVersionCode() )
            {
                return config.config.hard_trick;
            }
        } catch( Exception ex )
        {

        }
        return oldEndpoint;
    }

    /**
     * Same rule again, applied to the endpoint field.
     */
    public String getApiEndpoint(String oldEndpoint ){
        try {
            final RescueResponse config= getConfig();
            if( config!=null && config.config!=null &&
                    !TextUtils.isEmpty( config.config.endpoint ) &&
                    !config.config.endpoint.trim().equals(oldEndpoint.trim()) &&
                    config.config.max_app_version > Application.getVersionCode() ) {
                return config.config.endpoint;
            }
        } catch( Exception ex ){
        }
        return oldEndpoint;
    }

    /**
     * The first dns entry whose trimmed host matches the trimmed host argument wins, and its ip is
     * returned as stored. Unlike the endpoint getters, there is no version check. If an entry has
     * a null host, the loop throws and ends, and oldIp is returned even if a later entry would
     * match.
     */
    public String getIpByHost( String host, String oldIp ){
        try {
            RescueResponse config= getConfig();
            if( config!=null && config.dns!=null ){
                for( DnsEntry dns: config.dns ){
                    if( dns.host.trim().equals(host.trim()) ){
                        return dns.ip;
                    }
                }
            }
        } catch( Exception ex ){

        }

        return oldIp;
    }

    /**
     * Parses the cached text on every call. A successful parse overwrites the config field, so it
     * always holds the newest good copy. The cache read sits outside the try, so any exception it
     * throws reaches the public callers, and they catch it.
     */
    private RescueResponse getConfig(){
        String cached= DiskCache.get().getAsString( CACHE_KEY );
        try {

            if( !TextUtils.isEmpty( cached ) ) {
                config = gson.fromJson( cached, RescueResponse.class );
                return config;
            }
        } catch (Exception ex){
            Logs.verbose( TAG, "Exception read config" );
            ex.printStackTrace();
        }

        // Falls back to the last parsed configuration
        return config;
    }

    /**
     * The work runs on a new thread because it performs a network request. An entry that is still
     * cached is kept as is, so a changed remote config is only picked up after the entry expires
     * and init runs again.
     */
    private void saveConfig( final OnSaveConfigErrorListener onSaveConfigErrorListener ){
        Thread thread = new Thread( new Runnable() {
            @Override
            public void run() {
                String content;
                String data="";
                try {
                    content = DiskCache.get().getAsString(CACHE_KEY);
                    if (TextUtils.isEmpty(content)) {
                        String endpoint_string = appEndpoint.getJsonEndpoint();
                        // Appends a "p" parameter with the day and month to the request
                        endpoint_string = endpoint_string + ( endpoint_string.contains( "?" ) ? "&" : "?" ) + "p=" + new SimpleDateFormat("dd-MM").format( new Date() );
                        Logs.verbose( TAG, "Url: " + endpoint_string );
                        // The response is cached without checking that it parses. getConfig
                        // handles unparseable text by keeping the previous object.
                        data = NetworkHelper.Get(endpoint_string);
                        DiskCache.get().put(CACHE_KEY, data, defaultCacheTime);
                        Logs.verbose( TAG, "Config saved" );

                        // The callback is posted to the UI thread, and exceptions thrown by the
                        // listener are swallowed so they cannot reach the background thread.
                        if (onSaveConfigErrorListener != null) {
                            Threads.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        onSaveConfigErrorListener.onConfigurationSaved();
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                        }
                    } else
                    {
                        Logs.verbose( TAG, "Config already saved" );
                    }
                } catch( final Exception ex ){
                    // Any failure in building the url, the request or the cache write ends up
                    // here. Nothing is cached in that case, so the next init tries the download
                    // again.
                    if( onSaveConfigErrorListener!=null ) {
                        Threads.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    onSaveConfigErrorListener.onSaveConfigError( ex );
                                } catch( Exception ignored ) {
                                }
                            }
                        });
                    }
                }
            }
        } );
        thread.start();
    }
}
