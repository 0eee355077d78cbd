/*
 * Adds an image sticker to a one-cell collage filled green, works it through the tool menu and
 * touch handles, and checks both the sticker list and the saved bitmap. Touching the collage where
 * a sticker lies selects it and swaps the bottom menu to ToolMenuFragment, and tool() then clicks
 * entries of listEditor by position. The corner arrays from corners() locate the handles: the
 * first pair is where touching deletes the current sticker, and the third pair is dragged to
 * resize it.
 */
package dallavan.com.photoblender.fragment;

import static dallavan.com.photoblender.fragment.CollageJobsTest.collage;
import static dallavan.com.photoblender.fragment.CollageJobsTest.fill;
import static dallavan.com.photoblender.fragment.CollageJobsTest.home;
import static dallavan.com.photoblender.fragment.CollageJobsTest.idle;
import static dallavan.com.photoblender.fragment.CollageJobsTest.in;
import static dallavan.com.photoblender.fragment.CollageJobsTest.open;
import static dallavan.com.photoblender.fragment.CollageJobsTest.save;
import static dallavan.com.photoblender.fragment.CollageJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.collageview.CollageView;
import com.lib.collageview.sticker.StickerView;
import com.lib.collageview.utils.bitmap.BitmapUtils;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.editor.MenuParentFragment;
import dallavan.com.photoblender.editor.OpacityFragment;
import dallavan.com.photoblender.editor.ToolMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sticker.lib.core.fragment.StickerFragment;

/** Image stickers in the collage and the sticker tool menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageStickerJobsTest {

    /**
     * There is no scroll before the lookup, so only positions already laid out work; otherwise
     * findViewHolderForAdapterPosition returns null and the click throws.
     */
    private static void tool(FunctionActivity activity, int position) {
        RecyclerView tools = activity.findViewById(R.id.listEditor);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void pickedStickerIsEditedAndSaved() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 1);
        fill(activity, 0, Color.GREEN);
        activity.findViewById(R.id.btn_collage_sticker).performClick();
        idle();
        assertTrue(in(activity, R.id.bottom_menu) instanceof StickerFragment);
        // one tab per registered group (13), no reads of unregistered ones
        assertEquals(13, ((RecyclerView) activity.findViewById(R.id.sticker_tabs)).getAdapter().getItemCount());
        RecyclerView grid = activity.findViewById(R.id.sticker_grid);
        // Clicking the first grid item adds the sticker and hands the bottom menu back to
        // MenuParentFragment; the sticker object is kept so its opacity can be checked later.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(in(activity, R.id.bottom_menu) instanceof MenuParentFragment);
        CollageView view = collage(activity);
        assertEquals(1, view.getStickerViewList().size());
        StickerView sticker = view.getStickerViewList().get(0);

        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(view, cx, cy);
        assertTrue(in(activity, R.id.bottom_menu) instanceof ToolMenuFragment);
        tool(activity, 2); // copy
        assertEquals(2, view.getStickerViewList().size());
        // The copy becomes the current sticker, so touching its first corner pair deletes it and
        // leaves only the original.
        float[] corners = view.getCurrentSticker().corners();
        touch(view, corners[0], corners[1]); // the copy's delete handle
        assertEquals(1, view.getStickerViewList().size());

        // The original still sits at the centre, so this touch reselects it and flip and opacity
        // apply to it.
        touch(view, cx, cy);
        tool(activity, 1); // flip
        tool(activity, 3); // opacity
        assertTrue(in(activity, R.id.bottom_menu) instanceof OpacityFragment);
        ((SeekBar) activity.findViewById(R.id.sb_opacity_sticker)).setProgress(128);
        idle();
        assertEquals(128, sticker.getOpacity());

        // drag the sticker to the left quarter
        touch(view, cx, cy, cx - view.getWidth() / 8f, cy, cx - view.getWidth() / 4f, cy);
        // The drag ends at cx − w/4, so the sticker's centre moves from the middle to a quarter of
        // the width; the probes at w / 4 ± offset rely on this.
        Bitmap saved = save(activity);
        // offset is a twelfth of the shorter side; e.g. a 1200 × 900 save gives 75 pixels either
        // side of the sticker's centre.
        int w = saved.getWidth(), h = saved.getHeight(), offset = Math.min(w, h) / 12;
        // flipped: the art's inked left side (a quarter of its width from the centre) shows right
        // of the sticker's centre at half opacity over green, its empty right side left of it
        Bitmap art = BitmapUtils.loadBitmapFromAsset(activity, "sticker/1/001.webp");
        int ink = art.getPixel(art.getWidth() / 4, art.getHeight() / 2);
        // The art's right side at three quarters is empty, so after the flip nothing but green
        // should show left of the sticker's centre.
        assertEquals(Color.TRANSPARENT, art.getPixel(art.getWidth() * 3 / 4, art.getHeight() / 2));
        int got = saved.getPixel(w / 4 + offset, h / 2);
        // Half opacity over pure green: red is ink × 128 / 255 because the background red is 0,
        // e.g. ink red 200 gives 25600 / 255 = 100; green adds 255 × 127 / 255 = 127 from the
        // background; each channel may be off by 8.
        assertEquals(Color.red(ink) * 128 / 255, Color.red(got), 8);
        assertEquals(Color.green(ink) * 128 / 255 + 127, Color.green(got), 8);
        assertEquals(Color.GREEN, saved.getPixel(w / 4 - offset, h / 2));
        // Seven eighths of the width is well right of the moved sticker and must be untouched
        // green.
        assertEquals(Color.GREEN, saved.getPixel(w * 7 / 8, h / 2));
    }

    @Test
    public void rotateToolTurnsTheStickerAndScaleHandleResizesIt() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 1);
        fill(activity, 0, Color.GREEN);
        activity.findViewById(R.id.btn_collage_sticker).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.sticker_grid)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        CollageView view = collage(activity);
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
        float[] before = view.getCurrentSticker().corners();
        tool(activity, 0); // rotate 90
        float[] after = view.getCurrentSticker().corners();
        // the top-left corner moved to where the top-right one was
        assertEquals(before[2], after[0], 1f);
        assertEquals(before[3], after[1], 1f);
        // width is the length of the rotated top edge, measured between the first two corner
        // pairs.
        float width = (float) Math.hypot(after[2] - after[0], after[3] - after[1]);
        // Drags the third corner pair diagonally by 20 then 40 pixels; that handle resizes, so the
        // top edge must come out more than 10 % longer.
        touch(view, after[4], after[5], after[4] + 20, after[5] + 20, after[4] + 40, after[5] + 40);
        float[] scaled = view.getCurrentSticker().corners();
        assertTrue(Math.hypot(scaled[2] - scaled[0], scaled[3] - scaled[1]) > width * 1.1);
    }
}
