/*
 * Lets the user edit a bitmap passed in through newInstance, either by blending a texture or noise
 * overlay over it or by tuning seven adjustment sliders, previewing on a GPUImageView and
 * returning the rendered result through OverlayCallback. Once the view exists, initOverlay binds
 * views, shows the source image, reads the "overlay" argument to choose the starting tab, loads
 * the overlay list and shows a native ad. Tab clicks change overlayMode and call
 * loadOverlayFilter, which rebuilds the adapter list and replaces the preview filter. After that,
 * onOverlayChanged and onProgressChanged update that same preview filter and the per-tab selection
 * and alpha fields. Save renders the chosen filter onto sourceBitmap through
 * FilterHelper.applyFilter, and onResultBitmap passes the new bitmap to the callback and pops the
 * back stack.
 */
package dallavan.com.photoblender.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.lib_filter.filter.FilterValue;
import dallavan.com.lib_filter.filter.callback.BitmapCallback;
import dallavan.com.lib_filter.filter.gpu.BlendFilterItem;
import dallavan.com.lib_filter.filter.gpu.BlendMode;
import dallavan.com.lib_filter.filter.gpu.FilterHelper;
import dallavan.com.lib_filter.filter.gpu.FilterItem;
import dallavan.com.lib_filter.filter.gpu.FilterSource;
import dallavan.com.lib_filter.filter.gpu.GPUImageView;
import dallavan.com.lib_filter.filter.gpu.OverlayFilterSource;
import dallavan.com.lib_filter.filter.gpu.adjust.BrightnessFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.ContrastFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.HueFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.SaturationFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.ToneFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.WarmthFilter;
import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;
import dallavan.com.lib_filter.filter.gpu.base.FilterGroup;
import dallavan.com.lib_filter.filter.gpu.effect.VignetteFilter;

import dallavan.com.photoblender.adapter.OptionMenu;
import dallavan.com.photoblender.adapter.OverlayAdapter;
import dallavan.com.photoblender.helpers.AppConfig;

