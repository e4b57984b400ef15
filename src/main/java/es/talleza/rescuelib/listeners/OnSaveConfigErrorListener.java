/*
 * Callbacks for saving the configuration: done, or the exception it failed with.
 */
package es.talleza.rescuelib.listeners;

public interface OnSaveConfigErrorListener {
    void onConfigurationSaved();

    void onSaveConfigError(Exception e);
}
