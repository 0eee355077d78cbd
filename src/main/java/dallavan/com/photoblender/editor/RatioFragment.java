/*
 * A thin rename of RatioEditorFragment, whose listener adds refresh to the inherited RatioListener
 * callbacks.
 */
package dallavan.com.photoblender.editor;

/**
 * The ratio tab of EditorTabsFragment under the name it uses; newInstance gives the
 * RatioEditorFragment panel.
 */
public class RatioFragment extends RatioEditorFragment {
    public interface RatioListener extends RatioEditorFragment.RatioListener {
        /** Asks the host to redraw after a change; EditorTabsFragment has nothing to redraw. */
        void refresh();
    }
}
