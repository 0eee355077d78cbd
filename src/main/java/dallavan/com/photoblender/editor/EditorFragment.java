/*
 * Hosts a two-tab bar whose tabs open blur panels in the fl_editor container, and relays the
 * panels' changes to an EditorListener. Tabs are built in onViewCreated. Selecting a tab removes
 * the current panel, opens RadiusBlurFragment for the first tab or ColorBlurFragment for the
 * second, and swaps the tab icons; reselecting reopens a panel only when none is shown. Both
 * panels get this fragment as their listener, and their callbacks reach editorListener when it is
 * set. Choosing a bottom menu item closes the open panel.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.fragment.BaseFragment;

public class EditorFragment extends BaseFragment implements BottomMenuFragment.MenuListener,
        TabLayout.OnTabSelectedListener, ColorBlurFragment.ColorBlurListener, RadiusBlurFragment.RadiusListener {

    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    private TabLayout tabLayout;
    private EditorListener editorListener;
    /**
     * Indexed by tab position; both arrays must stay the same length, because updateTabIcons loops
     * over normalIcons and indexes selectedIcons with the same index.
     */
    private int[] normalIcons = {R.drawable.ic_btn_ratio, R.drawable.ic_btn_bg};
    private int[] selectedIcons = {R.drawable.ic_btn_ratio_blue, R.drawable.ic_btn_bg_blue};

    @Override
    public void closeScreen() {
    }

    public interface EditorListener {
        void onOptionSelected(int position);

        void onOptionAdjusted(int progress, int max, int adjustSelected);
    }

    private void checkArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
        }
    }

    /**
     * For example, selected = 1 gives the first tab ic_btn_ratio and the second ic_btn_bg_blue;
     * any value outside 0..1 leaves every tab on its normal icon. Positions without a tab are
     * skipped.
     */
    public void updateTabIcons(int selected) {
        int iCount = normalIcons.length;
        for (int i = 0; i < iCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (selected == i) {
                    tab.setIcon(selectedIcons[i]);
                } else {
                    tab.setIcon(normalIcons[i]);
                }
            }
        }
    }

    public void removeEditorFragment() {
        // Looks up the panel in the activity's fragment manager, the same one that the tab
        // handlers add panels to.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_editor);
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_editor, container, false);
        return view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger.log("onTabSelectedEditor", "onTabSelected: " + tab.getPosition());
        removeEditorFragment();
        int position = tab.getPosition();
        switch (position) {
            case TAB_FIRST:
                // Custom animations are given in the order enter, exit, pop enter, pop exit, so
                // the new panel slides up while the outgoing one has no animation.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim,
                        R.anim.slide_in_up, R.anim.slide_down)
                        .replace(R.id.fl_editor, RadiusBlurFragment.newInstance().setListener(this))
                        .commit();
                break;
            case TAB_SECOND:
                Fragment fragment = new ColorBlurFragment().setListener(this);
                // ColorBlurFragment gets an empty Bundle, so its getArguments() returns a bundle
                // rather than null.
                fragment.setArguments(new Bundle());
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim,
                        R.anim.slide_in_up, R.anim.slide_down)
                        .replace(R.id.fl_editor, fragment).commit();
                break;
        }
        // Runs for every position, so an unknown position opens no panel but still resets the
        // icons.
        updateTabIcons(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onBlurChanged(int position) {
        // Forwards a ColorBlurFragment change as an option selection; without a listener the
        // change is dropped.
        if (editorListener != null) {
            editorListener.onOptionSelected(position);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_editor);
        Log.i("onTabSelectedEditor", "onTabReselected: " + tab.getPosition() + " "
                + fragment);
        // Reopen the panel only when none is currently shown
        if (fragment == null) {
            int position = tab.getPosition();
            switch (position) {
                case TAB_FIRST:
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim,
                            R.anim.slide_in_up, R.anim.slide_down)
                            .replace(R.id.fl_editor, RadiusBlurFragment.newInstance().setListener(this))
                            .commit();
                    break;
                case TAB_SECOND:
                    Fragment colorBlurFragment = new ColorBlurFragment().setListener(this);
                    colorBlurFragment.setArguments(new Bundle());
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim,
                                    R.anim.slide_in_up, R.anim.slide_down)
                            .replace(R.id.fl_editor, colorBlurFragment).commit();
                    break;
            }
        }

    }

    @Override
    public void onMenuItemSelected(int position) {
        // Any bottom menu choice closes the open blur panel, whatever position is passed.
        removeEditorFragment();
    }

    public EditorFragment setEditorListener(EditorListener listener) {
        this.editorListener = listener;
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkArguments();
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_editor);
        // The listener is registered before tabs are added, so TabLayout's automatic selection of
        // the first added tab reaches onTabSelected and opens the first panel as soon as the view
        // is built.
        tabLayout.addOnTabSelectedListener(this);
        for (int i = 0; i < normalIcons.length; i++) {
            // Each tab uses only the icon_tab view from custom_tab as its custom view, with the
            // normal icon set as its background.
            View customView = getActivity().getLayoutInflater()
                    .inflate(R.layout.custom_tab, null);
            View tabIcon = customView.findViewById(R.id.icon_tab);
            tabIcon.setBackgroundResource(normalIcons[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabIcon));
        }
    }

    @Override
    public void onRadiusChanged(int progress, int max, int adjustSelected) {
        // Passes RadiusBlurFragment's progress, maximum and selected adjustment through unchanged.
        if (editorListener != null) {
            editorListener.onOptionAdjusted(progress, max, adjustSelected);
        }
    }
}
