/*
 * Shows the user's saved photo inside a SplashShapeView sized to fit the screen, lists the splash
 * styles in a horizontal RecyclerView, and on save renders the view into a new bitmap handed back
 * to the caller. onViewCreated runs loadAd, bindViews, setupAdapter and setupSplash in that order,
 * and bindViews must come before the last two because they use the recyclerView and
 * splashContainer fields it fills. The photo path is read from the default shared preferences
 * under "img_path". Saving puts the result in AppState.resultBitmap before calling
 * SaveListener.onSave and popping the back stack, and onDestroyView releases the view and recycles
 * the source bitmap.
 */
package dallavan.com.photoblender.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.SplashAdapter;
import dallavan.com.photoblender.custom.splash.SplashShapeView;
import dallavan.com.photoblender.common.AppState;
import dallavan.com.photoblender.helpers.AppConfig;
import dallavan.com.photoblender.helpers.AppLog;
import dallavan.com.photoblender.helpers.BitmapUtil;
import dallavan.com.photoblender.helpers.ScreenUtil;

import lib.image.util.bitmap.BitmapLoader;

import com.dallavan.core.AdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photoeditor.photography.freeapps.R;

import java.util.Random;

/**
 * Acts as the listener for both the style adapter and the exit and save buttons, so every user
 * action arrives through one of these callbacks.
 */
public class SplashFragment extends Fragment implements SplashAdapter.SplashAdapterListener, View.OnClickListener {
    private SaveListener saveListener;
    private SplashShapeView splashView;
    private String imagePath;
    private Bitmap photoBitmap;
    private FrameLayout splashContainer;
    private int canvasWidth;
    private int canvasHeight;
    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics displayMetrics;
    private int styleIndex;
    private RecyclerView recyclerView;
    private SplashAdapter splashAdapter;
    private AdView adView;

    /**
     * Builds the shape view, works out the pixel area left for it and adds it centred in
     * splashContainer, with layout size chosen so the photo keeps its aspect ratio.
     */
    private void setupSplash() {
        photoBitmap = loadImageBitmap();
        splashView = new SplashShapeView(getActivity());
        int fitSize = photoBitmap.getWidth();
        int bdarSize = photoBitmap.getHeight();

        screenWidth = ScreenUtil.getScreenWidthDp(getActivity());
        screenHeight = ScreenUtil.getScreenHeightDp(getActivity());
        canvasWidth = ScreenUtil.dpToPx(getActivity(), screenWidth);
        // The canvas height reserves 50 + 160 = 210 dp of the screen height before converting to
        // pixels, while the width uses the full screen.
        canvasHeight = ScreenUtil.dpToPx(getActivity(), screenHeight - 50 - 160);

        // Fit the photo inside the canvas area while keeping its aspect ratio
        int width;
        int height;
        // Compares photo and canvas aspect ratios to pick the limiting side: photo 1000x2000 (0.5)
        // in canvas 1080x1500 (0.72) gives ratio 1500/2000 = 0.75 and a 750x1500 view, while photo
        // 2000x1000 (2.0) gives ratio 1080/2000 = 0.54 and a 1080x540 view.
        float f1 = (float) fitSize / bdarSize;
        float f2 = (float) canvasWidth / canvasHeight;
        float ratio;
        if (f1 <= f2) {
            ratio = (float) canvasHeight / (float) bdarSize;
            width = (int) (fitSize * ratio);
            height = canvasHeight;
        } else {
            ratio = (float) canvasWidth / (float) fitSize;
            width = canvasWidth;
            height = (int) (bdarSize * ratio);
        }

        // Shapes are numbered from 1, matching the adapter position plus one used in
        // onPositionChanged.
        splashView.setShape(1);
        // The same scale ratio used for the layout size is passed so the view can map the
        // full-size bitmap onto its smaller on-screen area.
        splashView.setBitmap(photoBitmap, ratio);
        FrameLayout.LayoutParams rParam = new FrameLayout.LayoutParams(width, height);
        rParam.gravity = Gravity.CENTER;
        splashContainer.addView(splashView, rParam);
    }

