/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an object that prints
 * its state for debugging.
 */
package com.belbelix.sdk.mediation;

import android.util.Printer;

public interface Dumpable {
    void dump(Printer printer, String prefix);
}
