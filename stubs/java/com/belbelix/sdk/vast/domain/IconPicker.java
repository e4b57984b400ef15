/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: VAST video ads are not
 * rebuilt: picks a VAST ad's icon.
 */
package com.belbelix.sdk.vast.domain;

public class IconPicker {
}
