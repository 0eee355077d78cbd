/*
 * Lets the user pick one of a fixed set of colour filters for a picture and returns the result.
 * newInstance stores the source, listener and optional native ad in fields. onViewCreated builds
 * the presets, a downscaled preview, thumbnail copies and a horizontal list whose taps set
 * selected and re-render the preview. Apply renders the full-size source through FilterHelper and
 * passes the result to the listener before popping the fragment; every other click just pops.
 */
package dallavan.com.lib_filter.filter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photoeditor.photography.freeapps.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import dallavan.com.lib_filter.filter.callback.BitmapCallback;
import dallavan.com.lib_filter.filter.gpu.FilterHelper;
import dallavan.com.lib_filter.filter.gpu.FilterItem;
import dallavan.com.lib_filter.filter.gpu.adjust.BrightnessFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.ContrastFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.SaturationFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.WarmthFilter;
import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;
import dallavan.com.lib_filter.filter.gpu.base.FilterGroup;
import dallavan.com.lib_filter.filter.gpu.effect.VignetteFilter;
import dallavan.com.photoblender.adapter.ThumbCellAdapter;

/**
 * Shows a picture under each filter of the list; Apply renders the chosen one at full size and
 * hands it to OnFilterListener, then leaves. The first entry is the picture as it is.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {

    public interface OnFilterListener {
        void onBitmapChanged(Bitmap bitmap);
    }

    private Bitmap source;
    private OnFilterListener listener;
    private UnifiedNativeAd nativeAd;
    private List<FilterItem> filters;
    /**
     * Index into filters; it starts at 0, the untouched picture.
     */
    private int selected;
    private ImageView preview;
    private Bitmap previewSource;

    public static FilterFragment newInstance(Bitmap source, OnFilterListener listener, UnifiedNativeAd nativeAd) {
        FilterFragment fragment = new FilterFragment();
        fragment.source = source;
        fragment.listener = listener;
        fragment.nativeAd = nativeAd;
        return fragment;
    }

    private static List<FilterItem> presets() {
        // Separate vignette objects, because the two presets need different strengths.
        VignetteFilter vignette = new VignetteFilter();
        vignette.setVignette(0.8f);
        VignetteFilter vintageVignette = new VignetteFilter();
        vintageVignette.setVignette(0.6f);
        // Original must stay first, because Apply treats index 0 as nothing to do.
        return Arrays.asList(
                new FilterItem("Original", new BaseFilter()),
                new FilterItem("Mono", new SaturationFilter(0f, 1f)),
                new FilterItem("Warm", new WarmthFilter(0.8f, 1f, 1f)),
                new FilterItem("Cool", new WarmthFilter(-0.8f, 1f, 1f)),
                new FilterItem("Bright", new BrightnessFilter(0.15f)),
                new FilterItem("Punch", new FilterGroup(new LinkedList<BaseFilter>(Arrays.asList(
                        new ContrastFilter(1.3f), new SaturationFilter(1.4f, 1f))))),
                new FilterItem("Vintage", new FilterGroup(new LinkedList<BaseFilter>(Arrays.asList(
                        new SaturationFilter(0.6f, 1f), new WarmthFilter(0.5f, 1f, 1f), vintageVignette)))),
                new FilterItem("Vignette", vignette));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filters = presets();
        preview = view.findViewById(R.id.filter_preview);
        view.findViewById(R.id.btn_filter_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_filter_apply).setOnClickListener(this);
        if (source != null) {
            // Preview and thumbnails use small copies so rendering on each tap or bind stays
            // cheap; only Apply uses the full source.
            previewSource = scaled(source, 720);
            preview.setImageBitmap(previewSource);
        }
        // Final so the adapter subclass can read it; its longer side is at most 128 px.
        final Bitmap thumbSource = source == null ? null : scaled(source, 128);
        RecyclerView list = view.findViewById(R.id.filter_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(new ThumbCellAdapter(requireContext(), 0) {
            @Override
            protected Bitmap thumbnail(int position) {
                // Renders the filter afresh on every bind; without a source the thumbnail is null.
                return thumbSource == null ? null : filters.get(position).getFilter().render(thumbSource);
            }

            @Override
            protected String label(int position) {
                return filters.get(position).getName();
            }

            @Override
            protected void onCellClicked(int old, int position) {
                // Both the old and the new cell are refreshed so the shown selection moves.
                notifyItemChanged(old);
                notifyItemChanged(position);
                FilterFragment.this.selected = position;
                if (previewSource != null) {
                    // Always renders from the clean preview copy, so filters never stack.
                    preview.setImageBitmap(filters.get(position).getFilter().render(previewSource));
                }
            }

            @Override
            public int getItemCount() {
                return filters.size();
            }
        });
        UnifiedNativeAdView adView = view.findViewById(R.id.add_view);
        // Without a native ad, the ad view is removed from the layout.
        if (nativeAd == null) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            adView.setNativeAd(nativeAd);
            adView.setVisibility(View.VISIBLE);
        }
    }

    private static Bitmap scaled(Bitmap bitmap, int maxSide) {
        // The factor is capped at 1, so pictures are only ever shrunk: 4000x3000 with a limit of
        // 720 gives 0.18 and 720x540. Math.max(1) keeps each side at least one pixel.
        float s = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                Math.max(1, Math.round(bitmap.getHeight() * s)), true);
    }

    @Override
    public void onClick(View v) {
        // Apply with Original selected, with no source or with no listener falls through and just
        // closes, like Cancel.
        if (v.getId() == R.id.btn_filter_apply && selected > 0 && source != null && listener != null) {
            FilterHelper.applyFilter(source, filters.get(selected).getFilter(), new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    listener.onBitmapChanged(bitmap);
                    // The fragment may have left by the time the result arrives; popping is then
                    // skipped.
                    if (isAdded()) {
                        getParentFragmentManager().popBackStack();
                    }
                }
            });
            // Returning here leaves closing to the callback, after the result has been delivered.
            return;
        }
        getParentFragmentManager().popBackStack();
    }
}
