/*
 * Stand-in for Google Mobile Ads (which can't be had here): the video controller of a native
 * express ad. Placeholders have no video, so the callbacks set here are kept but never called.
 */
package com.google.android.gms.ads;

public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {

        public VideoLifecycleCallbacks() {
        }

        public void onVideoEnd() {
        }
    }
}
