/*
 * Starts the app's editing flows and holds the app-wide setup that every screen relies on. setUp
 * runs from BaseActivity.onCreate on each screen. It fixes the save folder inside the public
 * Pictures directory and starts the shared ImageLoader once per process, and the static fields
 * then stay set for later screens. onCreate binds the eight buttons, in order, to function types 1
 * to 8 and passes the chosen type to FunctionActivity as an extra.
 */
package dallavan.com.photoblender;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.photoeditor.photography.freeapps.R;

import java.io.File;

import dallavan.com.photoblender.activity.BaseActivity;
import dallavan.com.photoblender.activity.FunctionActivity;

/**
 * The launcher: one button per editing flow, each starting FunctionActivity with its function type.
 */
public class MainActivity extends BaseActivity {
    /**
     * Order matters here: index i becomes function type i + 1, so btn_function_1 opens type 1 and
     * btn_function_8 opens type 8.
     */
    private static final int[] FUNCTION_BUTTONS = {R.id.btn_function_1, R.id.btn_function_2, R.id.btn_function_3,
            R.id.btn_function_4, R.id.btn_function_5, R.id.btn_function_6, R.id.btn_function_7, R.id.btn_function_8};

    /** The collage type of the open collage flow (17 from the collage home). */
    public static int collageType;
    /** Folder the edited pictures are saved in. */
    public static File outputDirectory;

    /** Once per process: creates the save folder and configures the image loader. */
    public static void setUp(Context context) {
        // Computed only once, so later calls keep the same folder; spaces are dropped from the app
        // name to form the folder name.
        if (outputDirectory == null) {
            outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    context.getString(R.string.app_name).replace(" ", ""));
        }
        // Runs on every call, so a folder deleted while the process lives is created again; when
        // the folder already exists it simply returns false.
        outputDirectory.mkdirs();
        // ImageLoader is a process-wide singleton that must be initialised once before use; the
        // application context is used so no activity is held.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < FUNCTION_BUTTONS.length; i++) {
            // A fresh final copy on each pass gives each lambda its own type instead of sharing
            // the loop variable.
            final int functionType = i + 1;
            findViewById(FUNCTION_BUTTONS[i]).setOnClickListener(v -> startActivity(
                    new Intent(this, FunctionActivity.class).putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, functionType)));
        }
    }
}
