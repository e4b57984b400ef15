/*
 * Stand-in for Fabric's kit type (io.fabric.sdk.android), which can't be had here.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
