/*
 * Exercises the square-making flow. pickPhoto launches MainActivity, clicks its second function
 * button and starts FunctionActivity with the intent that click produced. It then answers the
 * gallery request with a 120x80 red photo carrying a blue stripe on x 0..29. Each test opens a
 * tool panel in square_bottombar, sets it up, and saves through that panel's own button; save
 * reads the PNG through JobSteps.awaitSaved and asserts it is square. Here idle runs only tasks
 * already due on the main looper, without moving its clock.
 */
package dallavan.com.photoblender.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.JobSteps;
import dallavan.com.photoblender.MainActivity;
import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.feature.square.CascadeFragment;
import dallavan.com.photoblender.feature.square.SquareBlurFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

/**
 * The square flow (type 2) from the launch intent: a 120x80 photo, red with a blue stripe on its
 * left quarter, picked in the gallery; each tool's panel is driven and the saved PNG is read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareJobsTest {
    private FunctionActivity activity;

    @Before
    public void pickPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The rectangle's right edge is exclusive, so the stripe covers x 0..29 and x 30 onwards
        // is red.
        canvas.drawRect(0, 0, 30, 80, blue);
        File file = JobSteps.writePng(photo, new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        // Going through MainActivity checks that its button builds the intent FunctionActivity
        // expects, instead of hand-writing that intent.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.btn_function_2).performClick();
        Intent launch = shadowOf(launcher).getNextStartedActivity();
        activity = Robolectric.buildActivity(FunctionActivity.class, launch).setup().get();
        JobSteps.answerGallery(activity, shadowOf(activity).getNextStartedActivity(), file.getPath());
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void tapItem(int listId, int position) {
        JobSteps.tapLaidOut(activity, listId, position, 1000);
        idle();
    }

    private Fragment panel() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.square_bottombar);
    }

    /** Presses the save button given and returns the PNG that reaches SaveActivity. */
    private Bitmap save(int saveButton) throws Exception {
        click(saveButton);
        Bitmap png = JobSteps.awaitSaved(activity, this::idle);
        // Every tool in this flow must output a square image.
        assertEquals(png.getWidth(), png.getHeight());
        return png;
    }

    /**
     * Compares the four bytes of each colour, alpha, red, green and blue, each within 11.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) < 12);
        }
    }

    private static int blue(int color) {
        return Color.blue(color);
    }

    private Bitmap asset(String path) throws Exception {
        // try-with-resources closes the asset stream once it is decoded.
        try (InputStream in = activity.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void blurBackgroundFollowsTheSlider() throws Exception {
        click(R.id.btn_square_blur);
        SquareBlurFragment panel = (SquareBlurFragment) panel();
        SeekBar bar = activity.findViewById(R.id.square_blur_seekbar);
        bar.setProgress(0);
        // setProgress alone calls only onProgressChanged, so the panel's onStopTrackingTouch is
        // called by hand to apply the value as a drag would.
        panel.onStopTrackingTouch(bar);
        Bitmap sharp = save(R.id.btn_square_save);
        click(R.id.btn_square_blur);
        // The panel is looked up again because the first save closed it, and reopening adds a
        // fresh instance.
        panel = (SquareBlurFragment) panel();
        bar = activity.findViewById(R.id.square_blur_seekbar);
        bar.setProgress(100);
        panel.onStopTrackingTouch(bar);
        // This time the blur panel's own save button is used rather than the screen's general one.
        Bitmap blurred = save(R.id.btn_save_blur);
        assertEquals(120, blurred.getWidth());
        // the photo fitted in the middle stays sharp
        assertEquals(Color.RED, sharp.getPixel(60, 60));
        // The 120x80 photo is fitted into the middle of the 120x120 square, so (60,60) is photo
        // red and (5,60) stripe blue in both results.
        assertEquals(Color.RED, blurred.getPixel(60, 60));
        assertEquals(Color.BLUE, blurred.getPixel(5, 60));
        // the band above it is the photo's centre, blurred: blue runs over the stripe's edge
        assertTrue(blue(sharp.getPixel(24, 5)) < 30);
        // At (24,5) the sharp band shows under 30 blue, while the strongest blur spreads the
        // stripe's blue past 60.
        assertTrue(blue(blurred.getPixel(24, 5)) > 60);
        // Saving also closes the panel.
        assertNull(panel());
    }

    @Test
    public void cascadeStacksSmallerCopies() throws Exception {
        click(R.id.btn_square_cascade);
        assertTrue(panel() instanceof CascadeFragment);
        // the 0.6 copy puts its stripe where the photo is red
        Bitmap three = save(R.id.btn_save_square_cascade);
        // x 33 lies just past the photo's own stripe, so only a scaled copy's stripe can make it
        // blue.
        assertEquals(Color.BLUE, three.getPixel(33, 60));
        click(R.id.btn_square_cascade);
        ((SeekBar) activity.findViewById(R.id.seekbar_scount)).setProgress(0);
        Bitmap none = save(R.id.btn_save_square_cascade);
        assertEquals(Color.RED, none.getPixel(33, 60));
    }

    @Test
    public void patternPaintsBehindThePhotoAndNoneDropsIt() throws Exception {
        click(R.id.btn_square_background);
        tapItem(R.id.recycler_square_bg, 1);
        // Item 1 and then item 0 are tapped in turn; the save must then show the pattern_1 asset
        // behind the photo.
        tapItem(R.id.recycler_square_bg, 0);
        Bitmap pattern = asset("square_bg/pattern/1/pattern_1.jpg");
        Bitmap painted = save(R.id.btn_save_sbg);
        // (60,5) in the 120 px square is at 1/2 of the width and 1/24 of the height, so it is
        // compared with the pattern pixel at the same proportions.
        assertNear(pattern.getPixel(pattern.getWidth() / 2, pattern.getHeight() / 24), painted.getPixel(60, 5));
        assertEquals(Color.RED, painted.getPixel(60, 60));
        click(R.id.btn_square_background);
        // Tapping item 0 again leaves no pattern, so the band at (60,5) must differ from the
        // painted one.
        tapItem(R.id.recycler_square_bg, 0);
        Bitmap plain = save(R.id.btn_save_sbg);
        assertTrue(plain.getPixel(60, 5) != painted.getPixel(60, 5));
    }

    @Test
    public void frameIsLaidOverTheSquare() throws Exception {
        click(R.id.btn_square_frame);
        // Row 2 should lay border_2.png over the square; its top-left pixel must appear unchanged
        // in the result while the centre stays photo red.
        tapItem(R.id.recycler_square_frame, 2);
        Bitmap frame = asset("square_frame/frame/border_2.png");
        Bitmap framed = save(R.id.btn_save_square_frame);
        assertEquals(frame.getPixel(0, 0), framed.getPixel(0, 0));
        assertEquals(Color.RED, framed.getPixel(60, 60));
    }

    @Test
    public void popularPresetAppliesItsLook() throws Exception {
        click(R.id.btn_square_popular);
        tapItem(R.id.recycler_popular, 2); // "Cascade|blur=25,count=3"
        Bitmap png = save(R.id.btn_save_popular);
        // The preset stacks three copies, so x 33 turns blue as in the cascade test.
        assertEquals(Color.BLUE, png.getPixel(33, 60));
    }

    @Test
    public void cropMakesThePhotoSquare() throws Exception {
        click(R.id.btn_square_crop);
        // The crop screen is shown in content_square and is removed again when its save button is
        // pressed.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_square));
        click(R.id.btn_save);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_square));
        Bitmap png = save(R.id.btn_square_save);
        // the centre 80x80 of the photo fills the whole square: no blurred band
        assertEquals(80, png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(3, 40));
        assertEquals(Color.RED, png.getPixel(40, 3));
    }

    @Test
    public void backClosesThePanelThenOffersExit() {
        click(R.id.btn_square_frame);
        activity.onBackPressed();
        idle();
        assertNull(panel());
        click(R.id.btn_square_crop);
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_square));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
        activity.onBackPressed();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
    }
}
