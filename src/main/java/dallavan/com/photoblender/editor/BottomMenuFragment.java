/*
 * Base for bottom menu fragments. It keeps an optional MenuListener and looks up the fragment in
 * the bottom_menu container, typed as EditorFragment or EditorTabsFragment.
 */
package dallavan.com.photoblender.editor;

import androidx.fragment.app.Fragment;

import dallavan.com.photoblender.fragment.BaseFragment;

import com.photoeditor.photography.freeapps.R;

public class BottomMenuFragment extends BaseFragment {
    private MenuListener menuListener;

    public MenuListener getMenuListener() {
        return menuListener;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void closeScreen() {
    }

    /**
     * Returns null both when the container is empty and when it holds another fragment type, so
     * callers must check for null.
     */
    protected EditorFragment findEditorFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.bottom_menu);
        if (fragment instanceof EditorFragment) {
            return (EditorFragment) fragment;
        }
        return null;
    }

    protected EditorTabsFragment findSubMenuFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.bottom_menu);
        if (fragment instanceof EditorTabsFragment) {
            return (EditorTabsFragment) fragment;
        }
        return null;
    }

    public interface MenuListener {
        void onMenuItemSelected(int position);
    }
}
