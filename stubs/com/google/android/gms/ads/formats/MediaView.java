// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): the main image of a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The scale type is ignored, unlike the library, which applies it to the main image.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
