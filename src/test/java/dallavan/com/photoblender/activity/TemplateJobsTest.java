/*
 * Covers function types 4 and 1, where photos picked in the gallery open TemplateListFragment.
 * Saving renders the chosen template with each photo in its cell, and the test reads the saved PNG
 * back pixel by pixel. Both pick overloads launch the type, fill the leading slots of the sized
 * slot list the gallery intent carries, and answer the gallery. The remaining slots stay as the
 * activity sent them. HubJobsTest supplies launch, idle and content, and JobSteps answers the
 * gallery and reads the saved file.
 */
package dallavan.com.photoblender.activity;

import static dallavan.com.photoblender.activity.HubJobsTest.content;
import static dallavan.com.photoblender.activity.HubJobsTest.idle;
import static dallavan.com.photoblender.activity.HubJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.core.AdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.lib_gallery.GalleryJobsTest;
import dallavan.com.lib_gallery.model.PhotoModel;
import dallavan.com.photoblender.JobSteps;

import lib.collage.templates.fragment.TemplateListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Types 4 and 1: picked photos go to the template list, a picked template is saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateJobsTest {

    /** Launches the type, answers its gallery with the photos in the first slots. */
    private FunctionActivity pick(int type, int... colors) throws Exception {
        // Writes one photo per colour through the gallery test helper and passes their paths on in
        // the same order.
        return pick(type, GalleryJobsTest.putPhotos(colors));
    }

    private FunctionActivity pick(int type, ArrayList<String> paths) {
        FunctionActivity activity = launch(type);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The slot list is taken straight from the outgoing intent. Slots past paths.size() keep
        // their original entries, and more paths than slots would throw IndexOutOfBoundsException.
        ArrayList<PhotoModel> slots = gallery.getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST");
        for (int i = 0; i < paths.size(); i++) {
            slots.set(i, new PhotoModel(paths.get(i)));
        }
        JobSteps.answerGallery(activity, gallery, slots);
        idle();
        return activity;
    }

    @Test
    public void pickedTemplateIsSavedWithPhotosInItsCells() throws Exception {
        FunctionActivity activity = pick(4, Color.RED, Color.GREEN, Color.BLUE);
        assertTrue(content(activity) instanceof TemplateListFragment);
        RecyclerView templates = activity.findViewById(R.id.rv_templates);
        // Three picked photos give six templates in this list.
        assertEquals(6, templates.getAdapter().getItemCount());
        // The second three-photo template: one tall cell on the left, two on the right.
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        activity.findViewById(R.id.btn_template_save).performClick();
        Bitmap picture = JobSteps.awaitSaved(activity, HubJobsTest::idle);
        // The points are fractions of a 1080-pixel square: 270 is a quarter, 540 a half and 810
        // three quarters. So (270,540) is mid left cell, and (810,270) and (810,810) are the
        // middles of the right cells. (540,1), on the centre line at the top edge, must be white
        // because no photo is drawn there.
        assertEquals(Color.RED, picture.getPixel(270, 540));
        assertEquals(Color.GREEN, picture.getPixel(810, 270));
        assertEquals(Color.BLUE, picture.getPixel(810, 810));
        assertEquals(Color.WHITE, picture.getPixel(540, 1));
    }

    @Test
    public void cameraPhotoIsSavedUprightAsItsExifSays() throws Exception {
        // Stored sideways (red left, blue right); orientation 6 turns it 90° clockwise: red on top, blue below.
        Bitmap sideways = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sideways);
        canvas.drawColor(Color.RED);
        // Clipping to the right half limits the second drawColor to x 200 to 400, which paints
        // that half blue.
        canvas.clipRect(200, 0, 400, 200);
        canvas.drawColor(Color.BLUE);
        // The file goes into the public Pictures folder of Robolectric's external storage.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "camera.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG shifts colours slightly even at quality 100, so the assertions below test
            // colour ranges instead of exact values.
            sideways.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Only the EXIF tag is rewritten and the stored pixels stay sideways, so an upright result
        // can only come from the app reading the tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A single path fills slot 0 only.
        FunctionActivity activity = pick(4, new ArrayList<>(Collections.singletonList(file.getAbsolutePath())));
        // The first one-photo template: one square cell, the photo centre-cropped into it.
        activity.findViewById(R.id.btn_template_save).performClick();
        Bitmap picture = JobSteps.awaitSaved(activity, HubJobsTest::idle);
        // Rotated, the photo is 200 wide and 400 tall, with red on top and blue below.
        // Centre-cropped into the square, the top half is red and the bottom half blue, so the x
        // of each sample does not matter.
        int top = picture.getPixel(810, 270), bottom = picture.getPixel(270, 810);
        assertTrue(Integer.toHexString(top), Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Integer.toHexString(bottom), Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    }

    @Test
    public void pickWithOneLoadedNativeAdOpensTheTemplates() throws Exception {
        // A stub ad with a headline and a call to action, and null for everything else, goes into
        // AdManager's shared list. The pick path then sees one loaded ad.
        AdManager.getInstance().getNativeAds().add(new UnifiedNativeAd() {
            public String getHeadline() { return "ad"; }
            public String getCallToAction() { return "open"; }
            public Image getIcon() { return null; }
            public Double getStarRating() { return null; }
            public String getAdvertiser() { return null; }
        });
        try {
            // The pick draws ad 0 or 1 at random; twelve picks all but surely draw 1.
            for (int i = 0; i < 12; i++) {
                assertTrue(content(pick(4, Color.RED)) instanceof TemplateListFragment);
            }
        } finally {
            // The ad list belongs to a singleton shared by all tests, so it is emptied even when
            // an assertion fails.
            AdManager.getInstance().getNativeAds().clear();
        }
    }

    @Test
    public void typeOneOpensTwoPhotoTemplatesAndBackLeaves() throws Exception {
        FunctionActivity activity = pick(1, Color.RED, Color.BLUE);
        assertTrue(content(activity) instanceof TemplateListFragment);
        // Two photos also give six templates, and back from this list finishes the activity right
        // away.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rv_templates)).getAdapter().getItemCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
