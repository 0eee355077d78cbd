/*
 * Builds three tabs on a TabLayout. Selecting or reselecting position p calls showTab(p + 1),
 * which swaps the matching BottomMenuFragment into content_main and records it in shownTab. The
 * first tab opens after the first layout pass, because barOverlap needs this bar's position on
 * screen. Callbacks from the shown tab go on to OptionListener or ToolMenuListener, while colour,
 * background and size clicks select another tab, which calls showTab again. The shown tab is
 * removed when it reports expand and when this view is destroyed.
 */
package dallavan.com.photoblender.fragments.text;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import dallavan.com.photoblender.fragment.editor.text.TextOptionBaseFragment;
import dallavan.com.photoblender.listener.ToolMenuListener;

import com.photoeditor.photography.freeapps.R;

/**
 * Option bar of a text sticker, shown in bottom_menu. Its tabs open one text tab above it in
 * content_main (1 colour/background, 2 size/padding/alignment, 3 tools) and relay what they
 * report to the OptionListener. The tab and its tool list also hand some tools to the
 * ToolMenuListener.
 */
public class OptionFragment extends TextOptionBaseFragment implements BottomMenuFragment.MenuListener,
        TextSizeFragment.TextSizeListener, TextBackgroundFragment.BackgroundListener, ToolMenuListener {

    /**
     * fontIndex starts at 0, so the first onFontClick gives DEFAULT_BOLD and the fifth click wraps
     * back to DEFAULT.
     */
    private static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF,
            Typeface.MONOSPACE, Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC)};

    private OptionListener optionListener;
    private ToolMenuListener toolMenuListener;
    private TabLayout tabLayout;
    /**
     * The tab this bar last added to content_main, or null when none is shown; showTab, onExpand
     * and onDestroyView keep it in step with the fragment manager.
     */
    private BottomMenuFragment shownTab;
    private int fontIndex = 0;

    public OptionFragment setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
        return this;
    }

    /**
     * Returns Fragment rather than OptionFragment, so a chained call after it can't reach
     * setOptionListener.
     */
    public Fragment setToolMenuListener(ToolMenuListener toolMenuListener) {
        this.toolMenuListener = toolMenuListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_option, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_text_option);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_tool_color));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_tool_size));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_tab_tools));
        // Reselecting also calls showTab, so tapping the current tab brings its panel back after
        // onExpand has removed it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition() + 1);
            }
        });
        // The first tab opens once the bar has its place on screen, which the tab's offset needs.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so only the first layout pass opens a tab.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Skipped when a tab is already shown, for example one selected before layout
                // finished, or when the fragment is no longer attached.
                if (isAdded() && shownTab == null) {
                    showTab(tabLayout.getSelectedTabPosition() + 1);
                }
            }
        });
    }

    /**
     * Puts text tab 1, 2 or 3 into content_main in place of the one shown. The tab starts from the
     * size, padding and colour this bar was given; the listener then brings it up to date.
     */
    private void showTab(final int number) {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        // The values the bar was created with; with no arguments every getInt below reads 0.
        Bundle own = getArguments() != null ? getArguments() : new Bundle();
        Bundle args = new Bundle();
        // Measured on every call, since it depends on where the bar and content_main sit at that
        // moment.
        args.putFloat("EXTRA_TAB_LAYOUT_HEIGHT", barOverlap());
        BottomMenuFragment tab;
        if (number == 1) {
            // The background tab reads the sticker colour under its own key, EXTRA_TEXT_COLOR_1.
            args.putInt("EXTRA_TEXT_COLOR_1", own.getInt("EXTRA_TEXT_COLOR_2"));
            tab = new TextBackgroundFragment().setListener(this);
        } else if (number == 2) {
            // The sticker reports bar progress; the size tab takes a text size (progress + 14).
            args.putInt(TextSizeFragment.TEXT_SIZE_KEY, own.getInt("EXTRA_SIZE_PROGRESS") + 14);
            // Padding passes on as bar progress with no offset; e.g. stored progress 0 and 0 give
            // the size tab a text size of 14 and a padding of 0.
            args.putInt(TextSizeFragment.TEXT_SIZE_PADDING_KEY, own.getInt("EXTRA_PADDING_PROGRESS"));
            tab = new TextSizeFragment().setListener(this);
        } else {
            // Any number other than 1 or 2 opens the tools tab.
            tab = new TextEditorFragment().setListener(this);
        }
        // The tab's expand button then reaches onExpand here.
        tab.setMenuListener(this);
        tab.setArguments(args);
        // Remove and add share one transaction, so content_main holds only the new tab once it
        // runs.
        if (shownTab != null && shownTab.isAdded()) {
            fm.beginTransaction().remove(shownTab).add(R.id.content_main, tab).commit();
        } else {
            fm.beginTransaction().add(R.id.content_main, tab).commit();
        }
        shownTab = tab;
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (optionListener != null && isAdded()) {
                    optionListener.onEditorTabSelected(number);
                }
            }
        });
    }

    /**
     * How far content_main reaches below the top of this bar.
     */
    private float barOverlap() {
        View content = requireActivity().findViewById(R.id.content_main);
        int[] contentPos = new int[2];
        int[] barPos = new int[2];
        content.getLocationInWindow(contentPos);
        getView().getLocationInWindow(barPos);
        // Compares window positions; e.g. content_main at y 0 with height 1500 and the bar at y
        // 1400 gives 100, and a bar lying below the content gives a negative difference, clamped
        // to 0.
        return Math.max(0, contentPos[1] + content.getHeight() - barPos[1]);
    }

    /**
     * The tab shown above the bar goes with it.
     */
    @Override
    public void onDestroyView() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        // isStateSaved is checked because a commit after the state is saved throws; isRemoving
        // skips a tab whose removal is already under way.
        if (shownTab != null && shownTab.isAdded() && !shownTab.isRemoving() && !fm.isStateSaved()) {
            fm.beginTransaction().remove(shownTab).commit();
        }
        // Cleared even when the removal is skipped, so a recreated view starts with no tab and its
        // layout listener opens one.
        shownTab = null;
        super.onDestroyView();
    }

    @Override
    public void onExpand(int tab) {
        if (shownTab != null && shownTab.isAdded()) {
            requireActivity().getSupportFragmentManager().beginTransaction().remove(shownTab).commit();
        }
        shownTab = null;
    }

    private void selectTab(int number) {
        // Tab numbers are one-based and TabLayout positions zero-based; selecting another tab
        // fires onTabSelected and selecting the current one fires onTabReselected, so showTab runs
        // either way.
        TabLayout.Tab tab = tabLayout.getTabAt(number - 1);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onTextSizeChanged(int newSize) {
        if (optionListener != null) optionListener.onTextSizeChanged(newSize);
    }

    @Override
    public void onPaddingChanged(int newPadding) {
        if (optionListener != null) optionListener.onStickerSizeChanged(newPadding);
    }

    @Override
    public void onAlignLeft() {
        if (optionListener != null) optionListener.onCollagePhotoLayoutSelected();
    }

    @Override
    public void onAlignCenter() {
        if (optionListener != null) optionListener.onMagazineLayoutSelected();
    }

    @Override
    public void onAlignRight() {
        if (optionListener != null) optionListener.onTextLayoutSelected();
    }

    @Override
    public void onHybridBackgroundClick(String path) {
        if (optionListener != null) optionListener.onStickerBackgroundSelected(path);
    }

    @Override
    public void onColorBackgroundClick(int color) {
        if (optionListener != null) optionListener.onStickerColorChanged(color);
    }

    @Override
    public void onColorClick() {
        selectTab(1);
    }

    @Override
    public void onBackgroundClick() {
        selectTab(1);
    }

    @Override
    public void onSizeClick() {
        selectTab(2);
    }

    @Override
    public void onFontClick() {
        // Wraps modulo FONTS.length: from index 4 the next click returns to 0.
        fontIndex = (fontIndex + 1) % FONTS.length;
        if (optionListener != null) optionListener.onTypefaceSelected(FONTS[fontIndex]);
    }

    @Override
    public void onOpacityClick() {
        if (optionListener != null) optionListener.onOpacityTabSelected();
    }

    @Override
    public void onDeleteClick() {
        // The delete, shadow, stroke and keyboard tools go to ToolMenuListener unchanged.
        if (toolMenuListener != null) toolMenuListener.onDeleteClick();
    }

    @Override
    public void onShadowClick() {
        if (toolMenuListener != null) toolMenuListener.onShadowClick();
    }

    @Override
    public void onStrokeClick() {
        if (toolMenuListener != null) toolMenuListener.onStrokeClick();
    }

    @Override
    public void onKeyboardClick() {
        if (toolMenuListener != null) toolMenuListener.onKeyboardClick();
    }

    /**
     * What the text tabs report, for the collage that owns the text sticker.
     */
    public interface OptionListener {
        void onTextSizeChanged(int textSize);

        void onStickerSizeChanged(int padding);

        void onStickerAlphaChanged(float alpha);

        void onTypefaceSelected(Typeface typeface);

        void onStickerColorChanged(int color);

        void onStickerBackgroundSelected(String bgName);

        /**
         * From showTab, receives the one-based tab number just shown.
         */
        void onEditorTabSelected(int position);

        void onOpacityTabSelected();

        /** Align the text left. */
        void onCollagePhotoLayoutSelected();

        /** Centre the text. */
        void onMagazineLayoutSelected();

        /** Align the text right. */
        void onTextLayoutSelected();
    }
}
