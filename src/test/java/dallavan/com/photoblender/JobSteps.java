/*
 * Holds helpers the job tests share for driving activities under Robolectric. They write and read
 * PNG files, fake the result a gallery picker sends back, and poll until a background save opens
 * the next screen. They also tap RecyclerView items that need a layout pass first. awaitSaved
 * chains awaitStarted and read, so a test gets the saved picture in one call. answerGallery uses
 * the same result key for both overloads.
 */
package dallavan.com.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.lib_gallery.model.PhotoModel;
import dallavan.com.photoblender.activity.SaveActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Steps the jobs tests share: photos written as PNGs, the gallery answered, the saved PNG read. */
public final class JobSteps {

    /**
     * Writes the bitmap as PNG, where the quality of 100 has no effect because PNG is lossless. It
     * returns the same file so callers can chain it, and the stream closes even if compress
     * throws.
     */
    public static File writePng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the gallery started by activity with these photos, as GalleryActivity does. */
    public static void answerGallery(Activity activity, Intent gallery, ArrayList<PhotoModel> photos) {
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS", photos));
    }

    /**
     * Wraps one path in a one-element list, for the flows that pick a single photo.
     */
    public static void answerGallery(Activity activity, Intent gallery, String path) {
        ArrayList<PhotoModel> picked = new ArrayList<>();
        picked.add(new PhotoModel(path));
        answerGallery(activity, gallery, picked);
    }

    /** Runs idle until the activity starts another one (an AsyncTask ends); null if none in 500 rounds. */
    public static Intent awaitStarted(Activity activity, Runnable idle) throws InterruptedException {
        // Main-looper idling alternates with short sleeps because the save finishes off the main
        // thread. The 500 rounds, each with a 10 ms sleep, cap the wait at roughly five seconds
        // plus idle time before null is returned.
        for (int i = 0; i < 500; i++) {
            idle.run();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * BitmapFactory.decodeStream returns null instead of throwing when the bytes are not an image,
     * so a bad file gives null here.
     */
    public static Bitmap read(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Waits for SaveActivity to be opened and reads the PNG it is handed. */
    public static Bitmap awaitSaved(Activity activity, Runnable idle) throws InterruptedException, IOException {
        Intent started = awaitStarted(activity, idle);
        assertNotNull("nothing saved", started);
        assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
        // The path extra is the one the app's save flow hands to SaveActivity, and read fails with
        // an exception if it is missing.
        return read(started.getStringExtra("save_img_file_path"));
    }

    /** Lays the list out width px wide, so its holders exist off screen, and taps the item at position. */
    public static void tapLaidOut(Activity activity, int listId, int position, int width) {
        RecyclerView list = activity.findViewById(listId);
        // A measure spec of 0 is UNSPECIFIED. The explicit layout box then sizes the list, so the
        // adapter binds holders across the given width. A position that does not fit still has no
        // holder, and the call dereferences null.
        list.measure(0, 0);
        list.layout(0, 0, width, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
