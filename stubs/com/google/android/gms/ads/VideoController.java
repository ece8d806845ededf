package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' VideoController: the video state of a native ad (none is served). */
public abstract class VideoController {

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
