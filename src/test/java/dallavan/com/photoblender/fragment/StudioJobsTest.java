/*
 * Tests the studio screen that lists photos saved by SaveImageTask. Each test saves small solid
 * PNGs, opens the studio from MainActivity's seventh function button, and drives selection,
 * sharing, deletion, preview and leaving. It works through RecyclerView rows, buttons, the latest
 * confirm dialog and the back key. Order and selection are read from the static
 * PhotoRepository.photos after the studio opens, and sharing is checked through the chooser intent
 * the activity starts. The config qualifier fixes a 360x640 dp screen so rows and buttons are laid
 * out.
 */
package dallavan.com.photoblender.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.MainActivity;
import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.editor.HomeFragment;
import dallavan.com.photoblender.helpers.PhotoRepository;
import dallavan.com.photoblender.helpers.SaveImageTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** My Studio: photos saved by the app, listed, selected, shared, deleted, previewed, left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StudioJobsTest {
    /**
     * A fresh MainActivity per test; it starts the studio and serves as the context for
     * SaveImageTask.
     */
    private MainActivity main;

    @Before
    public void launch() {
        // The static is reset so that a directory from an earlier test is not reused.
        MainActivity.outputDirectory = null; // each test has its own external storage
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Saves a 16x16 PNG of one colour and returns its path. The callback writes into a one-element
     * array because a lambda cannot assign a local. get() blocks up to 10 s for the background
     * work, and idle then runs the callback posted to the main looper before the path is read.
     */
    private String save(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        String[] saved = new String[1];
        SaveImageTask task = new SaveImageTask(main, bitmap, path -> saved[0] = path);
        task.execute();
        task.get(10, TimeUnit.SECONDS);
        idle();
        Thread.sleep(1100); // file names have a one-second resolution
        assertTrue(new File(saved[0]).isFile());
        return saved[0];
    }

    private FunctionActivity launch(int type) {
        // The function type rides under the "0x00" extra; 7 opens the studio and 5 the home
        // screen.
        Intent intent = new Intent(main, FunctionActivity.class).putExtra("0x00", type);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private FunctionActivity openStudio() {
        // The click's intent is only checked for type 7; the studio is then started through launch
        // with the same type.
        main.findViewById(R.id.btn_function_7).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(7, intent.getIntExtra("0x00", 0));
        return launch(7);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rc_studio);
        // Returns null, and so fails here, for a row not laid out; the fixed screen size keeps the
        // first rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void check(Activity activity, int position) {
        row(activity, position).findViewById(R.id.cb_studio_item).performClick();
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_studio)).getText().toString();
    }

    /** Presses a button of the confirm dialog; its text must stand out from the white dialog. */
    private static void answer(int button) {
        Button pressed = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button);
        // Also guards that the button text is readable against the dialog background.
        assertNotEquals(Color.WHITE, pressed.getCurrentTextColor());
        pressed.performClick();
        idle();
    }

    private static Fragment top(FunctionActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT; that inner intent is
        // returned.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsSavedPhotosNewestFirst() throws Exception {
        String older = save(Color.RED);
        String newer = save(Color.BLUE);
        FunctionActivity activity = openStudio();
        RecyclerView list = activity.findViewById(R.id.rc_studio);
        // Two saves give two rows, newest first. The create-new button is hidden once the list is
        // not empty.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(newer, PhotoRepository.photos.get(0).getPath());
        assertEquals(older, PhotoRepository.photos.get(1).getPath());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_create_new).getVisibility());
        assertEquals("My Studio", title(activity));
    }

    @Test
    public void emptyStudioOffersCreateNewOfTypeOne() {
        FunctionActivity activity = openStudio();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create_new).getVisibility());
        click(activity, R.id.btn_create_new);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("0x00", 0));
    }

    @Test
    public void selectionIsCountedInTitleAndSelectAllToggles() throws Exception {
        save(Color.RED);
        save(Color.GREEN);
        FunctionActivity activity = openStudio();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_studio_share).getVisibility());
        // Each checkbox click toggles one photo; the title counts the selected ones and falls back
        // to "My Studio" at zero.
        check(activity, 0);
        assertEquals("1 selected", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_studio_delete).getVisibility());
        check(activity, 1);
        assertEquals("2 selected", title(activity));
        check(activity, 0);
        assertEquals("1 selected", title(activity));
        // Row 0 holds photos.get(0), the newest, so its second click unselects it.
        assertFalse(PhotoRepository.photos.get(0).isSelected());
        check(activity, 1);
        assertEquals("My Studio", title(activity));
        // With nothing selected, the select-all button is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_studio_select_all).getVisibility());

        // a long press selects too
        row(activity, 1).performLongClick();
        idle();
        assertEquals("1 selected", title(activity));
        // Select all first selects every photo; pressing it again with all selected clears them
        // all.
        click(activity, R.id.btn_studio_select_all);
        assertEquals("2 selected", title(activity));
        assertTrue(PhotoRepository.photos.get(0).isSelected() && PhotoRepository.photos.get(1).isSelected());
        click(activity, R.id.btn_studio_select_all);
        assertEquals("My Studio", title(activity));
        assertFalse(PhotoRepository.photos.get(0).isSelected() || PhotoRepository.photos.get(1).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_studio_share).getVisibility());
    }

    @Test
    public void sharesSelectedPhotosAsContentUris() throws Exception {
        String older = save(Color.RED);
        save(Color.GREEN);
        FunctionActivity activity = openStudio();
        // Rows are newest first, so row 1 is the older photo and the single share must name it.
        check(activity, 1);
        click(activity, R.id.btn_studio_share);
        Intent send = shared(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.photoeditor.photography.freeapps.fileprovider", uri.getAuthority());
        // the provider resolves the Uri back to the saved file
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(new File(older).getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(older).length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        check(activity, 0);
        click(activity, R.id.btn_studio_share);
        send = shared(activity);
        // With two photos selected the share switches to ACTION_SEND_MULTIPLE with a list of two
        // Uris.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
    }

    @Test
    public void deletesOnlySelectedPhotosAfterConfirm() throws Exception {
        String older = save(Color.RED);
        String newer = save(Color.GREEN);
        FunctionActivity activity = openStudio();
        check(activity, 0);
        click(activity, R.id.btn_studio_delete);
        // Cancelling keeps the file and the selection, so the next delete press acts on the same
        // photo without checking it again.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(newer).exists());

        click(activity, R.id.btn_studio_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only the selected newest photo is removed; the older file and one row remain. The title
        // and delete button return to their idle state.
        assertFalse(new File(newer).exists());
        assertTrue(new File(older).exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rc_studio)).getAdapter().getItemCount());
        assertEquals("Photo deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("My Studio", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_studio_delete).getVisibility());
    }

    @Test
    public void previewSwipesSharesAndDeletes() throws Exception {
        String older = save(Color.RED);
        save(Color.GREEN);
        FunctionActivity activity = openStudio();
        // Clicking a row body, not its checkbox, opens the preview pager over all saved photos.
        row(activity, 0).performClick();
        idle();
        assertTrue(top(activity) instanceof PreviewFragment);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 is the older photo, the one the share and delete below act on.
        pager.setCurrentItem(1);
        idle();

        click(activity, R.id.btn_preview_share);
        Uri uri = shared(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith(new File(older).getName()));

        click(activity, R.id.btn_share_instar);
        // Without the Instagram package installed only a toast appears; after installPackage the
        // button sends straight to that package.
        assertEquals("Please install this app first", ShadowToast.getTextOfLatestToast());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        click(activity, R.id.btn_share_instar);
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", direct.getPackage());
        assertEquals(Intent.ACTION_SEND, direct.getAction());

        click(activity, R.id.btn_preview_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting from the preview removes the current page's file and returns to the list, now
        // with one row.
        assertFalse(new File(older).exists());
        assertTrue(top(activity) instanceof StudioFragment);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rc_studio)).getAdapter().getItemCount());
    }

    @Test
    public void leavingClearsSelectionFirstThenFinishesTypeSeven() throws Exception {
        save(Color.RED);
        FunctionActivity activity = openStudio();
        Fragment studio = top(activity);
        check(activity, 0);
        // Exit with a selection does not finish. It replaces the studio with a new instance with
        // nothing selected, and only the next back finishes the activity.
        click(activity, R.id.btn_studio_exit);
        assertFalse(activity.isFinishing());
        assertTrue(top(activity) instanceof StudioFragment && top(activity) != studio);
        assertEquals("My Studio", title(activity));
        assertFalse(PhotoRepository.photos.get(0).isSelected());
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void studioOpenedFromHomeGoesBackToHome() throws Exception {
        save(Color.RED);
        // Type 5 opens the home screen, whose folder button shows the studio in the same
        // container.
        FunctionActivity activity = launch(5);
        click(activity, R.id.btn_folder);
        assertTrue(top(activity) instanceof StudioFragment);
        // Back from a studio opened from home returns to HomeFragment instead of finishing.
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
    }
}
