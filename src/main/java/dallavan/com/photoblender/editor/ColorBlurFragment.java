/*
 * Shows a color picker in a bottom-menu panel and passes each color it reports to a
 * ColorBlurListener. When the view is created, onViewCreated calls setupPicker. setupPicker wires
 * the expand icon to send menu item 1 to the editor fragment's menu listener. It then embeds a
 * ColorPickerFragment, with this fragment as its callback and no transparent option. Colors reach
 * a listener only if one was given through setListener.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.color.picker.ColorPickerCallback;
import com.color.picker.ColorPickerFragment;
import com.photoeditor.photography.freeapps.R;

public class ColorBlurFragment extends BottomMenuFragment implements ColorPickerCallback {
    private static final String TAG = ColorBlurFragment.class.getSimpleName();

    private ColorBlurListener listener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup view, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.fragment_tab_color_blur, null, false);
    }

    public void setupPicker() {
        // The editor fragment is cast to MenuListener, so this throws ClassCastException if that
        // fragment does not implement it.
        setMenuListener((MenuListener) findEditorFragment());

        getView().findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMenuListener() != null) {
                    getMenuListener().onMenuItemSelected(1);
                }
            }
        });

        Fragment pickerFragment = new ColorPickerFragment()
                .setCallback(this);
        Bundle bundle = new Bundle();
        // The transparent swatch is turned off here, while the frame editor passes true for the
        // same key.
        bundle.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", false);
        pickerFragment.setArguments(bundle);
        // replace rather than add, so running setupPicker again swaps the picker in the container
        // instead of stacking a second one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_color_picker, pickerFragment)
                .commit();
    }

    @Override
    public void onColorChanged(int currentColor) {
        // With no listener set, the color is dropped.
        if (listener != null) listener.onBlurChanged(currentColor);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view == null) return;

        setupPicker();

        // An empty click listener makes the panel clickable, so taps on its blank areas are
        // consumed instead of reaching views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public ColorBlurFragment setListener(ColorBlurListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ColorBlurListener {
        void onBlurChanged(int color);
    }

}
