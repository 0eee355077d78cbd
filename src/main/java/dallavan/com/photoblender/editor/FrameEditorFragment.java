/*
 * Runs the frame bottom-menu panel: a horizontal pattern list above a color picker, with every
 * choice passed on through FrameEditorListener. A tab index goes to onIndexChanged, a string from
 * onColorSelected goes to onTextChanged, and a picker color goes to onFrameColorChanged.
 * onViewCreated calls setupPicker, which builds the pattern list and wires the expand icon to send
 * menu item 0 to the sub-menu fragment. It then embeds the picker, but only when arguments are
 * present. The picker starts from the collage's frame color and offers a transparent option.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.editor.PatternAdapter;
import dallavan.com.photoblender.adapter.editor.SpaceItemDecoration;
import dallavan.com.photoblender.listener.TabSelectListener;
import com.color.picker.ColorPickerCallback;
import com.color.picker.ColorPickerFragment;
import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

public class FrameEditorFragment extends BottomMenuFragment implements TabSelectListener,
        PatternFragment.PatternListener, ColorPickerCallback {
    private static final String TAG = FrameEditorFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private PatternAdapter adapter;
    /**
     * Receives every forwarded value; each callback checks it for null, so nothing is delivered
     * before setListener runs.
     */
    private FrameEditorListener listener;

    @Override
    public void onTabSelected(int index) {
        // Passes the selected tab index through unchanged.
        if (listener != null) listener.onIndexChanged(index);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup view, @Nullable Bundle bundle) {
        View view1 = inflater.inflate(R.layout.fragment_tab_frame_editor, null, false);
        Logger.log("TABBORDER ");
        return view1;
    }

    public void setupPicker() {
        // Unlike the blur panels, the menu listener here comes from the sub-menu fragment, and the
        // cast fails if that fragment is not a MenuListener.
        setMenuListener((MenuListener) findSubMenuFragment());

        adapter = new PatternAdapter(getActivity());
        // The adapter reports back to this fragment, which implements the pattern and tab
        // callbacks.
        adapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false);
        recyclerView = getView().findViewById(R.id.listFramePattern);
        // Puts a spacing of 2 between pattern items in the horizontal list.
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        getView().findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMenuListener() != null) {
                    // Menu item 0 is the index this panel sends when its expand icon is tapped.
                    getMenuListener().onMenuItemSelected(0);
                }
            }
        });

        // With no arguments, the pattern list and expand icon are still set up, but no color
        // picker is added.
        if (getArguments() == null) return;

        // Bundle.getInt gives 0 when the key is missing, so the picker then starts from color
        // value 0.
        int mColorCollageview = getArguments().getInt("EXTRA_COLOR_FRAME_COLLAGEVIEW");

        Fragment pickerFragment = new ColorPickerFragment()
                .setCallback(this);
        Bundle bundle = new Bundle();
        // Passes the current frame color so the picker can show it as the previous border color.
        bundle.putInt("EXTRA_PREV_BORDER_COLOR", mColorCollageview);
        bundle.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", true);
        pickerFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_color_picker, pickerFragment)
                .commit();
    }

    @Override
    public void onColorSelected(String color) {
        // The string from the pattern side goes out through onTextChanged, not through the color
        // callback.
        if (listener != null) listener.onTextChanged(color);
    }

    @Override
    public void onColorChanged(int color) {
        // Picker colors have their own callback, apart from tab indexes.
        if (listener != null) listener.onFrameColorChanged(color);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(TAG, "1 view=" + view);

        // Guards setupPicker, which reads getView() and needs the inflated layout.
        if (view == null) return;

        setupPicker();

        // The empty click listener consumes taps on the panel background.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public FrameEditorFragment setListener(FrameEditorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Tab indexes, pattern strings and picker colors each go to a separate callback.
     */
    public interface FrameEditorListener {
        void onTextChanged(String text);

        void onIndexChanged(int index);

        void onFrameColorChanged(int color);
    }

}
