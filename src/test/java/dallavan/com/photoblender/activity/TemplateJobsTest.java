package dallavan.com.photoblender.activity;

import static dallavan.com.photoblender.activity.HubJobsTest.content;
import static dallavan.com.photoblender.activity.HubJobsTest.idle;
import static dallavan.com.photoblender.activity.HubJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.lib_gallery.GalleryJobsTest;
import dallavan.com.lib_gallery.model.PhotoModel;
import dallavan.com.photoblender.JobSteps;

import lib.collage.templates.fragment.TemplateListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Types 4 and 1: picked photos go to the template list, a picked template is saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateJobsTest {

    /** Launches the type, answers its gallery with the photos in the first slots. */
    private FunctionActivity pick(int type, int... colors) throws Exception {
        ArrayList<String> paths = GalleryJobsTest.putPhotos(colors);
        FunctionActivity activity = launch(type);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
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
        assertEquals(6, templates.getAdapter().getItemCount());
        // The second three-photo template: one tall cell on the left, two on the right.
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        activity.findViewById(R.id.btn_template_save).performClick();
        Bitmap picture = JobSteps.awaitSaved(activity, HubJobsTest::idle);
        assertEquals(Color.RED, picture.getPixel(270, 540));
        assertEquals(Color.GREEN, picture.getPixel(810, 270));
        assertEquals(Color.BLUE, picture.getPixel(810, 810));
        assertEquals(Color.WHITE, picture.getPixel(540, 1));
    }

    @Test
    public void typeOneOpensTwoPhotoTemplatesAndBackLeaves() throws Exception {
        FunctionActivity activity = pick(1, Color.RED, Color.BLUE);
        assertTrue(content(activity) instanceof TemplateListFragment);
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rv_templates)).getAdapter().getItemCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
