// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): a banner view that never fills.
// It stays empty and GONE; loadAd reports ERROR_CODE_NO_FILL to the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * There is no check that the ad unit and size were set, which the library requires before
     * loading.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
