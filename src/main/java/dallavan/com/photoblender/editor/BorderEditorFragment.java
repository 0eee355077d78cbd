/*
 * Drives the border editing panel, which pairs a horizontal list of backgrounds with a color
 * picker and passes changes to a BorderListener. After the view is inflated, onViewCreated calls
 * setupViews. That wires up the list and the expand button and, when arguments are present, opens
 * ColorPickerFragment with a starting color. The picker calls back into this fragment, and each
 * callback reaches the listener only if one was set through setBorderListener. Without a listener
 * the panel still works but reports nothing.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.editor.BackgroundAdapter;
import dallavan.com.photoblender.adapter.editor.SpaceItemDecoration;
import dallavan.com.photoblender.fragment.BaseFragment;

import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

import com.color.picker.ColorPickerCallback;
import com.color.picker.ColorPickerFragment;

public class BorderEditorFragment extends BaseFragment implements BackgroundAdapter.BackgroundSelectListener, ColorPickerCallback {
    private static final String TAG = BorderEditorFragment.class.getSimpleName();
    private BackgroundAdapter backgroundAdapter;
    private RecyclerView recyclerView;
    private AppCompatImageView expandButton;
    private BorderListener borderListener;


    /**
     * Reads its views through getView(), so it must run only after onCreateView has returned a
     * view, which is why onViewCreated calls it. The adapter reports background selections back to
     * this fragment.
     */
    public void setupViews() {

        backgroundAdapter = new BackgroundAdapter(getActivity()).setSelectListener(this);
        recyclerView = getView().findViewById(R.id.recycle_view_backgound);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(backgroundAdapter);
        expandButton = getView().findViewById(R.id.ivExpand);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "on click expand button");
                if (borderListener != null) {
                    borderListener.onExpandClicked();
                }
            }
        });

        // Without arguments the list and the expand button still work, but no color picker is
        // opened.
        if (getArguments() == null) {
            return;
        }

        // Bundle.getInt yields 0 when the key is absent, so a bundle without this extra starts the
        // picker at color value 0.
        int borderColor = getArguments().getInt("EXTRA_BORDER_PHOTO_COLOR");
        Logger.log(TAG, "borderColor=" + borderColor);
        // The picker is shown in the view with id container_color_picker and reports back through
        // this object's ColorPickerCallback methods.
        ColorPickerFragment.show(getActivity(), R.id.container_color_picker, borderColor, true, this);
    }

    @Override
    public void onColorNameChanged(String name) {
        if (borderListener != null) {
            borderListener.onColorSelected(name);
        }
    }

    @Override
    public void onColorChanged(int color) {
        // The picked color value is passed as the single int argument of onBorderChanged.
        if (borderListener != null) {
            borderListener.onBorderChanged(color);
        }
    }

    @Override
    public void closeScreen() {
    }

    /**
     * Implemented by the host to receive expand clicks, color values from onColorChanged and color
     * names from onColorNameChanged.
     */
    public interface BorderListener {
        void onExpandClicked();

        void onBorderChanged(int thickness);

        void onColorSelected(String color);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        // With a null root, the view is returned unattached and the fragment manager adds it to
        // the container itself.
        return inflater.inflate(R.layout.fragment_tab_path_border_editor, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // Consume clicks so they do not reach the views behind the panel
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the fragment.
     */
    public BorderEditorFragment setBorderListener(BorderListener borderListener) {
        this.borderListener = borderListener;
        return this;
    }
}
