package dallavan.com.h1tmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import dallavan.com.lib_gallery.GalleryActivity;
import dallavan.com.lib_gallery.GalleryJobsTest;
import dallavan.com.lib_gallery.model.PhotoModel;
import dallavan.com.photoblender.activity.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H1ShotTmp {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/h1/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void shots() throws Exception {
        ArrayList<String> paths = GalleryJobsTest.putPhotos(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        ArrayList<PhotoModel> slots = new ArrayList<>();
        slots.add(new PhotoModel(paths.get(1))); slots.add(null); slots.add(null);
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("EXTRA_CURRENT_INDEX_SELECTED", 1).putParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST", slots)).setup().get();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        shot(g, "gallery");
        FunctionActivity f = Robolectric.buildActivity(FunctionActivity.class, new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtra("0x00", 4)).setup().get();
        Intent gi = shadowOf(f).getNextStartedActivity();
        ArrayList<PhotoModel> s = gi.getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST");
        for (int i = 0; i < 4; i++) s.set(i, new PhotoModel(paths.get(i)));
        shadowOf(f).receiveResult(gi, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS", s));
        shot(f, "templates");
        f.onBackPressed();
        FunctionActivity h = Robolectric.buildActivity(FunctionActivity.class, new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtra("0x00", 5)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        h.onBackPressed();
        shot(h, "exit");
    }
}
