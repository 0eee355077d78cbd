/*
 * Its only abstract method lets a host close any template screen without knowing that screen's
 * class.
 */
package lib.collage.templates.fragment;

import androidx.fragment.app.Fragment;

/**
 * A screen of the template library that its host can ask to close.
 */
public abstract class RefreshableFragment extends Fragment {
    public abstract void closeScreen();
}
