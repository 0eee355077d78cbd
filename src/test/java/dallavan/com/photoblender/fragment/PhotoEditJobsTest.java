/*
 * Drives the photo editor inside FunctionActivity for function types 3, 6 and 8. open builds a
 * two-colour photo, writes it to the cache, launches the activity and answers its gallery request.
 * It then returns the fragment placed in content_main. Tests move between the editor, content
 * fragments and bottom menus by clicking view ids, tapping RecyclerView rows, sending raw touch
 * events and pressing back, and the main looper is advanced 100 ms after each step. Results are
 * read from the PNG that save obtains through JobSteps.awaitSaved; near allows for small colour
 * differences.
 */
package dallavan.com.photoblender.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.JobSteps;
import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.fragment.sticker.OpacityFragment;
import dallavan.com.photoblender.fragment.sticker.StickerEditorFragment;
import dallavan.com.photoblender.fragment.text.TextBottomMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** The photo editor (types 3, 6, 8) driven from FunctionActivity; results read from the saved PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditJobsTest {
    /**
     * Set by open, which every test calls first; the helpers below read it.
     */
    private FunctionActivity activity;

    /** Opens the editor on a 400x300 photo: left half `left`, right half `right`. */
    private PhotoEditFragment open(int type, int left, int right) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // eraseColor fills the whole photo with left, then the loop overwrites columns 200..399.
        // So every x below 200 is left and every x from 200 on is right.
        photo.eraseColor(left);
        for (int x = 200; x < 400; x++) for (int y = 0; y < 300; y++) photo.setPixel(x, y, right);
        File file = JobSteps.writePng(photo, new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, type);
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        // Lets posted start-up work run before the gallery intent is fetched and answered.
        idle();
        JobSteps.answerGallery(activity, shadowOf(activity).getNextStartedActivity(), file.getAbsolutePath());
        idle();
        // Throws ClassCastException if anything other than the editor holds content_main once the
        // photo is picked.
        return (PhotoEditFragment) content();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private Fragment bottom() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void tapItem(int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Each call sends one event with equal down and event times and is followed by idle. A gesture
     * is therefore built from separate DOWN, MOVE and UP calls.
     */
    private void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    /** Presses Save and reads the PNG the save screen is opened with. */
    private Bitmap save() throws Exception {
        tap(R.id.btn_photo_save);
        return JobSteps.awaitSaved(activity, PhotoEditJobsTest::idle);
    }

    /**
     * Passes when the summed red, green and blue differences are below 40; alpha is ignored. A
     * pixel off by 10 in each channel sums to 30 and passes.
     */
    private static boolean near(int c, int expected) {
        return Math.abs(Color.red(c) - Color.red(expected)) + Math.abs(Color.green(c) - Color.green(expected))
                + Math.abs(Color.blue(c) - Color.blue(expected)) < 40;
    }

    @Test
    public void saveKeepsThePhoto() throws Exception {
        // Type 6 saved without any edit must give back the exact photo, size and colours.
        open(6, Color.RED, Color.BLUE);
        Bitmap saved = save();
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(10, 150));
        assertEquals(Color.BLUE, saved.getPixel(390, 150));
    }

    @Test
    public void editRotatesAndCropsToTheChosenRatio() throws Exception {
        open(3, Color.RED, Color.BLUE);
        tap(R.id.btn_tool_edit);
        assertTrue(content() instanceof EditFragment);
        // Rotating clockwise first turns the photo to portrait, with the red left half moved to
        // the top, before the crop is chosen.
        tap(R.id.btn_rotate_right);
        tap(R.id.btn_crop);
        assertTrue(content() instanceof RatioCropFragment);
        tapItem(R.id.recycler_ratio, 5); // 1:1
        tap(R.id.btn_crop_done);
        tap(R.id.btn_edit_save);
        assertTrue(content() instanceof PhotoEditFragment);
        Bitmap saved = save();
        // 400x300 turned clockwise is 300x400 with red on top; its 1:1 crop is fitted to the screen width.
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen, saved.getWidth());
        assertEquals(screen, saved.getHeight());
        // Near the top edge lies the former left half, which is red; near the bottom edge the blue
        // half.
        assertTrue(near(saved.getPixel(screen / 2, 5), Color.RED));
        assertTrue(near(saved.getPixel(screen / 2, screen - 5), Color.BLUE));
    }

    @Test
    public void rotatedPhotoKeepsItsSizeNotTheViewsOnSave() throws Exception {
        open(3, Color.RED, Color.BLUE);
        tap(R.id.btn_tool_edit);
        // Rotating counter-clockwise turns 400x300 into 300x400 with the blue right half moved to
        // the top.
        tap(R.id.btn_rotate_left);
        tap(R.id.btn_edit_save);
        Bitmap saved = save();
        // The saved size follows the rotated bitmap, 300x400, not the size of the view that shows
        // it.
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(150, 5));
    }

    @Test
    public void stickerIsPlacedWithItsOpacityAndMerged() throws Exception {
        // An all-black photo makes the merged sticker's colour equal to its own colour scaled by
        // its alpha.
        open(8, Color.BLACK, Color.BLACK);
        tap(R.id.btn_tool_sticker);
        assertTrue(bottom() instanceof StickerFragment);
        tapItem(R.id.rv_sticker_child, 0);
        assertTrue(bottom() instanceof StickerEditorFragment);
        View photo = activity.findViewById(R.id.img_photo_edit);
        // A tap at the photo's centre, on the sticker just placed, opens the opacity panel.
        touch(photo, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f);
        touch(photo, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f);
        assertTrue(bottom() instanceof OpacityFragment);
        ((SeekBar) activity.findViewById(R.id.seekbar_opacity)).setProgress(0);
        activity.onBackPressed();
        idle();
        // The panel's bar (0..235, 20 below the alpha) dragged from its start to its middle:
        // the sticker at alpha 118 + 20 over the black photo.
        View bar = activity.findViewById(R.id.sticker_opacity_seekbar);
        touch(bar, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
        tap(R.id.btn_done);
        assertNull(bottom());
        Bitmap sticker = BitmapFactory.decodeStream(activity.getAssets().open("sticker/1/001.webp"));
        int expected = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        // (200,150) is the photo's centre, where the sticker is placed. Its red and green are
        // expected as sticker colour × 138 / 255 within 6; a channel of 255 should come out near
        // 138.
        int got = save().getPixel(200, 150);
        // The hex string of the pixel is the failure message, so a mismatch shows the whole
        // colour.
        assertEquals(Integer.toHexString(got), Color.red(expected) * 138 / 255, Color.red(got), 6);
        assertEquals(Integer.toHexString(got), Color.green(expected) * 138 / 255, Color.green(got), 6);
    }

    @Test
    public void textIsTypedStyledAndMerged() throws Exception {
        open(3, Color.BLACK, Color.BLACK);
        tap(R.id.btn_tool_text);
        assertTrue(content() instanceof TextStickerFragment);
        ((EditText) activity.findViewById(R.id.txt_input)).setText("HI");
        tap(R.id.btn_save_input);
        assertTrue(bottom() instanceof TextBottomMenuFragment);
        tapItem(R.id.recycle_view, 2); // red
        tap(R.id.btn_tab_style);
        ((SeekBar) activity.findViewById(R.id.sb_size_text)).setProgress(50);
        tap(R.id.btn_text_done);
        assertNull(bottom());
        Bitmap saved = save();
        int red = 0;
        // Counts every pixel of the 400x300 result close to the chosen swatch colour. More than
        // 500 shows the text was drawn in that colour at the set size.
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) if (near(saved.getPixel(x, y), 0xFFF44336)) red++;
        assertTrue("red text pixels: " + red, red > 500);
        // The corner stays black, so the text was not spread over the whole photo.
        assertEquals(Color.BLACK, saved.getPixel(5, 5));
    }

    @Test
    public void backPopsTheMenuThenHidesTheEffectsRowThenAsksToExit() throws Exception {
        // Back closes, in turn, an open bottom menu, then the shown effects row, and only then
        // asks to leave.
        PhotoEditFragment editor = open(3, Color.RED, Color.BLUE);
        tap(R.id.btn_tool_sticker);
        activity.onBackPressed();
        idle();
        assertNull(bottom());
        tap(R.id.btn_tool_text);
        ((EditText) activity.findViewById(R.id.txt_input)).setText("HI");
        tap(R.id.btn_save_input);
        // Back from the text menu also merges the text, after which the editor is again in
        // content_main.
        activity.onBackPressed(); // the text menu closes and the text is merged
        idle();
        assertNull(bottom());
        assertTrue(content() instanceof PhotoEditFragment);
        tap(R.id.btn_tool_effects);
        // menuShown is read straight off the editor fragment to see the effects row state.
        assertTrue(editor.menuShown);
        activity.onBackPressed();
        idle();
        assertFalse(editor.menuShown);
        assertFalse(activity.findViewById(R.id.menu_effects).isShown());
        // With the row still open, back must not show the exit dialog yet.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
        activity.onBackPressed();
        idle();
        // With nothing left open, back shows the dialog tagged AdDialogFragment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
    }
}
