/*
 * Shows a dialog that asks the user to confirm leaving, with either a randomly chosen cached
 * native ad or a fallback preview image. Callers create it through newInstance, which stores the
 * listener. onCreateDialog removes the title and onCreateView inflates the layout. onViewCreated
 * then wires the two buttons, fills the ad or falls back, and loads the preview image. onResume
 * widens the window, and the exit button dismisses the dialog before calling the listener.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.core.AdManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photoeditor.photography.freeapps.R;

public class ExitDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * Set only by newInstance; while it is null, tapping the exit button does nothing.
     */
    private ExitListener exitListener;
    private String tag = "ExitDialogClass";
    private Context context;
    private ConnectivityManager connectivityManager;
    private ImageView imageBackground;

    private void setupDefaults() {
    }

    /**
     * Uses getView(), so it can only run once the view exists, which is why onViewCreated calls
     * it.
     */
    private void setClickListeners() {
        getView().findViewById(R.id.dialog_cancel).setOnClickListener(this);
        getView().findViewById(R.id.dialog_exit).setOnClickListener(this);
    }

    private void bindAdContent() {
        // The ad list comes from the shared AdManager singleton, so its size can differ between
        // openings of the dialog.
        int total = AdManager.getInstance().getNativeAds().size();
        if (total > 0) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getView().findViewById(R.id.ad_view);
            // Math.random() lies in [0, 1), so truncating it times total gives an index from 0 to
            // total - 1; with total 3 and a draw of 0.7, 2.1 becomes index 2.
            populateAdView(AdManager.getInstance().getNativeAd((int) (Math.random() * total)), adView);
            // 8 is View.GONE, so the hidden view takes no space and the visible one fills the
            // dialog.
            getView().findViewById(R.id.image_bg).setVisibility(8);
            getView().findViewById(R.id.ad_view).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.ad_view).setVisibility(8);
            getView().findViewById(R.id.image_bg).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // The dialog's window exists by resume time, so its size can be adjusted here rather than
        // at creation.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, giving a full-width window whose height
        // follows its content.
        params.width = -1;
        params.height = -2;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exit_dialog_photo, container, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            dismiss();
        } else if (id == R.id.dialog_exit && this.exitListener != null) {
            dismiss();
            this.exitListener.onExitConfirmed();
        }
    }

    /**
     * The title bar is turned off here, before the dialog gets its content.
     */
    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(1);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDefaults();
        setClickListeners();
        bindAdContent();
        // The preview image is loaded even when the ad is showing, because the same view is reused
        // whenever no ad is available.
        ImageView imageView = view.findViewById(R.id.image_bg);
        ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(getContext())
                .asDrawable()
                .load(
                        Integer.valueOf(R.drawable.preview_ads)
                )
                .transform(new com.bumptech.glide.load.Transformation[]{
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCorners(8)
                })).into(imageView);
    }

    public static ExitDialogFragment newInstance(ExitListener exitListener) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.exitListener = exitListener;
        return fragment;
    }

    /**
     * Each child view is registered with the ad view before setNativeAd is called at the end, so
     * the ad is attached only after all its views are in place.
     */
    private void populateAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            // 4 is View.INVISIBLE, so a missing icon still keeps its space in the layout.
            adView.getIconView().setVisibility(4);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(0);
        }
        // The star rating and the advertiser line take turns: when a rating exists, the advertiser
        // view is left as it is in the layout.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(8);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(4);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Implemented by the caller to act once the user confirms exiting.
     */
    public interface ExitListener {
        void onExitConfirmed();
    }
}
