/*
 * Receives the outcome of Api.getConfiguration; one method is called per request, on the UI
 * thread.
 */
package xin.adroller.interfaces;

import xin.adroller.model.AppConfig;

public interface OnGetConfigurationListener {
    void onGetConfiguration(AppConfig appConfig);
    void onGetConfigurationError(String message);
}
