// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x), which no registry here serves.
// An ad request: it carries nothing, and no ad is ever served for it.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            // The built request carries nothing, unlike the library's, which holds the builder's
            // settings.
            return new AdRequest();
        }
    }
}
