/*
 * Builds a banner AdView, sizes it as an anchored adaptive banner across the full screen width,
 * swaps it into a container and starts the request. with() creates a Builder. setAdUnitId and
 * setAdListener must be called before load, which reads both fields at that moment. The SDK's load
 * callbacks are passed on to the optional AdLoadListener.
 */
package com.dallavan.core;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner AdView into a container, loads it and reports the outcome.
 */
public class AdsHelper {

    public static Builder with(FragmentActivity activity, FrameLayout container) {
        return new Builder(activity, container);
    }

    public interface AdLoadListener {
        void onAdFailedToLoad(int errorCode);

        void onAdLoaded();
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final FrameLayout container;
        private AdLoadListener listener;
        private String adUnitId;

        Builder(FragmentActivity activity, FrameLayout container) {
            this.activity = activity;
            this.container = container;
        }

        public Builder setAdListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        /**
         * Each call creates a new AdView, so calling load again replaces the earlier banner
         * instead of reloading it.
         */
        public void load() {
            AdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            float density = activity.getResources().getDisplayMetrics().density;
            // The width is passed in dp, which is the pixel width divided by density; for example,
            // 1080 px at density 3 gives 360.
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                    (int) (activity.getResources().getDisplayMetrics().widthPixels / density)));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (listener != null) listener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    if (listener != null) listener.onAdLoaded();
                }
            });
            // Cleared first, so the container ends up holding only this banner.
            container.removeAllViews();
            container.addView(adView);
            // The request starts only after the listener is attached, so its outcome reaches the
            // forwarding callbacks.
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
