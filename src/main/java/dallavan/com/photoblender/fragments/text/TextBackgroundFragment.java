/*
 * Bottom panel for choosing a text sticker's background, made of a horizontal ColorAdapter list
 * and an embedded ColorPickerFragment. List callbacks (a hybrid background path or a color) and
 * every picker change all go to a single BackgroundListener. Picker changes arrive through
 * onColorBackgroundClick, the same call a list color uses. All setup happens in onViewCreated and
 * is skipped when the fragment has no arguments. After layout the panel moves itself vertically
 * above the tab layout, and its expand button asks the menu listener to expand with id 1.
 */
package dallavan.com.photoblender.fragments.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.text.ColorAdapter;
import dallavan.com.photoblender.listener.ColorBackgroundCallback;
import dallavan.com.photoblender.listener.ColorCallback;
import dallavan.com.photoblender.listener.HybridBackgroundCallback;
import dallavan.com.photoblender.helpers.Preferences;

import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

import com.color.picker.ColorPickerFragment;
import com.color.picker.ColorPickerCallback;

public class TextBackgroundFragment extends BottomMenuFragment implements HybridBackgroundCallback, ColorBackgroundCallback, ColorCallback, ColorPickerCallback {

    private static final String TAG = TextBackgroundFragment.class.getSimpleName();
    private ColorAdapter colorAdapter;
    private RecyclerView colorList;

    /**
     * Optional. Every callback checks it for null, so events arriving before setListener are
     * dropped.
     */
    private BackgroundListener listener;

    private ColorPickerFragment colorPicker;

    public TextBackgroundFragment() {
    }

    /**
     * Works only after onViewCreated has got past its getArguments() check and created colorPicker.
     */
    public void setPickerColor(int pickerColor) {
        colorPicker.setColor(pickerColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_bg_tint_text, container, false);
    }

    @Override
    public void onHybridBackgroundSelected(String path) {
        Logger.log("onMenuHybridBackgroundClickListener=" + path);
        if (listener != null) {
            listener.onHybridBackgroundClick(path);
        }
    }

    @Override
    public void onColorBackgroundSelected(@ColorInt int color) {
        Logger.log("onMenuColorBackgroundClickListener=" + color);
        if (listener != null) {
            listener.onColorBackgroundClick(color);
        }
    }

    /**
     * The picker color is passed on as a background color, so the listener cannot tell a picker
     * change from a list tap.
     */
    @Override
    public void onColorChanged(int pickerColor) {
        Logger.log(TAG, "onColorChanged=" + pickerColor);
        if (listener != null) {
            listener.onColorBackgroundClick(pickerColor);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        getArguments().getInt("EXTRA_TEXT_COLOR_1");
        // The starting picker color comes from the stored preference, with -16777216 as the
        // fallback when the key is absent. A stored 0 is replaced by the same fallback, so 0
        // becomes -16777216.
        int textPaletteBar = Preferences.getInstance().getInt("KEY_BG_COLOR_TEXT", -16777216);
        final int NO_COLOR_VALUE = 30212;
        if (textPaletteBar == 0) {
            textPaletteBar = -16777216;
        }

        colorAdapter = new ColorAdapter(getActivity());
        colorAdapter.setListener(this);

        colorList = getView().findViewById(R.id.recycle_view_backgound);
        colorList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);

        Logger.log(TAG, "onColorSelected mTextPaletteBar=" + textPaletteBar + "_|_NO_COLOR_VALUE=" + NO_COLOR_VALUE);
        // Post ColorBoard
        colorPicker = new ColorPickerFragment().setCallback((ColorPickerCallback) this);
        // setCallback returns the picker itself, so the instance placed into
        // container_color_picker with the starting color is the one setPickerColor later updates.
        ColorPickerFragment.show(colorPicker, getActivity(), R.id.container_color_picker, textPaletteBar, false);

        // expand fragment
        view.findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuListener menuListener = TextBackgroundFragment.this.menuListener;
                if (menuListener != null) {
                    // 1 identifies this panel; the size panel passes 2 and the tool panel 3.
                    menuListener.onExpand(1);
                }
            }
        });
        // post animation y
        view.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that both heights are measured. For example, a 1600 px content area, a
                // 400 px panel and a 120 px tab layout give y = 1080, leaving the panel's bottom
                // 120 px above the bottom of the content.
                float y = requireActivity().findViewById(R.id.content_main).getHeight() - view.getHeight() - getArguments().getFloat("EXTRA_TAB_LAYOUT_HEIGHT");
                view.setTranslationY(y);
            }
        });
        // prevent frag pass touch event down
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public TextBackgroundFragment setListener(BackgroundListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives both kinds of background pick. Colors from the list and from the picker both arrive
     * through onColorBackgroundClick.
     */
    public interface BackgroundListener {
        void onHybridBackgroundClick(String path);

        void onColorBackgroundClick(int color);
    }
}
