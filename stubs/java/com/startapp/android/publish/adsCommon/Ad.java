/*
 * Stand-in for the StartApp SDK's ad base type, which can't be had here: it carries nothing and
 * is only what AdEventListener receives (the StartAppAd itself).
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
