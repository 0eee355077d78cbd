/*
 * Gives each text tab a slot for the listener its expand button reports to; OptionFragment puts
 * itself there before it adds the tab.
 */
package dallavan.com.photoblender.fragments.text;

import dallavan.com.photoblender.fragment.editor.text.TextFragment;

/**
 * Base of the text tabs shown above the text option bar. The expand button of each tab reports
 * its tab number (background 1, size 2, tool menu 3) to the MenuListener.
 */
public abstract class BottomMenuFragment extends TextFragment {

    protected MenuListener menuListener;

    /**
     * Returns this, so the call can be chained after a tab's own setListener.
     */
    public BottomMenuFragment setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
        return this;
    }

    public interface MenuListener {
        void onExpand(int tab);
    }
}
