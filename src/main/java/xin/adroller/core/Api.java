/*
 * Fetches the app's ad configuration on a background thread, decrypts and parses it, saves the
 * decrypted text, and then reports the outcome to the listener on the UI thread. The Runnable's
 * fields carry the result from the worker thread into the UI callback.
 */
package xin.adroller.core;

import android.util.Base64;

import com.google.gson.Gson;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.Threads;

import es.talleza.rescuelib.utils.NetworkHelper;

import xin.adroller.AdRoller;
import xin.adroller.interfaces.OnGetConfigurationListener;
import xin.adroller.model.ApiResponse;
import xin.adroller.model.AppConfig;

public class Api {

    public static void getConfiguration(String apiKey, boolean developerMode, final OnGetConfigurationListener listener) {
        new Thread(new Runnable() {
            String errorMsg = "";
            boolean error = false;
            AppConfig appConfig;

            @Override
            public void run() {
                try {
                    String endPoint = Constants.ApiEndpoint;

                    String resultConfiguration = NetworkHelper.Get(endPoint + apiKey);

                    // In developer mode the first response is discarded and replaced by the
                    // URL-safe Base64 decoded body of a second request built from the package
                    // name.
                    if(developerMode)
                        resultConfiguration = new String(Base64.decode(NetworkHelper.Get(TallezaUtilities.getApiUri() + TallezaUtilities.context.getPackageName()), Base64.URL_SAFE), "UTF-8");

                    if(AdRoller.isDebugEnabled())
                        Logs.verbose(Constants.TAG, developerMode + " End: " + endPoint);

                    // Crypt returns an empty string on failure. Gson parses that to null, so the
                    // appConfig access throws and the error path runs.
                    resultConfiguration = Crypt.decrypt(resultConfiguration);

                    appConfig = new Gson().fromJson(resultConfiguration, ApiResponse.class).appConfig;

                    // Saved only after parsing succeeds, so a bad response never overwrites the
                    // cached configuration.
                    AppConfig.save(resultConfiguration);
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                    errorMsg = e.getMessage();
                }

                // Exactly one listener method runs per request, always on the UI thread, so
                // callers may touch views or shared state there.
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(error)
                            listener.onGetConfigurationError(errorMsg);
                        else
                            listener.onGetConfiguration(appConfig);
                    }
                });
            }
        }).start();
    }
}
