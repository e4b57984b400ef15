/*
 * Callbacks for whether the rescue popup was drawn, cancelled or failed, and for each button with
 * its action.
 */
package es.talleza.rescuelib.listeners;

public interface RescuePopupListener {
    void onPopupPainted();

    void onPopupNotPainted();

    void onPopupCancelled();

    void onPopUpError();

    void onPositive(String action);

    void onNegative(String action);

    void onNeutral(String action);
}
