package dallavan.com.photoblender.fragment.editor.text;

import androidx.fragment.app.Fragment;

/**
 * Base of the text option bar (fragments.text.OptionFragment).
 */
public abstract class TextOptionBaseFragment extends Fragment {
}
