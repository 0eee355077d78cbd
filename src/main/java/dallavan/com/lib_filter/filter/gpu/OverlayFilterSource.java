/*
 * Filter source over one of AppConfig's asset path lists, chosen at construction by kind. Each
 * getItem call builds a new BlendFilterItem from that path and the kind's blend mode.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.content.Context;

import java.util.List;

import dallavan.com.photoblender.helpers.AppConfig;

/**
 * The overlay pictures of one kind: TEXTURE (AppConfig.textureItems, overlay blend) or NOISE
 * (AppConfig.noiseItems, screen blend).
 */
public class OverlayFilterSource implements FilterSource {
    public static final int TEXTURE = 5;
    public static final int NOISE = 6;
    private final Context context;
    private final List<String> paths;
    private final BlendMode mode;

    public OverlayFilterSource(Context context, int kind) {
        AppConfig.setUp();
        this.context = context;
        // Any kind other than NOISE, not only TEXTURE, selects the texture list and overlay mode.
        this.paths = kind == NOISE ? AppConfig.noiseItems : AppConfig.textureItems;
        this.mode = kind == NOISE ? BlendMode.BLEND_SCREEN : BlendMode.BLEND_OVERLAY;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public FilterItem getItem(int index) {
        return new BlendFilterItem(context, paths.get(index), mode);
    }
}
