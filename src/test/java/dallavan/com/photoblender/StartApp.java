/*
 * Renders the launcher screen under Robolectric with native graphics at a fixed 360x640dp xhdpi
 * configuration, then writes the drawn window to a PNG for inspection. The order matters. Setup
 * runs first, then the main looper is idled so posted layout work finishes, and only then is the
 * decor view drawn into a bitmap of its own size.
 */
package dallavan.com.photoblender;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.photoeditor.photography.freeapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and saves a PNG of the window
 * (target/screen.png, or -Dscreen=FILE). Not a test: run it with
 * {@code mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // setPackage limits the launch intent to the package holding the generated R class.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(R.class.getPackage().getName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must already be measured
        // and laid out. A zero size would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The screen system property replaces the default path. A relative path resolves against
        // the working directory, and FileOutputStream throws if the parent folder is missing.
        File out = new File(System.getProperty("screen", "target/screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Window saved to " + out.getAbsolutePath());
    }
}
