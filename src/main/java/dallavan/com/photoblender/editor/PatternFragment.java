/*
 * The private constructor means no instance is ever made, so PatternListener is the only usable
 * member.
 */
package dallavan.com.photoblender.editor;

/**
 * Holds the callback of the pattern lists (adapter.editor.PatternAdapter).
 */
public final class PatternFragment {
    private PatternFragment() {
    }

    public interface PatternListener {
        /**
         * @param color asset name of the pattern under bg/; "ic_bag_0.png" means none
         */
        void onColorSelected(String color);
    }
}
