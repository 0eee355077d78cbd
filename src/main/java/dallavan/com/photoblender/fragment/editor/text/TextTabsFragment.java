package dallavan.com.photoblender.fragment.editor.text;

import androidx.fragment.app.Fragment;

/**
 * A text tab shown in content_main above the text option bar.
 */
public abstract class TextTabsFragment extends Fragment {
}
