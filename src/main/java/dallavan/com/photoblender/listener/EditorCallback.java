package dallavan.com.photoblender.listener;

import android.graphics.Bitmap;

import dallavan.com.photoblender.model.TemplateModel;

/**
 * What the editing screens ask of their host activity (FunctionActivity).
 */
public interface EditorCallback {
    /** A template was picked for the open collage. */
    void onTemplateSelected(TemplateModel template);

    /** The home screen's navigation button was pressed. */
    void onNavigationClicked();

    /** An editor finished: the bitmap is saved and shown on the saved-image screen. */
    void saveBitmap(Bitmap bitmap);
}