import com.dallavan.core.AdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photoeditor.photography.freeapps.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class OverlayEditFragment extends BaseFragment implements View.OnClickListener, OptionMenu.Listener, DiscreteSeekBar.OnProgressChangeListener, OverlayAdapter.Listener {
    public static final int DEFAULT_VALUE = 0;
    private final int firstTab = 1;
    private final int secondTab = 2;
    private final int thirdTab = 0;
    /**
     * Preview surface. Its filter is either filterGroup (adjust mode) or a single blend filter
     * (overlay modes), and it is replaced whenever the mode or the picked overlay changes.
     */
    private GPUImageView gpuImageView;
    /**
     * Chain of adjustment filters. It starts as one BrightnessFilter(0), and the apply* methods
     * append a filter of any kind that is missing.
     */
    private FilterGroup filterGroup;
    private DiscreteSeekBar overlaySeekBar;
    private DiscreteSeekBar adjustSeekBar;
    private RecyclerView overlayRecycler;
    private OverlayAdapter overlayAdapter;
    private AdView adView;
    private TextView textureText, noiseText, adjustText;
    /**
     * Holds "TEXTURE", "NOISE" or "ADJUST". loadOverlayFilter branches on it, and any other string
     * falls into its adjust branch.
     */
    private String overlayMode;
    /**
     * Only newInstance sets this. While it is null, onResultBitmap does nothing, so saving neither
     * delivers a result nor closes the screen.
     */
    private OverlayCallback callback;
    /**
     * newInstance sets this to the same bitmap as sourceBitmap. It is the blend input for the
     * "none" slot, which is drawn at mix 0.
     */
    private Bitmap baseBitmap;
    /**
     * Image being edited and the input to every save. onResultBitmap replaces it with the rendered
     * result before handing that result on.
     */
    private Bitmap sourceBitmap;
    /**
     * Item source for the current overlay mode. loadOverlayFilter recreates it on every call, with
     * 5 in texture mode and 6 in noise mode.
     */
    private OverlayFilterSource textureFilter;
    private Bitmap previewBitmap;
    /**
     * Bitmap of the picked overlay item. The preview and the save path both blend it over the
     * image.
     */
    private Bitmap selectedOverlayBitmap;
    /**
     * Adapter data. Index 0 is null and stands for "none", and index i holds textureFilter item
     * i-1, so selection values index this list directly.
     */
    private ArrayList<FilterItem> filterItems;
    /**
     * Last picked overlay item, or null until the user picks one. Save closes without a result
     * while it is null.
     */
    private BlendFilterItem selectedOverlay;
    /**
     * Active tab: 0 is texture, 1 is noise and 2 is adjust. onClick sets it, and updateTabs,
     * onProgressChanged, onOverlayChanged and the save branch read it.
     */
    private int currentTab = 0;
    private int lastProgress = 0;
    private int maxAlpha = 225;
    /**
     * Blend mix in the range 0..1, taken from the overlay slider's percentage. For example, a
     * slider value of 40 gives 0.4. Save uses the value current at that moment.
     */
    private float overlayAlpha = 0.4f;
    /**
     * Picked index into filterItems for the texture tab and the noise tab. 0 means none, and save
     * treats both 0 and -1 as nothing picked.
     */
    private int textureSelection = 0;
    private int noiseSelection = 0;
    /**
     * Overlay slider percentage remembered for each tab, restored onto the slider when the user
     * switches back to that tab.
     */
    private int textureAlpha = 40;
    private int noiseAlpha = 40;
    /**
     * Selected adjustment tool, from 1 to 7: brightness, contrast, hue, tone, warmth, saturation
     * (stored as fadeValue) and vignette. It drives applyAdjustment and updateIconColors.
     */
    private int adjustIndex = 1;
    /**
     * Last slider value for each tool, reapplied when that tool's icon is clicked. The first five
     * start at the midpoint 50, while fade and vignette start at 0.
     */
    private int brightValue = 50;
    private int contrastValue = 50;
    private int hueValue = 50;
    private int toneValue = 50;
    private int warmthValue = 50;
    private int fadeValue = 0;
    private int vignetteValue = 0;
    private TextView brightText, contrastText, hueText, toneText, warmthText, fadeText, vignetteText;
    private ImageView brightIcon, contrastIcon, hueIcon, toneIcon, warmthIcon, fadeIcon, vignetteIcon;

    /**
     * Sets the level on every BrightnessFilter in the preview's group. If none is found, it
     * appends a new one to filterGroup and reattaches the group so the view sees the longer chain.
     * The cast needs the preview's filter to be a FilterGroup, which holds after bindViews and
     * after the adjust branch of loadOverlayFilter.
     */
    private void applyBrightness(final int value) {
        float brightness = FilterValue.brightness(value);
        List<BaseFilter> filters = ((FilterGroup) gpuImageView.getFilter()).getFilters();
        boolean updated = false;
        for (BaseFilter filter : filters) {
            if (filter instanceof BrightnessFilter) {
                ((BrightnessFilter) filter).setBrightness(brightness);
                updated = true;
            }
        }
        // The search reads the group from gpuImageView, but the append goes to the filterGroup
        // field. These are the same object whenever the preview was last set from filterGroup.
        if (!updated) {
            filterGroup.addFilter(new BrightnessFilter(brightness));
            gpuImageView.setFilter(filterGroup);
        }
        // Redraws the preview so that the changed parameter or the new filter becomes visible.
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-append pattern as applyBrightness, applied to ContrastFilter.
     */
    private void applyContrast(final int value) {
        float contrast = FilterValue.contrast(value);
        List<BaseFilter> filters = ((FilterGroup) gpuImageView.getFilter()).getFilters();
        boolean updated = false;
        for (BaseFilter filter : filters) {
            if (filter instanceof ContrastFilter) {
                ((ContrastFilter) filter).setContrast(contrast);
                updated = true;
            }
        }
        if (!updated) {
            filterGroup.addFilter(new ContrastFilter(contrast));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-append pattern as applyBrightness, applied to HueFilter.
     */
    private void applyHue(final int value) {
        float hue = FilterValue.hue(value);
        List<BaseFilter> filters = ((FilterGroup) gpuImageView.getFilter()).getFilters();
        boolean updated = false;
        for (BaseFilter filter : filters) {
            if (filter instanceof HueFilter) {
                ((HueFilter) filter).setHue(hue);
                updated = true;
            }
        }
        if (!updated) {
            filterGroup.addFilter(new HueFilter(hue));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-append pattern as applyBrightness, applied to ToneFilter.
     */
    private void applyTone(final int value) {
        float tone = FilterValue.tone(value);
        List<BaseFilter> filters = ((FilterGroup) gpuImageView.getFilter()).getFilters();
        boolean updated = false;
        for (BaseFilter filter : filters) {
            if (filter instanceof ToneFilter) {
                ((ToneFilter) filter).setTone(tone);
                updated = true;
            }
        }
        if (!updated) {
            filterGroup.addFilter(new ToneFilter(tone));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-append pattern, applied to WarmthFilter. A new filter is built with the mapped
     * warmth and two extra arguments of 1f.
     */
    private void applyVignetteWarmth(final int value) {
        float warmth = FilterValue.warmth(value);
        List<BaseFilter> filters = ((FilterGroup) gpuImageView.getFilter()).getFilters();
        boolean updated = false;
        for (BaseFilter filter : filters) {
            if (filter instanceof WarmthFilter) {
                ((WarmthFilter) filter).setWarmth(warmth);
                updated = true;
            }
        }
        if (!updated) {
            filterGroup.addFilter(new WarmthFilter(warmth, 1f, 1f));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-append pattern, applied to SaturationFilter. Tool 6 (fade) drives it.
     */
    private void applySaturation(final int value) {
        float data = FilterValue.saturation(value);
        List<BaseFilter> filters = ((FilterGroup) gpuImageView.getFilter()).getFilters();
        boolean updated = false;
        for (BaseFilter filter : filters) {
            if (filter instanceof SaturationFilter) {
                ((SaturationFilter) filter).setSaturation(data);
                updated = true;
            }
        }
        if (!updated) {
            filterGroup.addFilter(new SaturationFilter(data, 1f));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Same find-or-append pattern, applied to VignetteFilter. A new filter is default-constructed
     * and then given the mapped value through setVignette.
     */
    private void applyVignette(final int value) {
        float data = FilterValue.vignette(value);
        List<BaseFilter> filters = ((FilterGroup) gpuImageView.getFilter()).getFilters();
        boolean updated = false;
        for (BaseFilter filter : filters) {
            if (filter instanceof VignetteFilter) {
                ((VignetteFilter) filter).setVignette(data);
                updated = true;
            }
        }
        if (!updated) {
            VignetteFilter vignetteFilter = new VignetteFilter();
            vignetteFilter.setVignette(data);
            filterGroup.addFilter(vignetteFilter);
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initOverlay();
    }

    /**
     * Caches view references, wires click listeners for the tabs, the seven tool icons, exit and
     * save, and installs the starting filter chain on the preview.
     */
    private void bindViews() {
        overlayRecycler = getView().findViewById(R.id.overlay_recycler);
        overlaySeekBar = getView().findViewById(R.id.overlay_seekbar);
        adjustSeekBar = getView().findViewById(R.id.adjust_seekbar);
        gpuImageView = getView().findViewById(R.id.img_overlay_gpu);
        noiseText = getView().findViewById(R.id.txt_noise);
        textureText = getView().findViewById(R.id.txt_texture);
        adjustText = getView().findViewById(R.id.txt_adjust);

        // The seven tool icons route to the img_adjust_1..7 cases in onClick, which set
        // adjustIndex to 1..7 in the same order.
        getView().findViewById(R.id.img_adjust_1).setOnClickListener(this);
        getView().findViewById(R.id.img_adjust_2).setOnClickListener(this);
        getView().findViewById(R.id.img_adjust_3).setOnClickListener(this);
        getView().findViewById(R.id.img_adjust_4).setOnClickListener(this);
        getView().findViewById(R.id.img_adjust_5).setOnClickListener(this);
        getView().findViewById(R.id.img_adjust_6).setOnClickListener(this);
        getView().findViewById(R.id.img_adjust_7).setOnClickListener(this);

        brightIcon = getView().findViewById(R.id.ic_bright);
        contrastIcon = getView().findViewById(R.id.ic_contrast);
        hueIcon = getView().findViewById(R.id.ic_hue);
        toneIcon = getView().findViewById(R.id.ic_tone);
        warmthIcon = getView().findViewById(R.id.ic_warmth);
        fadeIcon = getView().findViewById(R.id.ic_fade);
        vignetteIcon = getView().findViewById(R.id.ic_vignette);
        brightText = getView().findViewById(R.id.txt_bright);
        contrastText = getView().findViewById(R.id.txt_contrast);
        hueText = getView().findViewById(R.id.txt_hue);
        toneText = getView().findViewById(R.id.txt_tone);
        warmthText = getView().findViewById(R.id.txt_warmth);
        fadeText = getView().findViewById(R.id.txt_fade);
        vignetteText = getView().findViewById(R.id.txt_vignette);

        getView().findViewById(R.id.btn_overlay_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_overlay_save).setOnClickListener(this);
        getView().findViewById(R.id.txt_texture).setOnClickListener(this);
        getView().findViewById(R.id.txt_noise).setOnClickListener(this);
        getView().findViewById(R.id.btn_adjust).setOnClickListener(this);

        // The starting chain holds one BrightnessFilter at 0, so the apply* methods find a
        // FilterGroup to search from the beginning.
        LinkedList<BaseFilter> linkedList = new LinkedList<>();
        linkedList.add(new BrightnessFilter(0));

        filterGroup = new FilterGroup(linkedList);
        gpuImageView.setFilter(filterGroup);

        // The overlay slider works in percent. Its listener is attached after setProgress, so the
        // initial value of 40 does not reach onProgressChanged.
        overlaySeekBar.setMax(100);
        overlaySeekBar.setProgress(textureAlpha);
        overlaySeekBar.setOnProgressChangeListener(this);

        // The adjust slider starts at the midpoint 50, and its listener is also attached only
        // after the initial setProgress.
        adjustSeekBar.setMax(100);
        adjustSeekBar.setProgress(50);
        adjustSeekBar.setOnProgressChangeListener(this);
    }


    /**
     * Registers the asset views on the native ad view, fills them from the ad, and then attaches
     * the ad.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon is made INVISIBLE rather than GONE, so the layout keeps its space.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The advertiser line is filled only when there is no star rating. When a rating exists,
        // the advertiser view is left as the layout defines it.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds filterItems with a leading null slot and binds a horizontal adapter to it. For
     * example, a source with 10 items gives 11 entries: index 0 is null and indices 1..10 hold
     * items 0..9.
     */
    private void setupOverlayList(FilterSource filters, int selectedIndex) {
        final int total = filters.getCount() + 1;
        filterItems = new ArrayList<>();

        // The first entry is the empty "none" slot
        for (int i = 0; i < total; i++) {
            if (i == 0) {
                filterItems.add(null);
            } else {
                // Items are read from the textureFilter field. loadOverlayFilter, the only caller,
                // always passes that same object as filters.
                filterItems.add(textureFilter.getItem(i - 1));
            }
        }
        // bind new data
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        overlayRecycler.setLayoutManager(layoutManager);
        // selectedIndex tells the adapter which entry starts as chosen. Picks then come back
        // through onOverlayChanged.
        overlayAdapter = new OverlayAdapter(requireContext(), filterItems, selectedIndex).setListener(this);
        overlayRecycler.setAdapter(overlayAdapter);
    }

    /**
     * Order matters here. bindViews must run before showPreviewImage, which needs gpuImageView.
     * The mode and tab must be set before loadOverlayFilter and updateTabs read them.
     */
    public void initOverlay() {
        AppConfig.setUp();
        AppConfig.setUpDefaults();
        bindViews();
        showPreviewImage();
        // Needs the arguments Bundle that newInstance sets. A missing "overlay" key means texture.
        overlayMode = getArguments().getString("overlay", "TEXTURE");
        // "NOISE" opens tab 1, and every other value opens tab 0.
        currentTab = "NOISE".equals(overlayMode) ? 1 : 0;
        textureSelection = 0;
        loadOverlayFilter();
        updateTabs();
        showNativeAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the slider bounds and then the stored value. For example, warmth uses 25..50, so its
     * default of 50 sits at the top end.
     */
    private void setAdjustRange(final int max, final int min, final int current) {
        adjustSeekBar.setMax(max);
        adjustSeekBar.setMin(min);
        adjustSeekBar.setProgress(current);
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        switch (id) {
            // currentTab is set before setProgress so that onProgressChanged, if it fires, stores
            // into noiseAlpha. loadOverlayFilter then rebuilds the noise list and restores the
            // noise pick.
            case R.id.txt_noise:
                currentTab = 1;
                updateTabs();
                overlayMode = "NOISE";
                overlaySeekBar.setProgress(noiseAlpha);
                loadOverlayFilter();
                break;
            case R.id.txt_texture:
                currentTab = 0;
                updateTabs();
                overlayMode = "TEXTURE";
                overlaySeekBar.setProgress(textureAlpha);
                loadOverlayFilter();
                break;
            // With overlayMode "ADJUST", loadOverlayFilter replaces filterGroup with a fresh
            // BrightnessFilter(0) chain, so earlier tool settings leave the preview. Only
            // brightness is reapplied here, and each other tool returns when its icon is clicked.
            case R.id.btn_adjust:
                currentTab = 2;
                updateTabs();
                overlayMode = "ADJUST";
                loadOverlayFilter();
                adjustIndex = 1;
                setAdjustRange(100, 0, brightValue);
                applyBrightness(brightValue);
                break;
            case R.id.btn_overlay_exit:
                requireActivity().getSupportFragmentManager().popBackStack();
                break;
            // In the adjust tab, save renders the preview's whole filter chain onto sourceBitmap.
            // In the overlay tabs it closes without a result when nothing is picked for the active
            // tab.
            case R.id.btn_overlay_save:
                if (currentTab == 2) {
                    FilterHelper.applyFilter(sourceBitmap, gpuImageView.getFilter(),
                            new BitmapCallback() {
                                @Override
                                public void onBitmapReady(Bitmap bitmap) {
                                    onResultBitmap(bitmap);
                                }
                            });
                    return;
                }
                if (selectedOverlay == null) {
                    requireActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                if (currentTab == 0) {
                    if (textureSelection == 0 || textureSelection == -1) {
                        requireActivity().getSupportFragmentManager().popBackStack();
                        return;
                    }
                } else if (currentTab == 1) {
                    if (noiseSelection == 0 || noiseSelection == -1) {
                        requireActivity().getSupportFragmentManager().popBackStack();
                        return;
                    }
                }
                // Save builds a fresh blend filter from the picked item and the current
                // overlayAlpha rather than reusing the preview's filter. The result arrives
                // through the callback.
                BaseFilter filter = FilterHelper.createBlendFilter(getActivity(), selectedOverlay.getBlendMode(), selectedOverlayBitmap);
                filter.setMix(overlayAlpha);
                FilterHelper.applyFilter(sourceBitmap, filter, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        onResultBitmap(bitmap);
                    }
                });
                break;
            // Each tool case restores the tool's slider range and value, then applies that value
            // so the tool's filter exists in the chain.
            case R.id.img_adjust_1: {
                currentTab = 2;
                adjustIndex = 1;
                setAdjustRange(100, 0, brightValue);
                applyBrightness(brightValue);
                break;
            }
            case R.id.img_adjust_2: {
                currentTab = 2;
                adjustIndex = 2;
                setAdjustRange(100, 0, contrastValue);
                applyContrast(contrastValue);
                break;
            }
            case R.id.img_adjust_3: {
                currentTab = 2;
                adjustIndex = 3;
                setAdjustRange(100, 0, hueValue);
                applyHue(hueValue);
                break;
            }
            case R.id.img_adjust_4: {
                currentTab = 2;
                adjustIndex = 4;
                setAdjustRange(100, 0, toneValue);
                applyTone(toneValue);
                break;
            }
            case R.id.img_adjust_5: {
                currentTab = 2;
                adjustIndex = 5;
                setAdjustRange(50, 25, warmthValue);
                applyVignetteWarmth(warmthValue);
                break;
            }
            case R.id.img_adjust_6: {
                currentTab = 2;
                adjustIndex = 6;
                setAdjustRange(100, 0, fadeValue);
                applySaturation(fadeValue);
                break;
            }
            case R.id.img_adjust_7: {
                currentTab = 2;
                adjustIndex = 7;
                setAdjustRange(100, 0, vignetteValue);
                applyVignette(vignetteValue);
                break;
            }
        }
        // Runs after every click, including tab and save clicks, so the highlight always follows
        // adjustIndex.
        updateIconColors();
    }

    /**
     * Ignores a result that is the same object as sourceBitmap, is null, or is recycled, and the
     * screen stays open in those cases. Otherwise it stores the result, passes it on and closes.
     */
    private void onResultBitmap(Bitmap bitmap) {
        if (bitmap == sourceBitmap) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (callback != null) {
            sourceBitmap = bitmap;
            callback.onBitmapResult(sourceBitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // The overlay slider stores its value into textureAlpha when currentTab is 0, and into
        // noiseAlpha for any other tab. It then sets the mix, so a value of 65 gives 0.65.
        if (seekBar.getId() == R.id.overlay_seekbar) {
            if (currentTab == 0) {
                textureAlpha = value;
            } else {
                noiseAlpha = value;
            }
            if (gpuImageView.getFilter() != null) {
                overlayAlpha = value / 100f;
                gpuImageView.getFilter().setMix(overlayAlpha);
                gpuImageView.requestRender();
            }
        } else if (seekBar.getId() == R.id.adjust_seekbar) {
            // The adjust slider routes to whichever tool adjustIndex selects.
            applyAdjustment(adjustIndex, value);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onOverlayChanged(final int position, final int value) {
        if (value == 0) {
            overlaySeekBar.setVisibility(View.INVISIBLE);
        } else {
            overlaySeekBar.setVisibility(View.VISIBLE);
        }
        lastProgress = value;
        if (currentTab == 1) {
            noiseSelection = value;
        } else if (currentTab == 0) {
            textureSelection = value;
        }
        if (value != 0) {
            // The cast assumes every non-null entry that OverlayFilterSource supplies is a
            // BlendFilterItem.
            selectedOverlay = (BlendFilterItem) filterItems.get(value);
            selectedOverlayBitmap = selectedOverlay.getBitmap();
            gpuImageView.setFilter(FilterHelper.createBlendFilter(getActivity(), selectedOverlay.getBlendMode(), selectedOverlayBitmap));
            gpuImageView.getFilter().setMix(overlayAlpha);
            gpuImageView.requestRender();
        } else {
            BlendFilterItem filter = new BlendFilterItem();
            filter.setContext(requireContext());
            filter.setBlendMode(BlendMode.BLEND_SCREEN);
            gpuImageView.setFilter(FilterHelper.createBlendFilter(getActivity(), filter.getBlendMode(), baseBitmap));
            gpuImageView.getFilter().setMix(0.0f);
            gpuImageView.requestRender();
        }
    }

    @Override
    public void closeScreen() {

    }

    private void showPreviewImage() {
        // Shows sourceBitmap, which newInstance set before the fragment was attached.
        gpuImageView.setImage(sourceBitmap);
    }

    /**
     * Makes the active tab's label white and the others white_50, shows its underline, and
     * switches between the overlay menu and the adjust menu. The overlay slider is shown only when
     * a selection above 0 is stored.
     */
    private void updateTabs() {
        if (currentTab == 0) {
            textureText.setTextColor(getContext().getResources().getColor(android.R.color.white));
            noiseText.setTextColor(getContext().getResources().getColor(R.color.white_50));
            adjustText.setTextColor(getContext().getResources().getColor(R.color.white_50));
            getView().findViewById(R.id.line_noise).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.line_adjust).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.line_texture).setVisibility(View.VISIBLE);
            if (textureSelection <= 0) {
                overlaySeekBar.setVisibility(View.INVISIBLE);
            } else {
                overlaySeekBar.setVisibility(View.VISIBLE);
            }
            getView().findViewById(R.id.menu_overlay).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.menu_adjust).setVisibility(View.GONE);
        } else if (currentTab == 1) {
            noiseText.setTextColor(getContext().getResources().getColor(android.R.color.white));
            textureText.setTextColor(getContext().getResources().getColor(R.color.white_50));
            adjustText.setTextColor(getContext().getResources().getColor(R.color.white_50));
            getView().findViewById(R.id.line_noise).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.line_adjust).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.line_texture).setVisibility(View.INVISIBLE);
            if (noiseSelection <= 0) {
                overlaySeekBar.setVisibility(View.INVISIBLE);
            } else {
                overlaySeekBar.setVisibility(View.VISIBLE);
            }
            getView().findViewById(R.id.menu_overlay).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.menu_adjust).setVisibility(View.GONE);
        } else {
            adjustText.setTextColor(getContext().getResources().getColor(android.R.color.white));
            textureText.setTextColor(getContext().getResources().getColor(R.color.white_50));
            noiseText.setTextColor(getContext().getResources().getColor(R.color.white_50));
            getView().findViewById(R.id.line_noise).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.line_adjust).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.line_texture).setVisibility(View.INVISIBLE);
            if (noiseSelection <= 0) {
                overlaySeekBar.setVisibility(View.INVISIBLE);
            } else {
                overlaySeekBar.setVisibility(View.VISIBLE);
            }
            getView().findViewById(R.id.menu_overlay).setVisibility(View.GONE);
            getView().findViewById(R.id.menu_adjust).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes an ad from AdManager's shared list. With fewer than 3 ads it uses index 0. Otherwise
     * nextInt(2) picks index 0 or 1, so later entries are never shown. An empty list or a null
     * entry hides the ad view.
     */
    private void showNativeAd() {
        Random rand = new Random();
        int rand_num = rand.nextInt(2);
        if (!AdManager.getInstance().getNativeAds().isEmpty()) {
            UnifiedNativeAd nativeAd;
            if (AdManager.getInstance().getNativeAds().size() < 3) {
                nativeAd = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(0);
            } else {
                nativeAd = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(rand_num);
            }
            UnifiedNativeAdView adView = getView().findViewById(R.id.add_view);
            if (nativeAd != null) {
                getView().findViewById(R.id.add_view).setVisibility(View.VISIBLE);
                populateAdView(nativeAd, adView);
            } else {
                getView().findViewById(R.id.add_view).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.add_view).setVisibility(View.GONE);
        }
    }

    /**
     * The construction path the fragment relies on: it sets the result callback, the image to
     * edit, and the arguments that initOverlay reads. baseBitmap and sourceBitmap start as the
     * same object.
     */
    public static OverlayEditFragment newInstance(Bundle args, OverlayCallback callback, Bitmap image) {
        OverlayEditFragment fragment = new OverlayEditFragment();
        fragment.callback = callback;
        fragment.sourceBitmap = image;
        fragment.baseBitmap = fragment.sourceBitmap;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Recreates the item source and list for the current mode, then restores that mode's pick and
     * alpha on the preview. A negative selection matches neither inner branch and leaves the
     * preview filter as it was.
     */
    private void loadOverlayFilter() {
        if (overlayMode.equals("TEXTURE")) {
            textureFilter = new OverlayFilterSource(getActivity(), 5);
            setupOverlayList(textureFilter, textureSelection);
            if (textureSelection > 0) {
                selectedOverlay = (BlendFilterItem) filterItems.get(textureSelection);
                selectedOverlayBitmap = selectedOverlay.getBitmap();
                gpuImageView.setFilter(FilterHelper.createBlendFilter(getActivity(), selectedOverlay.getBlendMode(), selectedOverlayBitmap));
                if (gpuImageView.getFilter() != null) {
                    // The mix is reset from this tab's own stored percentage. For example,
                    // textureAlpha 40 gives 0.4, which also becomes what save uses.
                    overlayAlpha = textureAlpha / 100f;
                    gpuImageView.getFilter().setMix(overlayAlpha);
                    gpuImageView.requestRender();
                }
            } else if (textureSelection == 0) {
                BlendFilterItem filter = new BlendFilterItem();
                filter.setContext(requireContext());
                filter.setBlendMode(BlendMode.BLEND_SCREEN);
                // The "none" slot shows the image unchanged by blending baseBitmap at mix 0.
                gpuImageView.setFilter(FilterHelper.createBlendFilter(getActivity(), filter.getBlendMode(), baseBitmap));
                gpuImageView.getFilter().setMix(0.0f);
                gpuImageView.requestRender();
            }
        } else if (overlayMode.equals("NOISE")) {
            textureFilter = new OverlayFilterSource(getActivity(), 6);
            setupOverlayList(textureFilter, noiseSelection);
            if (noiseSelection > 0) {
                selectedOverlay = (BlendFilterItem) filterItems.get(noiseSelection);
                selectedOverlayBitmap = selectedOverlay.getBitmap();
                gpuImageView.setFilter(FilterHelper.createBlendFilter(getActivity(), selectedOverlay.getBlendMode(), selectedOverlayBitmap));
                if (gpuImageView.getFilter() != null) {
                    overlayAlpha = noiseAlpha / 100f;
                    gpuImageView.getFilter().setMix(overlayAlpha);
                    gpuImageView.requestRender();
                }
            } else if (noiseSelection == 0) {
                BlendFilterItem filter = new BlendFilterItem();
                filter.setContext(requireContext());
                filter.setBlendMode(BlendMode.BLEND_SCREEN);
                gpuImageView.setFilter(FilterHelper.createBlendFilter(getActivity(), filter.getBlendMode(), baseBitmap));
                gpuImageView.getFilter().setMix(0.0f);
                gpuImageView.requestRender();
            }
        } else {
            // In adjust mode the preview returns to a fresh single-brightness chain, and
            // filterGroup is replaced so the apply* methods append to this new chain.
            LinkedList<BaseFilter> linkedList = new LinkedList<>();
            linkedList.add(new BrightnessFilter(0));
            filterGroup = new FilterGroup(linkedList);
            gpuImageView.setFilter(filterGroup);
            gpuImageView.requestRender();
        }
    }

    /**
     * Applies the value first and then records it for the tool numbered type. A type outside 1..7
     * does nothing.
     */
    private void applyAdjustment(final int type, final int value) {
        switch (type) {
            case 1:
                applyBrightness(value);
                brightValue = value;
                break;
            case 2:
                applyContrast(value);
                contrastValue = value;
                break;
            case 3:
                applyHue(value);
                hueValue = value;
                break;
            case 4:
                applyTone(value);
                toneValue = value;
                break;
            case 5:
                applyVignetteWarmth(value);
                warmthValue = value;
                break;
            case 6:
                applySaturation(value);
                fadeValue = value;
                break;
            case 7:
                applyVignette(value);
                vignetteValue = value;
                break;
        }
    }


    /**
     * Receives the rendered bitmap. onResultBitmap calls it only for a new, non-recycled result,
     * just before the fragment pops itself.
     */
    public interface OverlayCallback {
        void onBitmapResult(Bitmap bitmap);
    }

    /**
     * Paints all seven tool labels and icons white and then marks the adjustIndex tool blue. An
     * index outside 1..7 leaves them all white.
     */
    private void updateIconColors() {
        brightText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        contrastText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        warmthText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        fadeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        vignetteText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        hueText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        toneText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        brightIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white));
        contrastIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white));
        warmthIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white));
        fadeIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white));
        vignetteIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white));
        hueIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white));
        toneIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white));
        switch (adjustIndex) {
            case 1:
                brightText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_blue));
                brightIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_blue));
                break;
            case 2:
                contrastText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_blue));
                contrastIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_blue));
                break;
            case 3:
                hueText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_blue));
                hueIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_blue));
                break;
            case 4:
                toneText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_blue));
                toneIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_blue));
                break;
            case 5:
                warmthText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_blue));
                warmthIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_blue));
                break;
            case 6:
                fadeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_blue));
                fadeIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_blue));
                break;
            case 7:
                vignetteText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_blue));
                vignetteIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_blue));
                break;
        }
    }
}
