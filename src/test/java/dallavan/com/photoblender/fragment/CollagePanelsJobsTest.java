/*
 * Drives the collage editor's bottom panels in a Robolectric activity the way a user would, by
 * clicking swatches, tabs, list items and sliders, then saves the collage and checks pixels of the
 * saved bitmap. Shared helpers from CollageJobsTest open the home screen, pick a template, fill
 * cells and save. Every UI action here is followed by idle() so posted work and fragment
 * transactions settle before the next step looks up a view. Panels are checked through in(), which
 * yields the fragment in a container or null, and the two pixel counters turn a saved bitmap into
 * a number tests can compare.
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lib.collageview.CollageView;
import com.lib.collageview.photo.view.PhotoView;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.editor.BackgroundEditorFragment;
import dallavan.com.photoblender.editor.BorderEditorFragment;
import dallavan.com.photoblender.editor.ColorBlurFragment;
import dallavan.com.photoblender.editor.EditorFragment;
import dallavan.com.photoblender.editor.EditorTabsFragment;
import dallavan.com.photoblender.editor.FrameEditorFragment;
import dallavan.com.photoblender.editor.MarginEditorFragment;
import dallavan.com.photoblender.editor.OpacityFragment;
import dallavan.com.photoblender.editor.RadiusBlurFragment;
import dallavan.com.photoblender.editor.RatioEditorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The collage's edit panels, read back from the saved file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePanelsJobsTest {
    /**
     * Exact ARGB swatch colours; each serves both as the view tag pick() looks for and as the
     * expected pixel in saved bitmaps.
     */
    private static final int YELLOW = 0xFFFFEB3B, PURPLE = 0xFF9C27B0, GREEN = 0xFF4CAF50, ORANGE = 0xFFFF9800;

    /** Taps the swatch of `color` in the colour picker on screen. */
    private static void pick(FunctionActivity activity, int color) {
        // findViewWithTag compares tags with equals, so the swatch must be tagged with the boxed
        // Integer of this colour; if none is, the lookup returns null and the click throws.
        activity.findViewById(R.id.container_color_picker).findViewWithTag(color).performClick();
        idle();
    }

    /**
     * getTabAt returns null past the last tab, so an out-of-range index fails with a
     * NullPointerException rather than an assertion.
     */
    private static void tab(FunctionActivity activity, int id, int index) {
        ((TabLayout) activity.findViewById(id)).getTabAt(index).select();
        idle();
    }

    private static void tapItem(FunctionActivity activity, int list, int position) {
        RecyclerView items = activity.findViewById(list);
        // findViewHolderForAdapterPosition only finds holders that are laid out, so the list is
        // scrolled first and the idle() lets that layout pass run; without it a far position such
        // as the ratio at 9 can come back null.
        items.scrollToPosition(position);
        idle();
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Drags the seek bar's thumb from its left end to `fraction` of its width. */
    private static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        // x maps the fraction onto the track between the paddings: with width 200, padding 10 on
        // each side and fraction 0.5, x is 10 + 0.5 × 180 = 100; y is the vertical middle.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The press lands at the track's left end and the move carries the thumb to x; unlike
        // setProgress, touch input reports the change to the listener with fromUser true.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A collage of template (group, count) filled red and blue, its edit tabs open. */
    private static FunctionActivity editTabs(int group, int count) throws Exception {
        FunctionActivity activity = home();
        open(activity, group, count);
        fill(activity, 0, Color.RED, Color.BLUE);
        // The idle() after btn_edit lets the fragment transaction commit before callers query
        // fl_editor.
        activity.findViewById(R.id.btn_edit).performClick();
        idle();
        return activity;
    }

    @Test
    public void editTabsSetFrameBackgroundMarginAndRatio() throws Exception {
        FunctionActivity activity = editTabs(1, 2);
        assertTrue(in(activity, R.id.bottom_menu) instanceof EditorTabsFragment);
        // The instanceof checks after each selection fix the indexes used below: frame 0,
        // background 1, ratio 2, margin 3.
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tab_layout_editor)).getTabCount());
        assertTrue(in(activity, R.id.fl_editor) instanceof FrameEditorFragment);
        // The frame panel is the one shown first, so yellow is picked before any tab changes.
        pick(activity, YELLOW);
        tab(activity, R.id.tab_layout_editor, 1);
        assertTrue(in(activity, R.id.fl_editor) instanceof BackgroundEditorFragment);
        pick(activity, PURPLE);
        tab(activity, R.id.tab_layout_editor, 3);
        assertTrue(in(activity, R.id.fl_editor) instanceof MarginEditorFragment);
        ((SeekBar) activity.findViewById(R.id.discreteMargin)).setProgress(50);
        tab(activity, R.id.tab_layout_editor, 2);
        assertTrue(in(activity, R.id.fl_editor) instanceof RatioEditorFragment);
        // The ratio is applied after frame, background and margin, so the save checks that all
        // three survive the change of layout.
        tapItem(activity, R.id.rv_ratios, 9); // 16:9

        Bitmap saved = save(activity);
        int w = saved.getWidth(), h = saved.getHeight();
        // Integer pixel sizes rarely hit 16:9 exactly, hence the 0.01 tolerance; e.g. 1000 × 562
        // gives 1.779 against 1.778.
        assertEquals(16 / 9f, w / (float) h, 0.01f);
        // x = 1 on the middle row lies in the frame, and a quarter down the middle column lies
        // inside the upper of the two stacked cells, which was filled red.
        assertEquals(YELLOW, saved.getPixel(1, h / 2));
        assertEquals(Color.RED, saved.getPixel(w / 2, h / 4));
        assertEquals(PURPLE, saved.getPixel(w / 2, h / 2)); // the margin between the two cells
        // The expand button closes the panel; reselecting the tab brings it back.
        activity.findViewById(R.id.ivExpand).performClick();
        idle();
        assertEquals(null, in(activity, R.id.fl_editor));
        tab(activity, R.id.tab_layout_editor, 2);
        assertTrue(in(activity, R.id.fl_editor) instanceof RatioEditorFragment);
        tab(activity, R.id.tab_layout_editor, 3); // the margin slider comes back where it was left
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.discreteMargin)).getProgress());
    }

    @Test
    public void marginSliderWidensTheGapAsItMovesRight() throws Exception {
        FunctionActivity activity = editTabs(1, 2);
        tab(activity, R.id.tab_layout_editor, 3);
        SeekBar bar = activity.findViewById(R.id.discreteMargin);
        // Both saves come from the same activity, so only the margin progress differs between the
        // two gap counts.
        bar.setProgress(10);
        int small = gapRows(save(activity));
        bar.setProgress(60);
        assertTrue(small < gapRows(save(activity)));
    }

    /** Rows of the middle column showing neither photo: the space around and between the cells. */
    private static int gapRows(Bitmap saved) {
        // Counts every colour other than the exact fill values, frame and edges included; e.g. a
        // 100-pixel-high save with red rows 5–44 and blue rows 55–94 counts 100 − 80 = 20.
        int n = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            int c = saved.getPixel(saved.getWidth() / 2, y);
            if (c != Color.RED && c != Color.BLUE) n++;
        }
        return n;
    }

    @Test
    public void stretchedRatioStartsFromTheSameCellsWhateverRatioCameBefore() throws Exception {
        FunctionActivity activity = editTabs(2, 2); // two circles
        tab(activity, R.id.tab_layout_editor, 2);
        tapItem(activity, R.id.rv_ratios, 7); // 4:3, stretched
        Bitmap first = save(activity);
        tapItem(activity, R.id.rv_ratios, 4); // 4:5, cells reloaded from the 45 folder
        tapItem(activity, R.id.rv_ratios, 7);
        // sameAs compares size, config and every pixel, so the second 4:3 save must match the
        // first exactly even though 4:5 was applied in between.
        assertTrue(first.sameAs(save(activity)));
    }

    @Test
    public void borderPanelColoursAndPatternsTheSelectedCellOnly() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        PhotoView top = collage(activity).getPhotoViewList().get(0);
        // Touching the centre of the first photo view selects that cell, so the border panel
        // opened next applies to it alone.
        touch(collage(activity), top.getBounds().centerX(), top.getBounds().centerY());
        tapItem(activity, R.id.listEditor, 2); // border
        assertTrue(in(activity, R.id.bottom_menu) instanceof BorderEditorFragment);
        pick(activity, GREEN);
        Bitmap saved = save(activity);
        int w = saved.getWidth(), h = saved.getHeight();
        // Row 1 of the middle column lies in the selected top cell's border, which the green pick
        // recoloured.
        assertEquals(GREEN, saved.getPixel(w / 2, 1));
        assertEquals(Color.WHITE, saved.getPixel(w / 2, h - 1)); // the other cell keeps its border
        tapItem(activity, R.id.recycle_view_backgound, 1); // bg/ic_bag_1.png
        saved = save(activity);
        int corner = saved.getPixel(0, 0); // the tile's orange corner, sampled at the save scale
        // Red must match exactly, while green and blue may each differ by up to 3.
        assertEquals(Color.red(ORANGE), Color.red(corner));
        assertEquals(Color.green(ORANGE), Color.green(corner), 3);
        assertEquals(Color.blue(ORANGE), Color.blue(corner), 3);
    }

    @Test
    public void textCollageBackgroundIsBlurredByTheRadiusAndColouredByTheBlurColour() throws Exception {
        FunctionActivity activity = home();
        // The launcher only opens photo collages (type 17); the text collage is put in place as
        // HomeFragment would, and its gallery background (btn_bg_gallery) is handed over directly.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, CollageFragment.newInstance(19, null, null)).commit();
        idle();
        CollageFragment fragment = (CollageFragment) in(activity, R.id.content_main);
        Bitmap background = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // The background is black for x 0–39 and white for x 40–79, so after blurring the pixel at
        // x 40 should mix the two.
        new Canvas(background).drawRect(40, 0, 80, 80, white);
        fragment.onImageLoaded(0, background, false);
        touch(activity.findViewById(R.id.main_collage_view), 5, 5);
        activity.findViewById(R.id.btn_bg_editor).performClick();
        idle();
        assertTrue(in(activity, R.id.bottom_menu) instanceof EditorFragment);
        assertTrue(in(activity, R.id.fl_editor) instanceof RadiusBlurFragment);
        CollageView view = collage(activity);
        drag(activity.findViewById(R.id.discreteRadiusBlur), 0.5f);
        // The blurred bitmap is not in place at once: this polls up to 200 times, 10 ms apart with
        // idle() between, about 2 seconds, until getBgGalleryBmp no longer returns the very same
        // object as background.
        for (int i = 0; i < 200 && view.getBgGalleryBmp() == background; i++) {
            Thread.sleep(10);
            idle();
        }
        Bitmap blurred = view.getBgGalleryBmp();
        assertNotEquals(background, blurred);
        // & 0xFF keeps the blue channel; a value strictly between 40 and 215 is neither the 0 of
        // the black half nor the 255 of the white half.
        int edge = blurred.getPixel(40, 40) & 0xFF;
        assertTrue("grey at the black/white edge: " + edge, edge > 40 && edge < 215);
        assertEquals(Color.BLACK, background.getPixel(39, 40)); // the original stays sharp

        tab(activity, R.id.tab_layout_editor, 1);
        assertTrue(in(activity, R.id.fl_editor) instanceof ColorBlurFragment);
        pick(activity, GREEN);
        Bitmap saved = save(activity);
        // Exact equality at the centre means the green colour blur fully covers the blurred
        // background there.
        assertEquals(GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void opacitySliderFadesTheSelectedTextSticker() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 1);
        // One cell filled red, so any non-red pixel in the middle third can only come from the
        // text sticker added next.
        fill(activity, 0, Color.RED);
        activity.findViewById(R.id.btn_collage_text).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.ed_input)).setText("WWW");
        activity.findViewById(R.id.btn_ok).performClick();
        idle();
        tab(activity, R.id.tab_text_option, 2);
        // Tab 2 of the text options and item 8 of its list lead to OpacityFragment, as the next
        // line checks.
        tapItem(activity, R.id.listTextEditor, 8);
        assertTrue(in(activity, R.id.bottom_menu) instanceof OpacityFragment);
        SeekBar bar = activity.findViewById(R.id.sb_opacity_sticker);
        // The slider starts at 255, fully opaque, so the first save must show some sticker pixels.
        assertEquals(255, bar.getProgress());
        assertTrue(notRed(save(activity)) > 0);
        // Progress 0 must reach the current sticker's opacity, after which the sampled middle
        // third must be entirely red.
        bar.setProgress(0);
        assertEquals(0, collage(activity).getCurrentSticker().getOpacity());
        assertEquals(0, notRed(save(activity)));
    }

    /** Pixels of the middle third (where the sticker sits) that are not the red photo. */
    private static int notRed(Bitmap saved) {
        int n = 0;
        // Samples every second row and column of the middle third; on a 300 × 300 save that is x
        // and y in 100, 102, …, 198, giving 50 × 50 = 2500 samples.
        for (int y = saved.getHeight() / 3; y < 2 * saved.getHeight() / 3; y += 2) {
            for (int x = saved.getWidth() / 3; x < 2 * saved.getWidth() / 3; x += 2) {
                if (saved.getPixel(x, y) != Color.RED) n++;
            }
        }
        return n;
    }
}
