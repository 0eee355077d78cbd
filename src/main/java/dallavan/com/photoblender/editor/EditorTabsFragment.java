/*
 * Shows a tab strip for frame colour, background colour, ratio and margin settings. When a tab is
 * selected or reselected, it puts the matching settings fragment into the activity's fl_editor
 * container. Values the host passes in arguments (frame colour, background colour, ratio index)
 * are read in onViewCreated and handed to those child fragments as new arguments. Changes the
 * child fragments report back go through this class to the EditorTabsListener unchanged, and each
 * forward is dropped while no listener is set. updateTabIcons reads tabLayout, so it needs the
 * view to have been created.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dallavan.com.photoblender.MainActivity;
import dallavan.com.photoblender.fragment.BaseFragment;

import com.google.android.material.tabs.TabLayout;
import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

public class EditorTabsFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener,
        BottomMenuFragment.MenuListener, BackgroundColorFragment.BackgroundColorListener,
        FrameColorFragment.FrameColorListener, MarginFragment.MarginListener,
        RatioFragment.RatioListener {

    /**
     * These indices follow the order in which onViewCreated adds the tabs, so they are compared
     * directly with Tab.getPosition().
     */
    public static final int TAB_FRAME = 0;
    public static final int TAB_BACKGROUND = 1;
    public static final int TAB_RATIO = 2;
    public static final int TAB_MARGIN = 3;
    /**
     * Ratio index passed to RatioFragment.newInstance. It is set by newInstance, replaced in
     * onViewCreated whenever arguments exist, and updated by onRatioSelected.
     */
    private int position = 5;
    private EditorTabsListener listener;
    private TabLayout tabLayout;
    private int[] tabIcons = {
            R.drawable.ic_collage_frame,
            R.drawable.ic_btn_bg,
            R.drawable.ic_btn_ratio,
            R.drawable.ic_btn_margin
    };
    /**
     * Indexed by tab position in step with tabIcons. updateTabIcons walks tabIcons and reads this
     * array at the same index, so both must keep the same length.
     */
    private int[] tabIconsSelected = {
            R.drawable.ic_frame_blue,
            R.drawable.ic_btn_bg_blue,
            R.drawable.ic_btn_ratio_blue,
            R.drawable.ic_btn_margin_blue
    };
    /**
     * Frame colour handed to FrameColorFragment. It is replaced by the
     * EXTRA_COLOR_FRAME_COLLAGEVIEW argument when arguments exist.
     */
    private int frameColor = 30212;

    /**
     * The position is kept in a field rather than in arguments. onViewCreated overwrites it with
     * INDEX_POSITION_RATIO whenever arguments are set, and Bundle.getInt gives 0 when that key is
     * absent.
     */
    public static EditorTabsFragment newInstance(int position) {
        EditorTabsFragment fragment = new EditorTabsFragment();
        fragment.position = position;
        return fragment;
    }

    /**
     * With no arguments the field keeps its initial value. With arguments but no such key,
     * Bundle.getInt returns 0.
     */
    private void readFrameColorArgument() {
        final Bundle args = getArguments();
        if (args == null) return;
        frameColor = args.getInt("EXTRA_COLOR_FRAME_COLLAGEVIEW");
        Logger.log("frameColorCode=" + frameColor);
    }

    /**
     * Returns this so creation and wiring can be chained, as in newInstance(...).setListener(...).
     */
    public EditorTabsFragment setListener(EditorTabsListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Gives the tab at position its highlighted icon and every other tab its plain icon, so a
     * position outside the tab range leaves all tabs plain. getTabAt returns null for tabs not
     * added yet, as while onViewCreated is still adding them, and those are skipped.
     */
    public void updateTabIcons(int position) {
        final int size = tabIcons.length;
        for (int i = 0; i < size; i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (position == i) {
                    tab.setIcon(tabIconsSelected[i]);
                } else {
                    tab.setIcon(tabIcons[i]);
                }
            }
        }
    }

    /**
     * Removes whatever fragment is in fl_editor, whichever panel it is. It goes through
     * getActivity(), so this fragment must be attached. The commit is asynchronous, so the
     * container is not empty until the transaction runs.
     */
    public void removeEditorFragment() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_editor);
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_editor, container, false);
    }

    /**
     * Opens a panel only when fl_editor is empty. Tapping the current tab then reopens a panel
     * that was closed, for example by onMenuItemSelected, but never stacks a second copy on an
     * open one.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_editor);
        Log.i("onTabSelectedEditor", "onTabReselected: " + tab.getPosition() + " " + fragment);
        if (fragment == null) {
            switch (tab.getPosition()) {
                case TAB_FRAME:
                    Fragment fragmentColor = new FrameColorFragment()
                            .setListener(this);
                    // The current frame colour goes in as an argument so the colour panel starts
                    // from it.
                    Bundle bundle = new Bundle();
                    bundle.putInt("EXTRA_COLOR_FRAME_COLLAGEVIEW", frameColor);
                    fragmentColor.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down).
                            replace(R.id.fl_editor, fragmentColor, FrameColorFragment.class.getSimpleName())
                            .commit();
                    break;
                case TAB_BACKGROUND:
                    // Without arguments no background panel opens. The host's
                    // EXTRA_BG_COLLAGEVIEW_COLOR_2 value is passed on under
                    // EXTRA_BG_COLLAGEVIEW_COLOR_1 and reads as 0 if the host did not set it.
                    if (getArguments() != null) {
                        int backGroundColor = getArguments().getInt("EXTRA_BG_COLLAGEVIEW_COLOR_2");

                        Fragment backgroundColorFragment = new BackgroundColorFragment()
                                .setColorListener(this);
                        Bundle bundleBGColor = new Bundle();
                        bundleBGColor.putInt("EXTRA_BG_COLLAGEVIEW_COLOR_1", backGroundColor);

                        backgroundColorFragment.setArguments(bundleBGColor);
                        getActivity().getSupportFragmentManager().beginTransaction().
                                setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down).
                                replace(R.id.fl_editor,
                                        backgroundColorFragment)
                                .commit();
                    }
                    break;
                case TAB_RATIO:
                    // The stored ratio index lets RatioFragment open on the last choice.
                    getActivity().getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down).
                            replace(R.id.fl_editor,
                                    RatioFragment.newInstance(position).setListener(this),
                                    RatioFragment.class.getSimpleName())
                            .commit();
                    break;
                case TAB_MARGIN:
                    getActivity().getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down).
                            replace(R.id.fl_editor,
                                    MarginFragment.newInstance().setListener(this),
                                    MarginFragment.class.getSimpleName())
                            .commit();
                    break;
            }
        }
    }

    /**
     * Clears the container first and then commits the panel for the new tab, so switching tabs
     * swaps panels. Icons are updated at the end even when the background case opens nothing
     * because arguments are missing.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger.log("onTabSelectedEditor", "onTabSelected: " + tab.getPosition());
        removeEditorFragment();
        switch (tab.getPosition()) {
            case TAB_FRAME:
                Fragment fragmentColor = new FrameColorFragment()
                        .setListener(this);
                Bundle bundle = new Bundle();
                bundle.putInt("EXTRA_COLOR_FRAME_COLLAGEVIEW", frameColor);
                fragmentColor.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down).
                        replace(R.id.fl_editor, fragmentColor, FrameColorFragment.class.getSimpleName())
                        .commit();
                break;
            case TAB_BACKGROUND:
                // Same rule as on reselect: the background panel needs arguments, and the colour
                // is copied from the COLOR_2 key to the COLOR_1 key.
                if (getArguments() != null) {
                    int backGroundColor = getArguments().getInt("EXTRA_BG_COLLAGEVIEW_COLOR_2");

                    Fragment backgroundColorFragment = new BackgroundColorFragment()
                            .setColorListener(this);
                    Bundle bundleBGColor = new Bundle();
                    bundleBGColor.putInt("EXTRA_BG_COLLAGEVIEW_COLOR_1", backGroundColor);

                    backgroundColorFragment.setArguments(bundleBGColor);
                    getActivity().getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down).
                            replace(R.id.fl_editor,
                                    backgroundColorFragment)
                            .commit();
                }
                break;
            case TAB_RATIO:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down).
                        replace(R.id.fl_editor,
                                RatioFragment.newInstance(position).setListener(this))
                        .commit();
                break;
            case TAB_MARGIN:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down).
                        replace(R.id.fl_editor,
                                MarginFragment.newInstance().setListener(this))
                        .commit();
                break;
        }
        updateTabIcons(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRoundChanged(int round1, int round2, int round3) {
        if (listener != null) {
            listener.onRoundChanged(round1, round2, round3);
        }
    }

    /**
     * The index is stored only while a listener is set. With no listener, the next ratio panel
     * still opens on the old index.
     */
    @Override
    public void onRatioSelected(int position, float ratio) {
        if (listener != null) {
            this.position = position;
            listener.onRatioSelected(position, ratio);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onMarginChanged(int marginHorizontal, int marginVertical, int marginInside) {
        if (listener != null) {
            listener.onMarginChanged(marginHorizontal, marginVertical, marginInside);
        }
    }

    @Override
    public void onColorNameChanged(String colorName) {
        if (listener != null) {
            listener.onColorNameChanged(colorName);
        }
    }

    @Override
    public void onTextChanged(String value) {
        if (listener != null) {
            listener.onTextChanged(value);
        }
    }

    @Override
    public void onIndexChanged(int index) {
        if (listener != null) {
            listener.onIndexChanged(index);
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    @Override
    public void onFrameColorChanged(int color) {
        if (listener != null) {
            listener.onFrameColorChanged(color);
        }
    }

    /**
     * Any bottom-menu choice closes whichever settings panel is open.
     */
    @Override
    public void onMenuItemSelected(int menuType) {
        removeEditorFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The frame colour is read before tabs are added, because adding the first tab selects it
        // and opens the frame panel using frameColor.
        readFrameColorArgument();
        // This overrides the index given to newInstance whenever arguments exist.
        if (getArguments() != null)
            position = getArguments().getInt("INDEX_POSITION_RATIO");
        tabLayout = view.findViewById(R.id.tab_layout_editor);
        // The listener is attached before tabs are added, so TabLayout's automatic selection of
        // the first added tab reaches onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        // Mode 19 has no margin tab
        if (MainActivity.collageType == 19) {
            // The shorter arrays produce three tabs, so TAB_MARGIN never occurs and updateTabIcons
            // walks three entries.
            tabIcons = new int[]{
                    R.drawable.ic_collage_frame,
                    R.drawable.ic_btn_bg,
                    R.drawable.ic_btn_ratio};
            tabIconsSelected = new int[]{
                    R.drawable.ic_frame_blue,
                    R.drawable.ic_btn_bg_blue,
                    R.drawable.ic_btn_ratio_blue};
        }
        for (int i = 0; i < tabIcons.length; i++) {
            // Each tab inflates its own custom_tab layout. Only its icon_tab view becomes the
            // tab's custom view, with the plain icon as its background.
            View inflate = getActivity().getLayoutInflater().inflate(R.layout.custom_tab, null);
            View viewById = inflate.findViewById(R.id.icon_tab);
            viewById.setBackgroundResource(tabIcons[i]);
            TabLayout tabLayout1 = tabLayout;
            tabLayout1.addTab(tabLayout1.newTab().setCustomView(viewById));
        }
    }

    @Override
    public void closeScreen() {
    }

    /**
     * Implemented by the host to receive each change made in the panels, in the same form the
     * panels report it.
     */
    public interface EditorTabsListener {

        void onRoundChanged(int round1, int round2, int round3);

        void onRatioSelected(int position, float ratio);

        void onMarginChanged(int marginHorizontal, int marginVertical, int marginInside);

        void onColorNameChanged(String colorName);

        void onTextChanged(String value);

        void onIndexChanged(int index);

        void onColorChanged(int color);

        void onFrameColorChanged(int color);
    }

}
