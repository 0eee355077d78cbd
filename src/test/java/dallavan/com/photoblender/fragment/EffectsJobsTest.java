/*
 * Drives the effect tools of FunctionActivity end to end under Robolectric with native graphics.
 * pickPhoto paints a checkered photo, writes it as a PNG, launches the activity in function type 3
 * and answers its gallery request with that file. Each test opens one tool through the effects
 * row, changes a setting, and saves the tool and then the editor. It then compares pixels of the
 * resulting PNG against the untouched source photo. Every click is followed by a 300 ms advance of
 * the main looper, so posted and delayed work finishes before the next step.
 */
package dallavan.com.photoblender.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.JobSteps;
import dallavan.com.photoblender.activity.FunctionActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The photo editor's effect tools (type 3) from the launch intent: a 120x80 photo of 10 px
 * squares, orange and teal, with a grey centre row, picked in the gallery; each tool is opened
 * from the effects row, used and saved, then the editor's save PNG is read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsJobsTest {
    /**
     * Each channel differs between the colours. GREY has equal channels, which lets the hue and
     * warmth tests see any shift of a single channel.
     */
    private static final int ORANGE = Color.rgb(200, 120, 60), TEAL = Color.rgb(60, 140, 160), GREY = Color.rgb(128, 128, 128);
    private FunctionActivity activity;
    /**
     * Kept after set-up as the reference the saved pixels are compared with.
     */
    private Bitmap photo;

    @Before
    public void pickPhoto() throws Exception {
        photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        // Fills 10 px squares. (x + y) % 20 == 0 alternates orange and teal like a checkerboard,
        // so (0,0) is orange and (10,0) teal. The row at y == 40 (pixels 40..49) is grey whatever
        // the pattern would give, so pixel (60,45) is grey, (5,5) orange, (15,5) teal and (119,79)
        // orange.
        for (int x = 0; x < 120; x += 10) {
            for (int y = 0; y < 80; y += 10) {
                paint.setColor(y == 40 ? GREY : (x + y) % 20 == 0 ? ORANGE : TEAL);
                canvas.drawRect(x, y, x + 10, y + 10, paint);
            }
        }
        File file = JobSteps.writePng(photo, new File(RuntimeEnvironment.getApplication().getCacheDir(), "effects.png"));
        // setup() runs the activity through create, start and resume. The gallery request it
        // starts is then fetched with getNextStartedActivity and answered with the file path.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.FUNCTION_TYPE_3);
        activity = Robolectric.buildActivity(FunctionActivity.class, launch).setup().get();
        JobSteps.answerGallery(activity, shadowOf(activity).getNextStartedActivity(), file.getPath());
        idle();
    }

    private void idle() {
        // idleFor moves the looper clock forward, so messages delayed by up to 300 ms also run,
        // not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The tool buttons sit behind the effects row, so that row is opened before the tool's own
     * button is clicked.
     */
    private void openTool(int id) {
        click(R.id.btn_tool_effects);
        click(id);
    }

    private void tapItem(int listId, int position) {
        JobSteps.tapLaidOut(activity, listId, position, 1000);
        idle();
    }

    /** Saves the tool with toolSave, then the editor, and returns the PNG that reaches SaveActivity. */
    private Bitmap save(int toolSave) throws Exception {
        click(toolSave);
        click(R.id.btn_photo_save);
        Bitmap png = JobSteps.awaitSaved(activity, this::idle);
        assertEquals(120, png.getWidth());
        return png;
    }

    /**
     * Channel sum from 0 to 765, used as a rough brightness. Orange gives 380, teal 360, grey 384.
     */
    private static int lum(int c) {
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    @Test
    public void blurKeepsTheShapeSharpAndBlursOutside() throws Exception {
        openTool(R.id.btn_tool_blur);
        tapItem(R.id.blur_recycler, 1);
        Bitmap out = save(R.id.btn_blur_save);
        // (55,25) lies in a teal square near the middle and must come out bit-for-bit unchanged.
        assertEquals(photo.getPixel(55, 25), out.getPixel(55, 25));
        // a corner square's middle is mixed with its neighbours at the starting intensity
        assertTrue(Math.abs(Color.red(out.getPixel(5, 75)) - Color.red(photo.getPixel(5, 75))) > 20);
    }

    @Test
    public void splashLeavesColourInsideAndGreyOutside() throws Exception {
        openTool(R.id.btn_tool_splash);
        Bitmap out = save(R.id.btn_splash_save);
        // The centre pixel must keep its original colour.
        assertEquals(photo.getPixel(55, 25), out.getPixel(55, 25));
        int corner = out.getPixel(5, 5);
        // (5,5) was orange (red 200, blue 60). Only a grey pixel keeps red, green and blue within
        // 4 of each other.
        assertTrue(Math.abs(Color.red(corner) - Color.blue(corner)) < 4);
        assertTrue(Math.abs(Color.red(corner) - Color.green(corner)) < 4);
    }

    @Test
    public void flareIsDrawnOverThePhotoAtTheChosenOpacity() throws Exception {
        openTool(R.id.btn_tool_flare);
        tapItem(R.id.flares_rview, 2);
        ((SeekBar) activity.findViewById(R.id.flares_seekbar)).setProgress(80);
        Bitmap out = save(R.id.btn_flares_save);
        // the blue glow of group 3 lies on the light source, at 0.3 of the width and height
        int before = photo.getPixel(36, 24), after = out.getPixel(36, 24);
        // (36,24) is teal with blue 160, so the flare must push blue above 200 there.
        assertTrue(Color.blue(after) > Color.blue(before) + 40);
        // The far corner, away from the light source, stays exactly orange.
        assertEquals(photo.getPixel(119, 79), out.getPixel(119, 79));
    }

    @Test
    public void textureAndNoiseBlendTheChosenOverlay() throws Exception {
        openTool(R.id.btn_tool_overlay);
        // txt_noise is clicked before position 3 is tapped, so the item is picked from the list
        // that txt_noise shows.
        click(R.id.txt_noise);
        tapItem(R.id.overlay_recycler, 3);
        Bitmap out = save(R.id.btn_overlay_save);
        // screen blend of light grey at the default 40 % lightens every pixel
        for (int[] p : new int[][]{{5, 5}, {15, 5}, {60, 45}}) {
            // Samples an orange, a teal and a grey pixel. Each must gain more than 60 in channel
            // sum; orange, for example, must exceed 440.
            assertTrue(lum(out.getPixel(p[0], p[1])) > lum(photo.getPixel(p[0], p[1])) + 60);
        }
    }

    @Test
    public void brightnessAdjustBrightensAndHueLeavesGrey() throws Exception {
        openTool(R.id.btn_tool_overlay);
        click(R.id.btn_adjust);
        DiscreteSeekBar bar = activity.findViewById(R.id.adjust_seekbar);
        // The same bar first sets the default adjustment to 90, then serves the hue cell once that
        // cell is clicked.
        bar.setProgress(90);
        ViewGroup hueCell = activity.findViewById(R.id.img_adjust_3);
        // Checks that img_adjust_3 really is the hue cell, so the later assertions test hue and
        // not some other adjustment.
        assertEquals("Hue", ((TextView) hueCell.getChildAt(1)).getText().toString());
        click(R.id.img_adjust_3);
        bar.setProgress(75);
        Bitmap out = save(R.id.btn_overlay_save);
        // brightness 90 adds 0.2 of white; the hue cell turns hue, which keeps grey grey
        int grey = out.getPixel(60, 45);
        // 0.2 of 255 is 51, so grey 128 becomes 179 in red. Green and blue must match red within
        // 2.
        assertEquals(128 + 51, Color.red(grey), 2);
        assertEquals(Color.red(grey), Color.green(grey), 2);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        // Orange must not be only brightened: the hue change moves its red channel away from 200 +
        // 51.
        assertNotEquals(Color.red(ORANGE) + 51, Color.red(out.getPixel(5, 5)), 2);
    }

    @Test
    public void warmthSliderWarmsTheSavedPicture() throws Exception {
        openTool(R.id.btn_tool_overlay);
        click(R.id.btn_adjust);
        click(R.id.img_adjust_5);
        DiscreteSeekBar bar = activity.findViewById(R.id.adjust_seekbar);
        // Progress 25 on the warmth cell selected by img_adjust_5.
        bar.setProgress(25);
        Bitmap out = save(R.id.btn_overlay_save);
        // the slider's warm end lifts red and lowers blue of the grey row
        int grey = out.getPixel(60, 45);
        // Grey 128 goes to red 168 and blue 88, a shift of 40 each way, while green stays at 128.
        assertEquals(168, Color.red(grey), 2);
        assertEquals(128, Color.green(grey), 2);
        assertEquals(88, Color.blue(grey), 2);
    }
}
