/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an error answer of the
 * SDK's server.
 */
package com.belbelix.sdk.network;

import java.io.IOException;

public class ServerException extends IOException {

    public ServerException(String message) {
        super(message);
    }
}
