/*
 * Checks the filter path of a collage from start to end. A two-cell home collage gets red and blue
 * photos, and the top cell is selected by touch. Its editor menu opens FilterFragment, where the
 * Mono entry is applied and the collage returns. The saved PNG must then show only the top cell
 * greyed. It borrows the collage helpers from CollageJobsTest and taps list items through
 * JobSteps.tapLaidOut.
 */
package dallavan.com.photoblender.fragment;

import static dallavan.com.photoblender.fragment.CollageJobsTest.collage;
import static dallavan.com.photoblender.fragment.CollageJobsTest.fill;
import static dallavan.com.photoblender.fragment.CollageJobsTest.home;
import static dallavan.com.photoblender.fragment.CollageJobsTest.idle;
import static dallavan.com.photoblender.fragment.CollageJobsTest.open;
import static dallavan.com.photoblender.fragment.CollageJobsTest.save;
import static dallavan.com.photoblender.fragment.CollageJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lib.collageview.photo.view.PhotoView;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.lib_filter.filter.FilterFragment;
import dallavan.com.photoblender.JobSteps;
import dallavan.com.photoblender.activity.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A collage cell filtered in FilterFragment, read back from the saved file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageFilterJobTest {

    private static void tapItem(FunctionActivity activity, int list, int position) {
        // The 2000 px layout lets the list bind holders for positions that would otherwise lie off
        // screen. Idle lets the fragment change the tap causes settle.
        JobSteps.tapLaidOut(activity, list, position, 2000);
        idle();
    }

    @Test
    public void monoFilterGreysTheSelectedCellOnly() throws Exception {
        FunctionActivity activity = home();
        // This opens the first two-cell template of tab 1's type, and fill then puts red in cell 0
        // and blue in cell 1.
        open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        PhotoView top = collage(activity).getPhotoViewList().get(0);
        touch(collage(activity), top.getBounds().centerX(), top.getBounds().centerY());
        tapItem(activity, R.id.listEditor, 1); // filter
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof FilterFragment);
        tapItem(activity, R.id.filter_list, 1); // Mono
        activity.findViewById(R.id.btn_filter_apply).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof CollageFragment);
        Bitmap saved = save(activity);
        int w = saved.getWidth(), h = saved.getHeight();
        // The top cell must read exactly as the grey rgb(54,54,54) that Mono makes of pure red.
        // The unselected bottom cell keeps its exact blue.
        assertEquals(Color.rgb(54, 54, 54), saved.getPixel(w / 2, h / 4));
        assertEquals(Color.BLUE, saved.getPixel(w / 2, h * 3 / 4));
    }
}
