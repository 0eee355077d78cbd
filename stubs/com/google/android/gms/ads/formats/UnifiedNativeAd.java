// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): a loaded native ad. The
// stand-in never loads one, so nothing in the app ever holds an instance.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd extends NativeAd {
    public abstract String getHeadline();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();
}
