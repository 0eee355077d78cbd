package dallavan.com.photoblender.fragment.editor.text;

/**
 * The text tab under the name the collage menu tests for; the same thing as TextTabsFragment.
 */
public abstract class TextFragment extends TextTabsFragment {
}
