/*
 * Blur editor screen. onViewCreated builds a BlurShapeView, wires the seek bar and buttons, and
 * fills a horizontal list of blur shapes. It then loads the image whose path is stored in default
 * preferences, fits it into the preview area and shows a cached native ad if there is one. Picking
 * a shape or releasing the seek bar updates the blur view. Save renders the view into a new
 * source-sized bitmap, stores it in AppState and hands it to the listener. onDestroyView releases
 * the view and recycles the source bitmap.
 */
package dallavan.com.photoblender.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.BlurAdapter;
import dallavan.com.photoblender.common.AppState;
import dallavan.com.photoblender.custom.blur.BlurShapeView;
import dallavan.com.photoblender.helpers.AppConfig;
import dallavan.com.photoblender.helpers.AppLog;
import dallavan.com.photoblender.helpers.ScreenUtil;

import lib.image.util.bitmap.BitmapLoader;

import com.dallavan.core.AdManager;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photoeditor.photography.freeapps.R;

import java.util.Random;

public class BlurFragment extends Fragment implements BlurAdapter.BlurItemListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private RecyclerView recyclerView;
    private FrameLayout container;
    private AppCompatSeekBar seekBar;
    public static final int MAX_PROGRESS = 100;
    /**
     * Shape id sent to the blur view: list position plus one, so item 0 maps to shape 1, the shape
     * setupPreview starts with.
     */
    private int selectedIndex = 0;
    private BlurShapeView blurView;
    private int screenWidth;
    private int screenHeight;
    private int previewWidth;
    private int previewHeight;
    private String imagePath;
    private DisplayMetrics metrics;
    private Bitmap sourceBitmap;
    /**
     * Starts at 70 on a 0..MAX_PROGRESS scale. It reaches the blur view only when the user lifts
     * the thumb.
     */
    private int blurProgress = 70;
    private BlurAdapter adapter;
    private Bitmap cachedBitmap;
    /**
     * Set only through newInstance. When it is null, save still stores the bitmap in AppState but
     * neither calls back nor pops.
     */
    private BlurResultListener listener;


    /**
     * Fits the source image into the preview area and adds the blur view.
     */
    private void setupPreview() {
        sourceBitmap = loadSourceBitmap();
        final int bw = sourceBitmap.getWidth();
        final int bh = sourceBitmap.getHeight();
        float previewRatio = (float) bw / (float) bh;
        screenWidth = ScreenUtil.getScreenWidth(getActivity());
        screenHeight = ScreenUtil.getScreenHeight(getActivity());

        // Both screen sizes pass through dpToPx, and the height first has 50 and 160 subtracted,
        // giving the box the image is fitted into.
        previewWidth = ScreenUtil.dpToPx(getActivity(), screenWidth);
        previewHeight = ScreenUtil.dpToPx(getActivity(), screenHeight - 50 - 160);

        int optimizedPreviewWidth = previewWidth;
        int optimizedPreviewHeight = previewHeight;
        float imgScale;

        float sizeRatio = (float) previewWidth / (float) previewHeight;

        // Fits by the tighter side. For example, a 1000x2000 image (ratio 0.5) in a 1080x1500 box
        // (ratio 0.72) is height-bound: scale 0.75 gives 750x1500. A 2000x1000 image (ratio 2) is
        // width-bound: scale 0.54 gives 1080x540.
        if (previewRatio <= sizeRatio) {
            imgScale = ((float) optimizedPreviewHeight) / ((float) bh);
            optimizedPreviewWidth = (int) (((float) bw) * imgScale);
        } else {
            imgScale = ((float) optimizedPreviewWidth) / ((float) bw);
            optimizedPreviewHeight = (int) (((float) bh) * imgScale);

        }
        // Shape 1 matches the first list item, since onItemSelected adds one to the position.
        blurView.setBlurShape(1);

        long currentTimeMillis = System.currentTimeMillis();
        // The blur view gets the scale so it can map the full-size bitmap onto the smaller
        // preview.
        blurView.setImage(sourceBitmap, imgScale);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(optimizedPreviewWidth, optimizedPreviewHeight);
        // 17 is Gravity.CENTER, so the fitted preview is centered in the container.
        layoutParams.gravity = 17;
        this.container.addView(blurView, layoutParams);
    }

    /**
     * Loads the saved image path, scaled to the screen size.
     */
    private Bitmap loadSourceBitmap() {
        // Returns null when the key is absent. That null is passed straight to the loader.
        imagePath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("img_path", null);
        AppLog.log("mImageBlur " + imagePath);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        BitmapLoader load = new BitmapLoader(getActivity().getApplicationContext());
        // The display's pixel width and height are passed to the loader as the size to load the
        // image at.
        return load.loadBitmap(imagePath, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Show ads here
     */
    private void showNativeAd() {
        Random random = new Random();
        // Yields 0 or 1, but it is used only when three or more ads are cached.
        int component = random.nextInt(2);

        int limit = 3;
        if (AdManager.getInstance().getNativeAds().size() > 0) {
            UnifiedNativeAd adNativeResponse;
            // With 1 or 2 cached ads the first is always shown. With 3 or more, index 0 or 1 is
            // picked at random, so later entries are never used.
            if (AdManager.getInstance().getNativeAds().size() < limit) {
                adNativeResponse = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(0);
            } else {
                adNativeResponse = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(component);
            }
            com.google.android.gms.ads.formats.UnifiedNativeAdView adView = getView().findViewById(R.id.add_view);

            // A null entry in the cache hides the ad view just like an empty cache.
            if (adNativeResponse != null) {
                getView().findViewById(R.id.add_view).setVisibility(View.VISIBLE);
                populateAdView(adNativeResponse, adView);
            } else {
                getView().findViewById(R.id.add_view).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.add_view).setVisibility(View.GONE);
        }
    }

    /**
     * Setup recycler for child blur views;
     */
    private void setupRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        // AppConfig.blurItems must already be filled. onViewCreated calls AppConfig.init() before
        // this method.
        adapter = new BlurAdapter(getActivity(), AppConfig.blurItems).setListener(this);
        recyclerView.setAdapter(adapter);
    }

    public static BlurFragment newInstance(BlurResultListener listener) {
        BlurFragment frag = new BlurFragment();
        frag.listener = listener;
        return frag;
    }

    private void initViews() {
        // Needs the inflated view, so it may only run from onViewCreated or later.
        View view = getView();
        recyclerView = view.findViewById(R.id.blur_recycler);
        container = view.findViewById(R.id.blur_container);
        seekBar = view.findViewById(R.id.blur_intencity);
        getView().findViewById(R.id.btn_blur_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_blur_save).setOnClickListener(this);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        // SRC_IN tints the progress drawable white while keeping its shape.
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        seekBar.setMax(MAX_PROGRESS);
        seekBar.setProgress(blurProgress);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * @param position position of selected blur item
     */
    @Override
    public void onItemSelected(int position) {
        // Adds one so shape ids start at 1 while list positions start at 0.
        selectedIndex = position + 1;
        blurView.setBlurShape(selectedIndex);
        // The adapter highlights the raw position, not the shape id.
        adapter.setSelected(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handle action click
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_blur_exit:
                // Exit pops without producing a result or calling the listener.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_blur_save:
                // The output has the source bitmap's full dimensions, not the preview's, and
                // drawTo renders the blurred image into it.
                Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas blurredCanvas = new Canvas(resultBitmap);
                blurView.drawTo(blurredCanvas);

                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("fun_fragment", "BLUR");
                if (resultBitmap != sourceBitmap && resultBitmap != null) {
                    if (resultBitmap.isRecycled()) {
                        return;
                    }
                    // The result is stored in shared AppState before the listener is checked, so
                    // it is saved even without a callback.
                    AppState.currentBitmap = resultBitmap;
                    if (listener != null) {
                        listener.onBlurResult(resultBitmap);
                        getActivity().getSupportFragmentManager().popBackStack();

                    }
                }
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Only records the value. Applying it on every step would re-blur continuously while
        // dragging.
        blurProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.blur_intencity) {
            // Applies the intensity once per release. The id check ignores events from any other
            // seek bar.
            blurView.setBlurIntensity(blurProgress, getActivity());
        }
    }

    @Override
    public void onDestroy() {
        AppLog.log("onDestroy ");
        super.onDestroy();
        AppLog.log("onDestroy ");
    }

    @Override
    public void onDestroyView() {
        // The blur view drops its image reference before the bitmap is recycled, so it never draws
        // a recycled bitmap.
        if (blurView != null) {
            blurView.setImage(null, 0);
            blurView.release();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        // Cleared so the next onViewCreated reloads a fresh bitmap instead of touching the
        // recycled one.
        sourceBitmap = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blur, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupRecycler, which reads AppConfig.blurItems.
        AppConfig.init();
        // The order matters: the blur view must exist and initViews must find the container before
        // setupPreview adds the view to it.
        blurView = new BlurShapeView(getActivity());
        initViews();
        setupRecycler();
        setupPreview();
        showNativeAd();
    }

    /**
     * Call back for fragment
     */
    public interface BlurResultListener {
        void onBlurResult(Bitmap resultBitmap);
    }


    /**
     * Binds the headline, button, icon, rating and advertiser views, fills each from the ad, and
     * registers the ad with setNativeAd only after all assets are set.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE keeps the icon's space so the layout does not shift when an ad has no
            // icon.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Show the advertiser only when there is no star rating
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);

            if (nativeAd.getAdvertiser() == null) {
                // INVISIBLE rather than GONE, so the row keeps its height when the ad has neither
                // rating nor advertiser.
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);

        }

        adView.setNativeAd(nativeAd);
    }

}