    /**
     * Besides returning the bitmap, this sets the imagePath and displayMetrics fields; the loader
     * is asked to bound the decoded image by the display's pixel width and height.
     */
    private Bitmap loadImageBitmap() {
        SharedPreferences shareLocation = PreferenceManager.getDefaultSharedPreferences(getActivity());
        imagePath = shareLocation.getString("img_path", null);

        displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BitmapLoader bitmapLoader = new BitmapLoader(requireActivity().getApplicationContext());
        return bitmapLoader.loadBitmap(imagePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private void setupAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        splashAdapter = new SplashAdapter(getActivity(), AppConfig.splashItems).setListener(this);
        recyclerView.setAdapter(splashAdapter);
    }

    /**
     * The listener is held only in a field, not in the arguments bundle, so a fragment created any
     * other way has a null saveListener, and saving then stores the result but neither notifies
     * nor pops.
     */
    public static SplashFragment newInstance(SaveListener saveListener) {
        SplashFragment fragment = new SplashFragment();
        fragment.saveListener = saveListener;
        return fragment;
    }

    /**
     * Relies on getView(), so it can only run once onCreateView has returned a view.
     */
    private void bindViews() {
        recyclerView = getView().findViewById(R.id.splash_rview);
        splashContainer = getView().findViewById(R.id.splash_container);
        getView().findViewById(R.id.btn_splash_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_splash_save).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStyleChanged(int pass) {
        AppLog.log("onChangeClickListener " + styleIndex);
        splashView.setShape(pass + 1);
    }

    @Override
    public void onPositionChanged(int pass, int after) {
        styleIndex = after + 1;
        splashView.setShape(styleIndex);
        splashAdapter.notifyItemChanged(after);
        splashAdapter.notifyItemChanged(pass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so whatever it prepares is in place when setupAdapter reads
        // AppConfig.splashItems.
        AppConfig.prepare();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_splash_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_splash_save:
                // The output uses the source photo's pixel size, not the smaller on-screen size,
                // so drawTo renders at full resolution.
                Bitmap output = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                splashView.drawTo(canvas);
                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "SPLASH");

                // Leaves the result unset and the listener uncalled when the output is the source
                // bitmap itself, null or already recycled.
                if (output == photoBitmap || output == null || output.isRecycled()) {
                    return;
                }

                // The bitmap goes through shared AppState while the bundle carries only the
                // "fun_fragment" tag, so the receiver must read AppState.resultBitmap during
                // onSave.
                AppState.resultBitmap = output;
                if (saveListener != null) {
                    saveListener.onSave(bundle);
                    requireActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        AppLog.log("onDestroyView 111");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // After this the shape view and photo bitmap are released, so nothing may draw with them
        // until setupSplash runs again for a new view.
        splashView.release();
        BitmapUtil.recycle(photoBitmap);
        AppLog.log("onDestroyView");
        super.onDestroyView();
    }

    public interface SaveListener {
        void onSave(Bundle bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAd();
        bindViews();
        setupAdapter();
        setupSplash();
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link com.google.android.gms.ads.formats.UnifiedNativeAd}.
     * @param nativeAd the object containing the ad's assets
     * @param adView        the view to be populated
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

        // INVISIBLE keeps the icon's space in the layout, so the other assets do not shift when an
        // ad has no icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // A star rating takes precedence: the advertiser name is filled only when there is no
        // rating, and otherwise the advertiser view is left as the layout defines it.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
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
        // Registering the ad comes after every asset view is bound and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Chooses which cached native ad to show: the view is hidden when the cache is empty, the
     * first ad is used when there are fewer than three, and otherwise a random index of 0 or 1
     * from nextInt(2) is used, so with five ads only the first two can appear.
     */
    private void loadAd() {
        Random rand = new Random();
        int n = rand.nextInt(2);
        if (AdManager.getInstance().getNativeAds().isEmpty()) {
            getView().findViewById(R.id.add_view).setVisibility(View.GONE);
        } else {
            UnifiedNativeAd nativeAd;
            if (AdManager.getInstance().getNativeAds().size() < 3) {
                nativeAd = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(0);
            } else {
                nativeAd = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(n);
            }
            UnifiedNativeAdView adView = getView().findViewById(R.id.add_view);
            // A null entry in the cache hides the ad view rather than populating it.
            if (nativeAd != null) {
                getView().findViewById(R.id.add_view).setVisibility(View.VISIBLE);
                populateAdView(nativeAd, adView);
            } else {
                getView().findViewById(R.id.add_view).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void applyStyleMode(SplashShapeView.StyleMode mode) {
        AppLog.log("StyleBtnMode "+mode);
        splashView.setStyleMode(mode);
    }
}
