package dallavan.com.photoblender.fragment;

import static dallavan.com.photoblender.fragment.CollageJobsTest.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import com.photoeditor.photography.freeapps.R;
import dallavan.com.photoblender.activity.FunctionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5TmpTest {
    @Test
    public void t() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        activity.findViewById(R.id.btn_edit).performClick();
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/h5_frame2.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
