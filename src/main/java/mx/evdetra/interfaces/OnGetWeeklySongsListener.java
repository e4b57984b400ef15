/*
 * Callback pair reporting either a list of weekly song strings or a failure.
 */
package mx.evdetra.interfaces;

import java.util.ArrayList;

public interface OnGetWeeklySongsListener {
    void OnGetWeeklySongs(ArrayList<String> songs);
    void OnGetWeeklySongsError();
}
