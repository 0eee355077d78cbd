/*
 * Shows a bottom-menu panel for picking a background color from a horizontal color list and an
 * embedded color picker. Once the view exists and arguments are present, initRecycler wires up the
 * list, the expand button and the picker, and seeds the picker with the color stored under
 * EXTRA_BG_COLLAGEVIEW_COLOR_1. Picks from the list and from the picker both arrive here and go to
 * the single ColorListener set through setColorListener, so both sources report through the same
 * onColorChanged call. List picks may also report a color name.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.adapter.color.ColorAdapter;
import dallavan.com.photoblender.adapter.editor.SpaceItemDecoration;
import dallavan.com.photoblender.listener.ColorItemListener;
import dallavan.com.photoblender.listener.ColorSelectionListener;

public class BackgroundEditorFragment extends BottomMenuFragment implements ColorSelectionListener, ColorItemListener, com.color.picker.ColorPickerCallback {

    private static final String TAG = BackgroundEditorFragment.class.getSimpleName();

    private ColorAdapter colorAdapter;
    private RecyclerView recyclerView;
    /**
     * Receives every color and color-name change; while it is null, selections from both the list
     * and the picker are dropped.
     */
    private ColorListener listener;



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_background_editor, null, false);
    }

    /**
     * @param colorName name of the color picked from the color list
     */
    @Override
    public void onColorNameSelected(String colorName) {

        if (listener != null) {
            listener.onColorNameChanged(colorName);
        }
    }

    /**
     * @param color color picked from the color list
     */
    @Override
    public void onColorSelected(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    /**
     * @param color color picked from the color picker
     */
    @Override
    public void onColorChanged(int color) {
        // Picker changes go to the same listener method as list picks, so the receiver cannot tell
        // which control produced the color.
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments there is no starting color to read, so the list, the expand button and
        // the picker are never set up.
        if(getArguments() == null)
            return;

        initRecycler();

        // Consume clicks so they do not reach views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Returns this so the call can be chained right after construction, before the fragment is
     * shown.
     */
    public BackgroundEditorFragment setColorListener(ColorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Must run after onCreateView because it reaches views through getView(), and only with
     * arguments set because it reads the starting color from them.
     */
    public void initRecycler() {
        // The sub-menu fragment found here becomes the menu listener that the expand button
        // notifies; the cast throws if that fragment is not a MenuListener.
        setMenuListener((MenuListener)findSubMenuFragment());
        colorAdapter = new ColorAdapter(getActivity());
        colorAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = getView().findViewById(R.id.listBackgroundEditor);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorAdapter);

        // Bundle.getInt returns 0 when the key is absent, so a missing color seeds the picker with
        // 0.
        int intColor = getArguments().getInt("EXTRA_BG_COLLAGEVIEW_COLOR_1");
        Logger.log(TAG, "onColorSelected prevBgColor=" + intColor + "_|_NO_COLOR_VALUE=30212");
        getView().findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expand does nothing unless a menu listener was found in the first step of
                // initRecycler.
                if(getMenuListener() != null) {
                    getMenuListener().onMenuItemSelected(1);
                }
            }
        });
        // The picker is placed in container_color_picker with this fragment as its callback, so
        // its changes come back through onColorChanged.
        com.color.picker.ColorPickerFragment.show(getActivity(), R.id.container_color_picker, intColor, true, this);
    }

    public interface ColorListener {

        void onColorNameChanged(String colorName);

        void onColorChanged(int color);
    }
}
