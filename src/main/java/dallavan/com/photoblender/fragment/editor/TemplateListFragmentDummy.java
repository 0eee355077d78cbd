package dallavan.com.photoblender.fragment.editor;

import androidx.fragment.app.Fragment;

/**
 * Empty placeholder the collage can put in its bottom menu; Back treats it like a sub-menu.
 */
public class TemplateListFragmentDummy extends Fragment {
}
