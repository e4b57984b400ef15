/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the user's gender for
 * ad targeting.
 */
package com.belbelix.sdk.mediation;

public enum Gender {
    MALE, FEMALE, OTHER
}
