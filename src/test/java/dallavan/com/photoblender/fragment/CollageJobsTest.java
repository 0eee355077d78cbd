/*
 * Follows the collage from the home tabs of function type 5 to the saved file. It covers templates
 * listed per tab, a template opened into CollageFragment, and cells filled through a faked gallery
 * answer. It also covers cells swapped by dragging, template changes that keep or park photos,
 * bottom menus following selection and back, and the exit that resets settings. The static helpers
 * are shared with CollageFilterJobTest. open must follow home, and fill, cellColor and save must
 * follow open, since they read the collage view open leaves in content_main. TemplateRepository
 * and Preferences are shared singletons the tests read and change.
 */
package dallavan.com.photoblender.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lib.collageview.CollageView;
import com.lib.collageview.photo.view.PhotoView;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.lib_gallery.model.PhotoModel;
import dallavan.com.photoblender.JobSteps;
import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.data.TemplateRepository;
import dallavan.com.photoblender.editor.FrameListFragment;
import dallavan.com.photoblender.editor.HomeFragment;
import dallavan.com.photoblender.editor.ListMenuFragment;
import dallavan.com.photoblender.editor.MenuParentFragment;
import dallavan.com.photoblender.editor.TemplateFragment;
import dallavan.com.photoblender.helpers.Preferences;
import dallavan.com.photoblender.model.TemplateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The collage from the home tabs to the saved file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobsTest {
    /**
     * Gives the template type per home tab, in tab order. It keys
     * TemplateRepository.templatesByType and getCount, and a page's KEY_TAB_INDEX minus 258
     * indexes into it.
     */
    static final int[] TAB_TYPES = {4113, 4369, 4097};

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does the same as HubJobsTest.launch with type 5, which leaves HomeFragment in content_main.
     */
    static FunctionActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, 5);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static Fragment in(FunctionActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** Selects a home tab and taps its first template of that type and cell count; returns the collage. */
    static CollageFragment open(FunctionActivity activity, int tab, int cells) {
        // Matches templates of the tab's own type.
        return open(activity, tab, cells, TAB_TYPES[tab]);
    }

    static CollageFragment open(FunctionActivity activity, int tab, int cells, int type) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
        // The while loop walks to the first template with the requested cell count and type, and
        // runs past the end with IndexOutOfBoundsException if none exists. That list index is used
        // as the grid's adapter position, so the grid must list templates in repository order.
        List<TemplateModel> list = TemplateRepository.templatesByType.get(String.valueOf(TAB_TYPES[tab]));
        int position = 0;
        while (list.get(position).getPhotoCount() != cells || list.get(position).getType() != type) position++;
        for (Fragment page : in(activity, R.id.content_main).getChildFragmentManager().getFragments()) {
            // Only the page whose KEY_TAB_INDEX equals 258 + tab is the selected tab's grid, and
            // other attached pages are skipped. For example, tab 1 needs index 259.
            if (page.getArguments().getInt(FrameListFragment.KEY_TAB_INDEX) == 258 + tab) {
                RecyclerView grid = page.getView().findViewById(R.id.recycle_view);
                // A holder exists only for a laid-out position, so the template must fall within
                // the grid's first screen.
                grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        }
        idle();
        // The click replaces content_main with the collage, and the cast throws if that did not
        // happen.
        return (CollageFragment) in(activity, R.id.content_main);
    }

    static CollageView collage(Activity activity) {
        return activity.findViewById(R.id.collageview);
    }

    /**
     * xy holds x,y pairs: the first pair is the down and every later pair a move. The up repeats
     * the last pair, and all events share one timestamp. A single pair (cx, cy) gives a tap, down
     * and up at the same point.
     */
    static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** Taps cell `cell` (at its centre) and answers the gallery it opens with photos of these colours. */
    static void fill(FunctionActivity activity, int cell, int... colors) throws Exception {
        // Touching the cell opens the gallery for it, and that intent is then taken off the queue.
        PhotoView target = collage(activity).getPhotoViewList().get(cell);
        touch(collage(activity), target.getBounds().centerX(), target.getBounds().centerY());
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // A copy, as a parcelled intent would give (Robolectric hands over the collage's own list).
        ArrayList<PhotoModel> slots = new ArrayList<>(gallery.<PhotoModel>getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST"));
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            // The file name comes from the colour's hex form. The same colour always rewrites the
            // same file, and tests can match a slot's path by this suffix.
            File file = JobSteps.writePng(bitmap, new File(folder, "cell" + Integer.toHexString(colors[i]) + ".png"));
            // Colours fill slots cell, cell+1 and onward, e.g. fill(activity, 0, RED, BLUE) sets
            // slots 0 and 1. Too many colours for the slots throws.
            slots.set(cell + i, new PhotoModel(file.getAbsolutePath()));
        }
        JobSteps.answerGallery(activity, gallery, slots);
        idle();
    }

    static int cellColor(FunctionActivity activity, int cell) {
        Bitmap bitmap = collage(activity).getPhotoViewList().get(cell).getBitmap();
        // Samples the centre of the cell's own bitmap, not the rendered view, so panning inside
        // the cell does not change it.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Presses save and returns the file SaveActivity was opened with. */
    static Bitmap save(FunctionActivity activity) throws Exception {
        activity.findViewById(R.id.btn_save).performClick();
        return JobSteps.awaitSaved(activity, CollageJobsTest::idle);
    }

    @Test
    public void homeTabsListTheTemplatesOfTheirType() {
        FunctionActivity activity = home();
        assertTrue(in(activity, R.id.content_main) instanceof HomeFragment);
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        // Tab 1's type must have a template for every cell count from 1 to 9, and seventeen in
        // all.
        for (int n = 1; n <= 9; n++) {
            assertFalse(TemplateRepository.getTemplates(4369, n).isEmpty());
        }
        assertEquals(17, TemplateRepository.getCount(4369));
        for (int tab = 0; tab < 3; tab++) {
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
            idle();
            for (Fragment page : in(activity, R.id.content_main).getChildFragmentManager().getFragments()) {
                // Each attached page maps back to its type through its tab index, and its grid
                // must list every template of that type.
                int type = TAB_TYPES[page.getArguments().getInt(FrameListFragment.KEY_TAB_INDEX) - 258];
                RecyclerView grid = page.getView().findViewById(R.id.recycle_view);
                assertTrue(TemplateRepository.getCount(type) > 0);
                assertEquals(TemplateRepository.getCount(type), grid.getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void templateOpensWithOneDefaultCellPerShape() {
        FunctionActivity activity = home();
        open(activity, 1, 3);
        CollageView view = collage(activity);
        assertEquals(3, view.getPhotoViewList().size());
        // A fresh template has one PhotoView per cell with no photo in any of them, and its card
        // is square.
        for (PhotoView cell : view.getPhotoViewList()) assertTrue(cell.isEmpty());
        View card = activity.findViewById(R.id.parent_collageview);
        assertEquals(card.getWidth(), card.getHeight());
    }

    @Test
    public void cellsFilledFromTheGalleryAndSwappedByDragging() throws Exception {
        FunctionActivity activity = home();
        CollageFragment fragment = open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        assertEquals(Color.RED, cellColor(activity, 0));
        assertEquals(Color.BLUE, cellColor(activity, 1));
        // After filling, the bottom menu is MenuParentFragment.
        assertTrue(in(activity, R.id.bottom_menu) instanceof MenuParentFragment);
        PhotoView a = collage(activity).getPhotoViewList().get(0), b = collage(activity).getPhotoViewList().get(1);
        // The finger pans the red photo inside its own cell before it reaches the blue one.
        touch(collage(activity), a.getBounds().centerX(), a.getBounds().centerY(),
                a.getBounds().centerX(), a.getBounds().bottom - 2, b.getBounds().centerX(), b.getBounds().centerY());
        // After the drag, cell 0 holds blue, so the two photos swapped cells.
        assertEquals(Color.BLUE, cellColor(activity, 0));
        // Red fills its new (bottom) cell from edge to edge, with no white strip.
        Bitmap saved = save(activity);
        int w = saved.getWidth(), h = saved.getHeight();
        // The points h/2 + h/20 and h - h/20 lie just inside the bottom cell's top and bottom,
        // e.g. 550 and 950 when h is 1000. Red at both shows it covers the cell's full height.
        assertEquals(Color.RED, saved.getPixel(w / 2, h / 2 + h / 20));
        assertEquals(Color.RED, saved.getPixel(w / 2, h - h / 20));
        // The slot list follows: replacing cell 0 hands the gallery the blue photo first.
        collage(activity).getPhotoViewList().setCurrentIndex(0);
        // onReplacePhoto sends a gallery intent that carries the current slot list.
        fragment.onReplacePhoto();
        ArrayList<PhotoModel> slots = shadowOf(activity).getNextStartedActivity()
                .getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST");
        assertTrue(slots.get(0).path.endsWith("cell" + Integer.toHexString(Color.BLUE) + ".png"));
    }

    @Test
    public void backRightAfterOpeningAsksToExitAndHomeTakesTheCollageMenusAway() {
        FunctionActivity activity = home();
        open(activity, 1, 2);
        assertTrue(in(activity, R.id.bottom_menu) instanceof MenuParentFragment);
        // A non-default margin is stored so that the reset on leaving can be seen.
        Preferences.getInstance().putInt("KEY_MARGIN_SIZE", 60); // the margin slider moved
        activity.findViewById(R.id.btn_back).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(in(activity, R.id.content_main) instanceof HomeFragment);
        assertNull(in(activity, R.id.bottom_menu));
        // the next collage starts from the default settings
        assertEquals(0, Preferences.getInstance().getInt("KEY_MARGIN_SIZE", 0));
    }

    @Test
    public void panelsUsedBeforeHomeLeaveNothingForTheNextCollagesMenu() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        // Each panel is opened and then closed with back, one after another, before the collage is
        // left.
        for (int button : new int[]{R.id.btn_template, R.id.btn_collage_sticker, R.id.btn_edit, R.id.btn_collage_text}) {
            activity.findViewById(button).performClick();
            idle();
            activity.onBackPressed();
            idle();
        }
        activity.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(in(activity, R.id.content_main) instanceof HomeFragment);
        assertNull(in(activity, R.id.bottom_menu));
        // The next three-cell template must give an attached sticker panel in bottom_menu and an
        // attached collage with three cells.
        CollageFragment next = open(activity, 1, 3);
        activity.findViewById(R.id.btn_collage_sticker).performClick();
        idle();
        assertTrue(in(activity, R.id.bottom_menu) instanceof sticker.lib.core.fragment.StickerFragment);
        assertTrue(in(activity, R.id.bottom_menu).isAdded());
        assertEquals(3, collage(activity).getPhotoViewList().size());
        assertTrue(next.isAdded());
    }

    @Test
    public void templateSwitchKeepsThePhotos() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        activity.findViewById(R.id.btn_template).performClick();
        idle();
        assertTrue(in(activity, R.id.bottom_menu) instanceof TemplateFragment);
        RecyclerView groups = activity.findViewById(R.id.main_list);
        // Takes the group at position 2 of main_list, then the first template in its sub_list. The
        // result has three cells, the two photos keep their cells and the new cell is empty.
        groups.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.frame_item).performClick();
        idle();
        RecyclerView templates = activity.findViewById(R.id.sub_list);
        templates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_item).performClick();
        idle();
        assertEquals(3, collage(activity).getPhotoViewList().size());
        assertEquals(Color.RED, cellColor(activity, 0));
        assertEquals(Color.BLUE, cellColor(activity, 1));
        assertTrue(collage(activity).getPhotoViewList().get(2).isEmpty());
    }

    @Test
    public void savedFileShowsThePhotosInTheirCells() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        Bitmap saved = save(activity);
        int w = saved.getWidth(), h = saved.getHeight();
        // The saved two-cell collage is square, with red at the upper quarter point and blue at
        // the lower one.
        assertEquals(w, h);
        assertEquals(Color.RED, saved.getPixel(w / 2, h / 4));
        assertEquals(Color.BLUE, saved.getPixel(w / 2, 3 * h / 4));
    }

    @Test
    public void menusFollowTheSelectionAndBack() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        PhotoView a = collage(activity).getPhotoViewList().get(0);
        touch(collage(activity), a.getBounds().centerX(), a.getBounds().centerY());
        assertTrue(in(activity, R.id.bottom_menu) instanceof ListMenuFragment);
        activity.onBackPressed();
        idle();
        assertTrue(in(activity, R.id.bottom_menu) instanceof MenuParentFragment);
        touch(collage(activity), a.getBounds().centerX(), a.getBounds().centerY());
        RecyclerView items = activity.findViewById(R.id.listEditor);
        // Position 5 of the editor menu is delete. Scrolling first makes sure its holder is bound.
        items.scrollToPosition(5);
        idle();
        items.findViewHolderForAdapterPosition(5).itemView.performClick(); // delete
        idle();
        assertTrue(a.isEmpty());
        assertTrue(in(activity, R.id.bottom_menu) instanceof MenuParentFragment);
        // After the delete, the menu returns to the parent with btn_bg_gallery hidden and the
        // sticker button shown.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_bg_gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_collage_sticker).getVisibility());
    }

    @Test
    public void magazineTakesItsPictureRatioAndDrawsIt() throws Exception {
        FunctionActivity activity = home();
        // The explicit type picks a one-cell template in tab 2's list whose type differs from that
        // tab's own key.
        open(activity, 2, 1, 8466);
        View card = activity.findViewById(R.id.parent_collageview);
        // The card's width over height must be 0.8 within 0.02, e.g. 800 by 1000.
        assertEquals(0.8f, card.getWidth() / (float) card.getHeight(), 0.02f);
        fill(activity, 0, Color.GREEN);
        // The edit button is hidden for this template.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_edit).getVisibility());
        Bitmap saved = save(activity);
        int w = saved.getWidth(), h = saved.getHeight();
        assertEquals(Color.GREEN, saved.getPixel(w / 2, h / 2));
        // Near the left edge, at w/20, the saved image shows the template's own drawing in
        // rgb(200,40,160) instead of the photo.
        assertEquals(Color.rgb(200, 40, 160), saved.getPixel(w / 20, h / 2));
    }

    @Test
    public void fewerCellsParkPhotosAndMoreCellsBringThemBack() throws Exception {
        FunctionActivity activity = home();
        CollageFragment fragment = open(activity, 1, 3);
        fill(activity, 0, Color.RED);
        fill(activity, 2, Color.BLUE);
        // [red, empty, blue] -> one cell: the empty slot goes first, then blue is parked.
        fragment.setTemplate(TemplateRepository.getTemplates(4369, 1).get(0));
        assertEquals(1, collage(activity).getPhotoViewList().size());
        assertEquals(Color.RED, cellColor(activity, 0));
        // Growing to four cells brings blue back from where it was parked into cell 1, while cell
        // 2 stays empty.
        fragment.setTemplate(TemplateRepository.getTemplates(4369, 4).get(0));
        assertEquals(Color.RED, cellColor(activity, 0));
        assertEquals(Color.BLUE, cellColor(activity, 1));
        assertTrue(collage(activity).getPhotoViewList().get(2).isEmpty());
        // The slot list matches the cells: replacing cell 1 shows blue there and nulls after.
        collage(activity).getPhotoViewList().setCurrentIndex(1);
        fragment.onReplacePhoto();
        ArrayList<PhotoModel> slots = shadowOf(activity).getNextStartedActivity()
                .getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST");
        // The list holds one slot per cell, with null where a cell has no photo.
        assertEquals(4, slots.size());
        assertTrue(slots.get(1).path.endsWith("cell" + Integer.toHexString(Color.BLUE) + ".png"));
        assertNull(slots.get(2));
        assertNotNull(slots.get(0));
    }
}
