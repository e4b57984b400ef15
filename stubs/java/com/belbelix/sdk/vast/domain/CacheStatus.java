/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: whether an ad's video
 * file is cached, and where.
 */
package com.belbelix.sdk.vast.domain;

public class CacheStatus {
    public enum Status { IS_LOADING, LOADED }

    public final Status status;
    public final String cacheUrl;

    public CacheStatus(Status status, String cacheUrl) {
        this.status = status;
        this.cacheUrl = cacheUrl;
    }
}
