package dallavan.com.photoblender.fragment.text;

import androidx.fragment.app.Fragment;

/**
 * Base of the photo editor's text panels (TextSettingFragment, TextStyleFragment), which the text
 * bottom menu shows as tabs.
 */
public class TextBaseFragment extends Fragment {
}
