/*
 * Loads a full-screen interstitial ad and requests a new one each time the shown ad is closed, so
 * one is normally ready for the next call. loadAd must run before showAd, because the ad field
 * stays null until then.
 */
package dallavan.com.photoblender.helpers;

import android.content.Context;

import com.photoeditor.photography.freeapps.R;

public class InterstitialAdHelper {
    private com.google.android.gms.ads.InterstitialAd ad;

    public InterstitialAdHelper loadAd(Context context) {
        // Each call replaces the previous ad object with a new one.
        this.ad = new com.google.android.gms.ads.InterstitialAd(context);
        this.ad.setAdUnitId(context.getString(R.string.ads_full));
        this.ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        this.ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            // Request the next ad once the current one has been closed
            @Override
            public void onAdClosed() {
                InterstitialAdHelper.this.ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        // Returns this, so construction and loading can be chained.
        return this;
    }

    public void showAd() {
        // When no ad has finished loading, the call does nothing.
        if (this.ad.isLoaded()) {
            this.ad.show();
        }
    }
}
