/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: VAST video ads are not
 * rebuilt: picks a part of a VAST ad for this device.
 */
package com.belbelix.sdk.vast.domain;

import android.content.Context;

public class MediaPicker {

    public MediaPicker(Context context) {
    }
}
