package dallavan.com.photoblender.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.h0;
import androidx.annotation.i0;

import com.dallavan.core.AdManager;
import com.bumptech.glide.load.r.d.c0;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photoeditor.photography.freeapps.R;

/**
 * Asks the user to confirm exiting. It shows a native ad when any are loaded, otherwise a fallback
 * image. Create it through newInstance so the exit listener gets set.
 */
public class ExitDialogFragment extends androidx.fragment.app.b_2 implements View.OnClickListener {
    private ExitListener exitListener;
    private String tag = "ExitDialogClass";
    private Context context;
    private ConnectivityManager connectivityManager;
    private ImageView imageBackground;

    private void setupDefaults() {
    }

    private void setClickListeners() {
        d1().findViewById(R.id.dialog_cancel).setOnClickListener(this);
        d1().findViewById(R.id.dialog_exit).setOnClickListener(this);
    }

    /**
     * Exactly one of the ad view and the fallback image ends up visible (8 is View.GONE). With no
     * native ads loaded, only the image shows.
     */
    private void bindAdContent() {
        int total = AdManager.getInstance().getNativeAds().size();
        if (total > 0) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) d1().findViewById(R.id.ad_view);
            populateAdView(AdManager.getInstance().getNativeAd((int) (Math.random() * ((double) (total - 1)))), adView);
            d1().findViewById(R.id.image_bg).setVisibility(8);
            d1().findViewById(R.id.ad_view).setVisibility(View.VISIBLE);
        } else {
            d1().findViewById(R.id.ad_view).setVisibility(8);
            d1().findViewById(R.id.image_bg).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void A1() {
        WindowManager.LayoutParams params = Y1().getWindow().getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the full width and is
        // only as tall as its content.
        params.width = -1;
        params.height = -2;
        Y1().getWindow().setAttributes(params);
        super.A1();
    }

    @Override
    @i0
    public View a(@h0 LayoutInflater inflater, @i0 ViewGroup container, @i0 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exit_dialog_photo, container, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            W1();
        } else if (id == R.id.dialog_exit && this.exitListener != null) {
            W1();
            this.exitListener.onExitConfirmed();
        }
    }

    @Override
    public void a(@h0 View view, @i0 Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        setupDefaults();
        setClickListeners();
        bindAdContent();
        if (Y1() != null) {
            Y1().requestWindowFeature(1);
        }
        // The fallback image is loaded whether or not bindAdContent hid it; its visibility is
        // already settled above.
        ImageView imageView = view.findViewById(R.id.image_bg);
        ((com.bumptech.glide.k) com.bumptech.glide.b_2.e(E0())
                .b()
                .a(
                        Integer.valueOf(R.drawable.preview_ads)
                )
                .a(new com.bumptech.glide.load.n[]{
                        new com.bumptech.glide.load.r.d.l(),
                        new c0(8)
                })).a(imageView);
    }

    /**
     * exitListener is assigned only here, so a plain constructor leaves the exit button inert.
     */
    public static ExitDialogFragment newInstance(ExitListener exitListener) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.exitListener = exitListener;
        return fragment;
    }

    /**
     * Every asset view is registered and filled before the ad is handed to adView on the last
     * line.
     */
    private void populateAdView(com.google.android.gms.ads.formats.i nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.i());
        ((Button) adView.getCallToActionView()).setText(nativeAd.g());
        com.google.android.gms.ads.formats.a_2.b_2 icon = nativeAd.j();
        if (icon == null) {
            // 4 is View.INVISIBLE, so the missing icon still keeps its space in the layout.
            adView.getIconView().setVisibility(4);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.a());
            adView.getIconView().setVisibility(0);
        }
        // The advertiser line is filled only when the ad has no star rating. When a rating is
        // shown, the advertiser view's visibility is left as it was.
        if (nativeAd.q() == null) {
            adView.getStarRatingView().setVisibility(8);
            if (nativeAd.e() == null) {
                adView.getAdvertiserView().setVisibility(4);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.e());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.q().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    public interface ExitListener {
        void onExitConfirmed();
    }
}
