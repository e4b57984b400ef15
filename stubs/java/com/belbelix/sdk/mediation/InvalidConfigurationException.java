/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an ad network adapter
 * that cannot be built from its settings.
 */
package com.belbelix.sdk.mediation;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
