/*
 * Runs the real gallery activity under Robolectric with native graphics, using PNGs written into
 * the emulated pictures folder. Each test writes photos with putPhotos, opens the gallery through
 * an Intent that carries the slot list, taps list items by adapter position, and checks the result
 * code and the returned slot list. The main looper is idled after every step so that posted work,
 * such as list binding, runs before the next check.
 */
package dallavan.com.lib_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.lib_gallery.model.PhotoModel;
import dallavan.com.photoblender.JobSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/** The gallery lists the pictures folder newest first and fills its slots by taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {

    /** Writes solid-colour PNGs into the device's pictures folder, the last one newest. */
    public static ArrayList<String> putPhotos(int... colors) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = JobSteps.writePng(bitmap, new File(folder, "photo" + i + ".png"));
            // Modification times one second apart fix the order the gallery sorts by, so the last
            // colour passed is the newest.
            file.setLastModified(1_000_000_000_000L + i * 1000L);
            paths.add(file.getAbsolutePath());
        }
        // The permission is granted after the files are written and before any test opens the
        // gallery, so the activity starts with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return paths;
    }

    private GalleryActivity open(ArrayList<PhotoModel> slots, int current) {
        // The slot list may hold nulls for empty slots. Its size is also passed as the number of
        // photos, and current is the slot that the first tap fills.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("EXTRA_CURRENT_INDEX_SELECTED", current).putExtra("EXTRA_NUM_OF_PHOTOS", slots.size())
                .putParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST", slots);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test looks them up.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static void tap(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The holder must already be laid out, which the idle in open ensures; otherwise this
        // lookup returns null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsFillReplaceAndClearSlotsKeepingLength() throws Exception {
        ArrayList<String> paths = putPhotos(Color.RED, Color.GREEN, Color.BLUE);
        ArrayList<PhotoModel> slots = new ArrayList<>();
        slots.add(null);
        slots.add(null);
        slots.add(new PhotoModel(paths.get(0)));
        GalleryActivity gallery = open(slots, 0);
        // Three photos in the folder give three items.
        assertEquals(3, ((RecyclerView) gallery.findViewById(R.id.rv_gallery_photos)).getAdapter().getItemCount());

        tap(gallery, R.id.rv_gallery_photos, 0);  // newest (blue) fills slot 0, slot 1 is next
        tap(gallery, R.id.rv_gallery_photos, 1);  // green fills slot 1
        tap(gallery, R.id.rv_gallery_photos, 2);  // no empty slot left: red replaces slot 1
        tap(gallery, R.id.rv_gallery_slots, 0);   // slot 0 cleared
        gallery.findViewById(R.id.btn_gallery_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        ArrayList<PhotoModel> result = shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS");
        // The slot count stays at three through fills, replaces and clears. Slot 0 is cleared,
        // slot 1 holds red after replacing green, and slot 2 is the red photo that was passed in.
        assertEquals(3, result.size());
        assertNull(result.get(0));
        assertEquals(paths.get(0), result.get(1).path);
        assertEquals(paths.get(0), result.get(2).path);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void doneAfterTakingOutTheOnlyPassedPhotoAnswersTheEmptySlot() throws Exception {
        ArrayList<PhotoModel> slots = new ArrayList<>();
        slots.add(new PhotoModel(putPhotos(Color.RED).get(0)));
        GalleryActivity gallery = open(slots, 0);
        tap(gallery, R.id.rv_gallery_slots, 0);  // a collage cell is cleared
        gallery.findViewById(R.id.btn_gallery_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // A cleared slot comes back as null instead of being dropped from the list.
        assertNull(shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS").get(0));
    }

    @Test
    public void backCancels() throws Exception {
        putPhotos(Color.RED);
        ArrayList<PhotoModel> slots = new ArrayList<>();
        slots.add(null);
        GalleryActivity gallery = open(slots, 0);
        // Back gives RESULT_CANCELED, unlike done, which gives RESULT_OK.
        gallery.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        assertTrue(gallery.isFinishing());
    }
}
