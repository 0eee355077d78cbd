/*
 * Runs the overlay editor's pixel filters directly on int ARGB arrays and pins their results to
 * exact values. Each filter's apply takes the array with its width and height, FilterGroup applies
 * a list of filters in turn, and FilterValue turns a slider value into a filter's parameter. The
 * tests cover neutral settings, contrast, desaturation, vignette, and the blend modes with their
 * mix.
 */
package dallavan.com.photoblender.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import dallavan.com.lib_filter.filter.FilterValue;
import dallavan.com.lib_filter.filter.gpu.BlendMode;
import dallavan.com.lib_filter.filter.gpu.FilterHelper;
import dallavan.com.lib_filter.filter.gpu.adjust.BrightnessFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.ContrastFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.HueFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.SaturationFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.ToneFilter;
import dallavan.com.lib_filter.filter.gpu.adjust.WarmthFilter;
import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;
import dallavan.com.lib_filter.filter.gpu.base.FilterGroup;
import dallavan.com.lib_filter.filter.gpu.effect.VignetteFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

/** The arithmetic of the overlay editor's filters. */
@RunWith(RobolectricTestRunner.class)
public class EffectsFilterMathTest {
    /**
     * Includes a red with alpha 0x80, so neutral filters must keep alpha as well as colour.
     */
    private static final int[] PIXELS = {Color.rgb(200, 120, 60), Color.rgb(60, 140, 160), Color.GRAY, Color.WHITE, Color.BLACK, 0x80FF0000};

    @Test
    public void startingSliderValuesLeaveThePictureAsItIs() {
        VignetteFilter vignette = new VignetteFilter();
        // Midpoint 50 for the two-sided sliders and 0 for saturation and vignette are the neutral
        // settings; every input pixel must come back exactly, with no rounding drift.
        vignette.setVignette(FilterValue.vignette(0));
        FilterGroup group = new FilterGroup(new LinkedList<BaseFilter>(Arrays.asList(
                new BrightnessFilter(FilterValue.brightness(50)), new ContrastFilter(FilterValue.contrast(50)),
                new HueFilter(FilterValue.hue(50)), new ToneFilter(FilterValue.tone(50)),
                new WarmthFilter(FilterValue.warmth(50), 1f, 1f), new SaturationFilter(FilterValue.saturation(0), 1f),
                vignette)));
        int[] px = PIXELS.clone();
        group.apply(px, 3, 2);
        assertArrayEquals(PIXELS, px);
    }

    @Test
    public void contrastAndFadeMoveChannelsTheWayTheirNamesSay() {
        int[] px = {Color.rgb(200, 55, 128)};
        new ContrastFilter(FilterValue.contrast(0)).apply(px, 1, 1);
        // Contrast 0 pulls each channel about halfway toward 128: 200 is 72 above and lands 36
        // above at 164, 55 is 73 below and lands 37 below at 91, and 128 stays put.
        assertEquals(Color.rgb(164, 91, 128), px[0]);
        px[0] = Color.rgb(200, 120, 60);
        new SaturationFilter(FilterValue.saturation(100), 1f).apply(px, 1, 1);
        // Saturation 100 makes all three channels equal, a grey.
        assertEquals(Color.red(px[0]), Color.green(px[0]));
        assertEquals(Color.red(px[0]), Color.blue(px[0]));
    }

    @Test
    public void vignetteDarkensCornersOnly() {
        int[] px = new int[9];
        Arrays.fill(px, Color.WHITE);
        VignetteFilter vignette = new VignetteFilter();
        vignette.setVignette(FilterValue.vignette(100));
        vignette.apply(px, 3, 3);
        // In a 3 × 3 white image at full vignette, the middle pixel at index 4 stays white while
        // the top-left one drops below half brightness.
        assertEquals(Color.WHITE, px[4]);
        assertTrue(Color.red(px[0]) < 128);
    }

    @Test
    public void blendModesAndMix() {
        // The expected values match integer blend formulas: screen 255 − 155 × 55 / 255 = 255 − 33
        // = 222, multiply 20000 / 255 = 78, overlay with a first value under 128 gives 2 × 100 ×
        // 200 / 255 = 156, and with 200 gives 255 − 2 × 55 × 155 / 255 = 255 − 66 = 189.
        assertEquals(222, BlendMode.BLEND_SCREEN.blend(100, 200));
        assertEquals(78, BlendMode.BLEND_MULTIPLY.blend(100, 200));
        assertEquals(156, BlendMode.BLEND_OVERLAY.blend(100, 200));
        assertEquals(189, BlendMode.BLEND_OVERLAY.blend(200, 100));
        Bitmap overlay = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.rgb(200, 200, 200));
        BaseFilter blend = FilterHelper.createBlendFilter(null, BlendMode.BLEND_SCREEN, overlay);
        blend.setMix(0.5f);
        int[] px = {Color.rgb(100, 100, 100), Color.rgb(100, 100, 100)};
        blend.apply(px, 2, 1);
        // Mix 0.5 lands halfway between the source 100 and the screen result 222, giving 161; the
        // 1 × 1 overlay yields the same result for both pixels.
        assertEquals(Color.rgb(161, 161, 161), px[0]);
        assertEquals(px[0], px[1]);
    }
}
