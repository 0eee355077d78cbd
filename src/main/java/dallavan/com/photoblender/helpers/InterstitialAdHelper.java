package dallavan.com.photoblender.helpers;

import android.content.Context;

import com.photoeditor.photography.freeapps.R;

/**
 * Holds one ad object at a time. Each loadAd call replaces it, and showAd reads whichever is
 * current.
 */
public class InterstitialAdHelper {
    private com.google.android.gms.ads.h ad;

    /**
     * Returns this so loadAd can be chained straight into showAd.
     */
    public InterstitialAdHelper loadAd(Context context) {
        this.ad = new com.google.android.gms.ads.h(context);
        this.ad.a(context.getString(R.string.ads_full));
        this.ad.a(new com.google.android.gms.ads.d_2.a_2().a());
        this.ad.a(new com.google.android.gms.ads.b_2() {
            // Request the next ad once the current one has been closed
            @Override
            public void a() {
                InterstitialAdHelper.this.ad.a(new com.google.android.gms.ads.d_2.a_2().a());
            }

            @Override
            public void a(int i) {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
            }
        });
        return this;
    }

    /**
     * Call loadAd first: until then the ad field is null and this throws.
     */
    public void showAd() {
        if (this.ad.f()) {
            this.ad.h();
        }
    }
}
