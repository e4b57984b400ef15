/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the SDK's HTTP client.
 * The stand-in talks to no server, so it holds only its setting.
 */
package com.belbelix.sdk.network.http;

public class HttpClient {
    private final boolean secure;

    public HttpClient() {
        this(false);
    }

    public HttpClient(boolean secure) {
        this.secure = secure;
    }
}
