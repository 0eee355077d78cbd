package dallavan.com.photoblender.f.text;

import androidx.fragment.app.Fragment;

/**
 * Base of the photo editor's text panels (TextSettingFragment, TextStyleFragment), which the text
 * bottom menu shows as tabs.
 */
public class TextBaseFragment extends Fragment {
}
