// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): a banner size.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private AdSize() {
    }

    /** Anchored adaptive banner: the stand-in serves no banner, so the size carries nothing. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The width is ignored, unlike the library, which returns a banner size of that width.
        return new AdSize();
    }
}
