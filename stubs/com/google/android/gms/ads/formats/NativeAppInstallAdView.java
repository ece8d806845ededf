package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' NativeAppInstallAdView: a frame that registers an app-install ad's asset views. */
public class NativeAppInstallAdView extends FrameLayout {

    private View headlineView, bodyView, callToActionView, iconView, imageView;
    private NativeAd nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getBodyView() { return bodyView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setIconView(View view) { iconView = view; }
    public View getIconView() { return iconView; }
    public void setImageView(View view) { imageView = view; }
    public View getImageView() { return imageView; }

    /**
     * Only stores the ad; Google Mobile Ads' setNativeAd also registers the view so that clicks
     * and impressions get tracked.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
