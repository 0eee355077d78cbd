/*
 * Drives FunctionActivity through its function types under Robolectric. It checks which gallery
 * request each type sends and which fragment fills content_main after a pick. It checks that
 * saveBitmap writes a PNG and opens SaveActivity, or shows a toast on failure. It then covers the
 * SaveActivity buttons, the home exit and info dialogs, and the two waiting dialogs. launch, idle
 * and content are static so the other test classes reuse them. Every step that posts work is
 * followed by idle, so fragment transactions and dialogs settle before assertions read them.
 */
package dallavan.com.photoblender.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.lib_gallery.GalleryActivity;
import dallavan.com.lib_gallery.GalleryJobsTest;
import dallavan.com.photoblender.JobSteps;
import dallavan.com.photoblender.MainActivity;
import dallavan.com.photoblender.dialog.LoadingDialog;
import dallavan.com.photoblender.editor.HomeFragment;
import dallavan.com.photoblender.fragment.PhotoEditFragment;
import dallavan.com.photoblender.fragment.ProgressDialogFragment;
import dallavan.com.photoblender.fragment.SquareFragment;
import dallavan.com.photoblender.fragment.StudioFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** FunctionActivity's flows, saving, the saved-image screen, leaving and the waiting UI. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubJobsTest {

    /**
     * Puts the type extra on the intent, takes the activity through create, start and resume, then
     * drains the main looper. This attaches any fragment the activity commits before the caller
     * looks for it.
     */
    static FunctionActivity launch(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, type);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns whatever fragment currently occupies content_main, or null if none is there.
     */
    static Fragment content(FunctionActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    @Test
    public void galleryFlowsAskForTheirPhotoCountAndDoneWithNothingPickedFinishes() {
        // Each pair is {function type, photos requested}. Types 5 and 7 are absent because they
        // open a screen with no gallery step, as studioAndHomeOpenAtOnce checks.
        int[][] typeAndCount = {{1, 2}, {2, 1}, {3, 1}, {4, 9}, {6, 1}, {8, 1}};
        for (int[] tc : typeAndCount) {
            FunctionActivity activity = launch(tc[0]);
            Intent gallery = shadowOf(activity).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
            assertEquals(tc[1], gallery.getIntExtra("EXTRA_NUM_OF_PHOTOS", 0));
            // The slot list arrives already sized to the requested count, so its length equals
            // that count, e.g. nine slots for type 4.
            assertEquals(tc[1], gallery.getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST").size());
            assertEquals(tc[0], gallery.getIntExtra("EXTRA_PHOTO_STYPE", 0));
            Activity picker = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
            // Done is pressed with nothing picked. The picker's recorded result code and intent
            // are then passed back by hand, because Robolectric does not carry results between
            // activities. The flow must then finish.
            picker.findViewById(R.id.btn_gallery_done).performClick();
            shadowOf(activity).receiveResult(gallery, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void onePhotoFlowsOpenTheirEditorAfterTheGallery() throws Exception {
        String path = GalleryJobsTest.putPhotos(Color.RED).get(0);
        for (int type : new int[]{2, 3, 6, 8}) {
            FunctionActivity activity = launch(type);
            // This takes the pending gallery intent off the queue and answers it with one photo
            // path.
            JobSteps.answerGallery(activity, shadowOf(activity).getNextStartedActivity(), path);
            idle();
            // Type 2 edits in SquareFragment, and the other one-photo types edit in
            // PhotoEditFragment.
            Class<?> editor = type == 2 ? SquareFragment.class : PhotoEditFragment.class;
            assertTrue(editor.isInstance(content(activity)));
        }
    }

    @Test
    public void studioAndHomeOpenAtOnce() {
        assertTrue(content(launch(7)) instanceof StudioFragment);
        FunctionActivity home = launch(5);
        assertTrue(content(home) instanceof HomeFragment);
        // Opening the home type also sets MainActivity's static collageType to 17.
        assertEquals(17, MainActivity.collageType);
    }

    @Test
    public void saveBitmapWritesPngAndOpensSaveScreen() throws Exception {
        // Type 0 only hosts saveBitmap here, and the test never reads what it shows.
        FunctionActivity activity = launch(0);
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        activity.saveBitmap(bitmap);
        // saveBitmap finishes in the background, so the test polls until SaveActivity's intent
        // appears.
        Intent started = JobSteps.awaitStarted(activity, HubJobsTest::idle);
        assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
        File saved = new File(started.getStringExtra("save_img_file_path"));
        // The file lands directly in the static outputDirectory. The centre pixel (15,10) of the
        // 30x20 image must still be magenta after the PNG round trip, and the source bitmap must
        // be recycled by the save.
        assertEquals(MainActivity.outputDirectory, saved.getParentFile());
        Bitmap read = JobSteps.read(saved.getPath());
        assertEquals(Color.MAGENTA, read.getPixel(15, 10));
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void failedSaveShowsToastAndStays() throws Exception {
        FunctionActivity activity = launch(0);
        // Pointing outputDirectory at a plain file makes writing a child path fail, so the save
        // takes its failure branch.
        File blocker = new File(MainActivity.outputDirectory, "not_a_folder");
        blocker.createNewFile();
        File folder = MainActivity.outputDirectory;
        MainActivity.outputDirectory = blocker;
        try {
            activity.saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            // A null after all 500 polling rounds means no activity was started, and the toast
            // text must be the save-failed string.
            assertNull(JobSteps.awaitStarted(activity, HubJobsTest::idle));
            assertEquals(activity.getString(R.string.save_image_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            MainActivity.outputDirectory = folder;
        }
    }

    @Test
    public void saveScreenSharesOpensAndDeletes() throws Exception {
        String path = GalleryJobsTest.putPhotos(Color.YELLOW).get(0);
        // FileProvider caches its roots statically, across Robolectric's per-test folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the test read the private static field. Clearing it makes
        // FileProvider build its paths again from this test's folders, so the share and view
        // buttons can make URIs for the photo.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // SaveActivity reads the image path and the VIEW_TYPE extra. The path names a real photo
        // written by the gallery helper.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SaveActivity.class).putExtra("save_img_file_path", path).putExtra("VIEW_TYPE", "Collage")).setup().get();
        idle();
        save.findViewById(R.id.bt_share).performClick();
        Intent share = shadowOf(save).getNextStartedActivity();
        // Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read back from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        save.findViewById(R.id.iv_gallery).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(save).getNextStartedActivity().getAction());

        // A tap on the picture shows it full screen, with no action bar; a tap there closes it.
        save.findViewById(R.id.save_image).performClick();
        Intent full = shadowOf(save).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(path, full.getStringExtra("KEY_PHOTO_PATH"));
        PreviewPhotoActivity preview = Robolectric.buildActivity(PreviewPhotoActivity.class, full).setup().get();
        assertNull(preview.getSupportActionBar());
        preview.findViewById(R.id.iv_preview).performClick();
        assertTrue(preview.isFinishing());

        // Delete asks for confirmation first, and idle lets that dialog show before it is looked
        // up.
        save.findViewById(R.id.bt_delete).performClick();
        idle();
        Button ok = ((androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // The check only requires the OK label to be drawn in some colour other than white.
        assertNotEquals(Color.WHITE, ok.getCurrentTextColor());
        ok.performClick();
        idle();
        // Confirming removes the file from disk and closes SaveActivity.
        assertFalse(new File(path).exists());
        assertTrue(save.isFinishing());
    }

    @Test
    public void homeBackAsksThenExitFinishes() {
        // Back on the home type does not finish the activity. It shows a dialog fragment tagged
        // AdDialogFragment.
        FunctionActivity activity = launch(5);
        activity.onBackPressed();
        idle();
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment");
        View root = exit.getView();
        // In this run the dialog shows image_bg, and ad_view stays gone.
        assertEquals(View.VISIBLE, root.findViewById(R.id.image_bg).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ad_view).getVisibility());
        // Cancel closes the dialog and keeps the activity running. The second back press creates a
        // new dialog, so the fragment is looked up again by tag rather than reused.
        root.findViewById(R.id.dialog_cancel).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment");
        // Exit finishes the activity at once, with no idle needed before the check.
        exit.getView().findViewById(R.id.dialog_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeInfoButtonOpensInfoDialog() {
        FunctionActivity activity = launch(5);
        activity.findViewById(R.id.btn_info).performClick();
        idle();
        Dialog info = ShadowAlertDialog.getLatestDialog();
        assertTrue(info.isShowing());
        String message = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        // The (?s) flag lets the dot match line breaks. The message may therefore span several
        // lines as long as it ends with Version followed by one non-blank token.
        assertTrue(message, message.matches("(?s).*Version \\S+"));
        ((androidx.appcompat.app.AlertDialog) info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(info.isShowing());
    }

    @Test
    public void waitingDialogsShowAndGo() {
        FunctionActivity activity = launch(0);
        // The returned ProgressDialog uses a custom layout with text_message and the loading
        // indicator. isShown is true only when the indicator and all its parents are visible.
        android.app.ProgressDialog loading = LoadingDialog.createDialogWithMessage(activity, "Saving");
        loading.show();
        assertEquals("Saving", ((TextView) loading.findViewById(R.id.text_message)).getText().toString());
        assertTrue(loading.findViewById(R.id.avloading_indicators).isShown());
        loading.dismiss();
        assertFalse(loading.isShowing());

        ProgressDialogFragment progress = ProgressDialogFragment.newInstance();
        // The fragment's dialog is committed through the fragment manager. Idle is needed before
        // getDialog shows it, and again after dismiss before the tag lookup returns null.
        progress.show(activity.getSupportFragmentManager(), ProgressDialogFragment.TAG);
        idle();
        assertTrue(progress.getDialog().isShowing());
        assertEquals(activity.getString(R.string.Please),
                ((TextView) progress.getDialog().findViewById(R.id.crop_tv)).getText().toString());
        progress.dismiss();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
    }
}
