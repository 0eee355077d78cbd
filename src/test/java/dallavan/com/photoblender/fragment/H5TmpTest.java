package dallavan.com.photoblender.fragment;

import static dallavan.com.photoblender.fragment.CollageJobsTest.*;

import android.graphics.Color;
import com.lib.collageview.photo.view.PhotoView;
import com.photoeditor.photography.freeapps.R;
import dallavan.com.photoblender.activity.FunctionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5TmpTest {
    @Test
    public void t() throws Exception {
        FunctionActivity activity = home();
        open(activity, 1, 2);
        fill(activity, 0, Color.RED, Color.BLUE);
        System.out.println("DBG after fill " + in(activity, R.id.bottom_menu) + " empty0=" + collage(activity).getPhotoViewList().get(0).isEmpty());
        PhotoView top = collage(activity).getPhotoViewList().get(0);
        System.out.println("DBG bounds " + top.getBounds() + " view " + collage(activity).getWidth() + "x" + collage(activity).getHeight());
        touch(collage(activity), top.getBounds().centerX(), top.getBounds().centerY());
        System.out.println("DBG after touch " + in(activity, R.id.bottom_menu));
    }
}
