/*
 * Adds no behaviour: both the class and its listener only rename the BackgroundEditorFragment
 * types.
 */
package dallavan.com.photoblender.editor;

/**
 * The background tab of EditorTabsFragment under the name it uses: BackgroundEditorFragment's
 * colour and pattern list and picker.
 */
public class BackgroundColorFragment extends BackgroundEditorFragment {
    public interface BackgroundColorListener extends ColorListener {
    }
}
