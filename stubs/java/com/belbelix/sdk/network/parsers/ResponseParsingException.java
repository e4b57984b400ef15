/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an answer of the SDK's
 * server that could not be read.
 */
package com.belbelix.sdk.network.parsers;

public class ResponseParsingException extends Exception {

    public ResponseParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
