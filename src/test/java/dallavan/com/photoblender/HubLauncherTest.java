/*
 * Checks, under Robolectric, that the launcher activity creates its output folder on start. It
 * also checks that each of its eight function buttons starts FunctionActivity with the matching
 * function type, 1 through 8.
 */
package dallavan.com.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.activity.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts at the launcher, and each button starts FunctionActivity with its type. */
@RunWith(RobolectricTestRunner.class)
public class HubLauncherTest {
    @Test
    public void eachButtonStartsItsFunctionType() {
        // The launcher intent matches how the home screen starts the app, and setup() takes the
        // activity through create, start and resume before any button is pressed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The output folder must exist once setup ends, since every later save writes a file
        // straight into it.
        assertTrue(MainActivity.outputDirectory.isDirectory());
        int[] buttons = {R.id.btn_function_1, R.id.btn_function_2, R.id.btn_function_3, R.id.btn_function_4,
                R.id.btn_function_5, R.id.btn_function_6, R.id.btn_function_7, R.id.btn_function_8};
        // Button index type-1 pairs with type, so the array order must follow the type numbers.
        // getNextStartedActivity removes one intent per call, so each pass reads only the launch
        // from its own click.
        for (int type = 1; type <= 8; type++) {
            main.findViewById(buttons[type - 1]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(FunctionActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(type, started.getIntExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, 0));
        }
    }
}
