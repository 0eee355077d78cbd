/*
 * Drives the collage screen of FunctionActivity under Robolectric as a user would. openCollage
 * launches it, taps the first template and sets the activity and collage fields, so every test
 * calls it first. The other helpers add or retype text and tap stickers, tabs and list items, each
 * ending in idle() so posted work and fragment transactions finish. Assertions read the current
 * sticker, the fragments in the content_main and bottom_menu containers, and rendered pixels,
 * which native graphics mode makes real.
 */
package dallavan.com.photoblender.fragments.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lib.collageview.CollageView;
import com.lib.collageview.sticker.text.StickerTextBitmap;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.editor.OpacityFragment;
import dallavan.com.photoblender.fragment.CollageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Text stickers in the photo collage (type 5): added, edited, styled, saved, undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageTextJobsTest {
    private FunctionActivity activity;
    private CollageView collage;

    /**
     * Advances the main looper clock by 20 ms and runs every task due by then, so posted work and
     * pending fragment transactions finish; tasks scheduled later stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Launches type 5 and taps the first template of the home list. */
    private void openCollage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra("0x00", 5);
        // setup() runs create, start, resume and visible, so the views are attached and laid out
        // before they are searched.
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        idle();
        RecyclerView list = find(activity.findViewById(R.id.content_main), RecyclerView.class);
        clickable(list.getChildAt(0)).performClick();
        idle();
        collage = activity.findViewById(R.id.collageview);
        draw();
    }

    /**
     * Pre-order, depth-first search: returns v itself if it has the type and is shown, else the
     * first match among its children, or null. Because isShown needs every ancestor to be visible,
     * nothing under a hidden group can match.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Returns v if it has a click listener, else the first such descendant in depth-first order,
     * or null; the loop condition doubles as the ViewGroup check.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    private Bitmap draw() {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.ed_input)).setText(text);
        activity.findViewById(R.id.btn_ok).performClick();
        idle();
        draw();
    }

    /** A touch on the screen around the collage brings up the collage menu. */
    private void menu() {
        // Only a DOWN at (2, 2) is sent, with no UP; the helper relies on the menu opening on the
        // down alone.
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.main_collage_view).dispatchTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        idle();
    }

    private void addText(String text) {
        menu();
        activity.findViewById(R.id.btn_collage_text).performClick();
        idle();
        type(text);
    }

    private void tapCurrentSticker() {
        // Entries 0-1 and 4-5 are used as opposite corners, so their midpoint is the sticker's
        // centre: corners (100, 200) and (300, 260) give a tap at (200, 230).
        float[] c = collage.getCurrentSticker().corners();
        float x = (c[0] + c[4]) / 2, y = (c[1] + c[5]) / 2;
        long t = SystemClock.uptimeMillis();
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private Fragment in(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private StickerTextBitmap text() {
        return (StickerTextBitmap) collage.getCurrentSticker();
    }

    /**
     * Tabs are numbered from 1 here, so tab(1) selects index 0; a number past the tab count makes
     * getTabAt return null.
     */
    private void tab(int number) {
        ((TabLayout) activity.findViewById(R.id.tab_text_option)).getTabAt(number - 1).select();
        idle();
    }

    private void tapItem(int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // Scrolling and idling first lays the item out; findViewHolderForAdapterPosition gives
        // null for a position with no laid-out view.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Smallest and largest x of opaque pixels in the top rows of the sticker picture. */
    private int[] firstLineSpan() {
        Bitmap b = text().getContent();
        // If the top third has no opaque pixel, the result is {width, -1, width}, which fails the
        // callers' span[1] >= span[0] check.
        int min = b.getWidth(), max = -1;
        for (int y = 0; y < b.getHeight() / 3; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // The unsigned shift gives an alpha of 0..255; only fully opaque pixels count, so
                // anti-aliased edges are left out.
                if ((b.getPixel(x, y) >>> 24) == 255) {
                    min = Math.min(min, x);
                    max = Math.max(max, x);
                }
            }
        }
        return new int[]{min, max, b.getWidth()};
    }

    @Test
    public void textButtonAddsStickerTappingItEditsAndEmptyTextIsRefused() {
        openCollage();
        addText("Hello");
        assertEquals(1, collage.getStickerViewList().size());
        assertEquals("Hello", text().getText());
        assertTrue(in(R.id.bottom_menu) instanceof OptionFragment);

        // Tapping the sticker reopens the input with its text; confirming then edits that same
        // sticker, trimmed, instead of adding one.
        tapCurrentSticker();
        EditText input = activity.findViewById(R.id.ed_input);
        assertEquals("Hello", input.getText().toString());
        type("  Bye ");
        assertEquals(1, collage.getStickerViewList().size());
        assertEquals("Bye", text().getText());
        // Back closes the option bar and the tab above it.
        activity.onBackPressed();
        idle();
        assertTrue(in(R.id.content_main) instanceof CollageFragment);
        assertTrue(in(R.id.bottom_menu) instanceof dallavan.com.photoblender.editor.MenuParentFragment);

        // A blank text is refused: there is still one sticker, and the input closes back to the
        // collage.
        addText("   ");
        assertEquals(1, collage.getStickerViewList().size());
        assertTrue(in(R.id.content_main) instanceof CollageFragment);
    }

    /** Taps save and reads the picture the collage wrote. */
    private Bitmap save() throws InterruptedException {
        activity.findViewById(R.id.btn_save).performClick();
        Intent saved = null;
        // A save ends by starting another activity, which is polled up to 300 times. Each round
        // advances the looper 20 ms and sleeps 10 ms so work off the main thread can run, so a
        // failed save takes at least 3 s.
        for (int i = 0; i < 300 && saved == null; i++) {
            idle();
            saved = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(saved);
        return BitmapFactory.decodeFile(saved.getStringExtra("save_img_file_path"));
    }

    @Test
    public void optionTabsStyleTheTextAndTheSavedCollageShowsIt() throws Exception {
        openCollage();
        // A one-letter line above a wide one, so where the first line sits within the picture
        // width shows the alignment.
        addText("i\nWWWW");
        // The first tab (colour) opens above the bar once it is laid out.
        assertTrue(in(R.id.content_main) instanceof TextBackgroundFragment);
        tapItem(R.id.recycle_view_backgound, 2);
        assertEquals(0xFFF44336, text().getTextPaint().getColor());

        tab(2);
        ((SeekBar) activity.findViewById(R.id.sb_size_text)).setProgress(26);
        assertEquals(26, text().getSizeProgress());
        tab(1);
        tab(2);
        // A new size tab starts from the sticker's size (40 is progress 26), then takes 54.
        SeekBar size = activity.findViewById(R.id.sb_size_text);
        assertEquals(26, size.getProgress());
        size.setProgress(40);
        assertEquals(54, text().getSizeProgress() + 14);
        ((SeekBar) activity.findViewById(R.id.sb_padding_text)).setProgress(30);
        assertEquals(30, text().getPaddingProgress());

        activity.findViewById(R.id.ic_right_alignment).performClick();
        // Right alignment puts the short line in the right half: in a picture 400 wide, its
        // leftmost opaque x must exceed 200.
        int[] span = firstLineSpan();
        // The text stays opaque (alignment once set the alpha to 17..19).
        assertTrue("right-aligned short line", span[1] >= span[0] && span[0] > span[2] / 2);
        activity.findViewById(R.id.ic_left_alignment).performClick();
        span = firstLineSpan();
        assertTrue("left-aligned short line", span[1] >= span[0] && span[1] < span[2] / 2);

        tab(1);
        // After the ten colours come the background pictures of assets bg/.
        assertEquals(0, text().getContent().getPixel(0, 0) >>> 24);
        tapItem(R.id.recycle_view_backgound, 10);
        assertEquals(255, text().getContent().getPixel(0, 0) >>> 24);
        tab(3);
        android.graphics.Typeface before = text().getTextPaint().getTypeface();
        tapItem(R.id.listTextEditor, 7);
        assertNotEquals(before, text().getTextPaint().getTypeface());

        Bitmap file = save();
        int red = 0;
        // Every second pixel in each direction is sampled, a quarter of the file, and only exact
        // matches of the text colour picked at position 2 count.
        for (int y = 0; y < file.getHeight(); y += 2) {
            for (int x = 0; x < file.getWidth(); x += 2) {
                if (file.getPixel(x, y) == 0xFFF44336) red++;
            }
        }
        assertTrue("text colour in the saved file: " + red, red > 20);
    }

    @Test
    public void shadowAndStrokeToolsDrawAroundTheTextInTheSavedCollage() throws Exception {
        openCollage();
        addText("WWW");
        tapItem(R.id.recycle_view_backgound, 2);
        tab(3);
        // Tools 2 and 3 add the outline and the shadow that the scan below looks for.
        tapItem(R.id.listTextEditor, 2);
        tapItem(R.id.listTextEditor, 3);
        Bitmap file = save();
        // Red text, then its white outline, then the dark shadow cast down and right.
        int shadow = 0, outlined = 0;
        for (int y = 0; y < file.getHeight(); y++) {
            // Stopping 12 short of the width keeps the look-ahead up to x + 11 inside the bitmap.
            for (int x = 0; x < file.getWidth() - 12; x++) {
                int p = file.getPixel(x, y), r = (p >> 16) & 255;
                if (r < 150 && r == (p & 255)) shadow++;
                // Only a right edge of the text colour starts a check: this pixel has that colour
                // and the next one does not.
                if (p != 0xFFF44336 || file.getPixel(x + 1, y) == p) continue;
                // Pure white (-1) must appear within the next five pixels, or the edge has no
                // outline.
                int i = x + 1;
                while (i < x + 6 && file.getPixel(i, y) != -1) i++;
                // After the white, pixels with red above 150 are skipped, and a darker one before
                // x + 12 counts the edge. For example, text at 100, white at 102, light up to 105
                // and dark at 106 gives i = 106 < 112.
                if (i == x + 6) continue;
                while (i < x + 12 && ((file.getPixel(i, y) >> 16) & 255) > 150) i++;
                if (i < x + 12) outlined++;
            }
        }
        assertTrue("shadow pixels: " + shadow, shadow > 20);
        assertTrue("outlined edges: " + outlined, outlined > 5);
    }

    @Test
    public void textToolsReachTheStickerAndExpandClosesTheTab() {
        openCollage();
        addText("Hi");
        tab(3);
        // Tool 8 opens the opacity bar in bottom_menu, and back returns to the text option bar.
        tapItem(R.id.listTextEditor, 8);
        assertTrue(in(R.id.bottom_menu) instanceof OpacityFragment);
        activity.onBackPressed();
        idle();
        draw();
        assertTrue(in(R.id.bottom_menu) instanceof OptionFragment);
        tab(3);
        tapItem(R.id.listTextEditor, 4);
        assertTrue(in(R.id.content_main) instanceof TextInputFragment);
        activity.findViewById(R.id.btn_cancel).performClick();
        idle();
        tab(3);
        activity.findViewById(R.id.ivExpand).performClick();
        idle();
        assertTrue(in(R.id.content_main) instanceof CollageFragment);
        tab(3);
        tapItem(R.id.listTextEditor, 0);
        assertEquals(0, collage.getStickerViewList().size());
    }

    @Test
    public void collageActionsUndoRedoAndClearTheStickers() {
        openCollage();
        addText("One");
        addText("Two");
        CollageFragment cf = (CollageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CollageFragment.class.getSimpleName());
        // Undo removes the last added sticker, and redo brings it back.
        cf.onCollageUndo();
        assertEquals(1, collage.getStickerViewList().size());
        cf.onCollageRedo();
        assertEquals(2, collage.getStickerViewList().size());
        cf.onClearCollage();
        assertEquals(0, collage.getStickerViewList().size());
        // Clearing is one undo step, so a single undo restores both stickers.
        cf.onCollageUndo();
        assertEquals(2, collage.getStickerViewList().size());
    }
}
