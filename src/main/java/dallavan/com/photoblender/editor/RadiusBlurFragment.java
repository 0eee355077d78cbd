/*
 * Holds one slider for the blur radius, ranging from 0 to 40. The value is saved under
 * KEY_RADIUS_BLUR and restored when the panel opens. A value is reported to RadiusListener only
 * when the user lets go of the slider, not while dragging. onViewCreated calls setupSeekBar, which
 * also wires the expand icon to send menu item 0 to the editor fragment.
 */
package dallavan.com.photoblender.editor;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import dallavan.com.photoblender.helpers.Preferences;
import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

public class RadiusBlurFragment extends BottomMenuFragment implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = RadiusBlurFragment.class.getSimpleName();
    private AppCompatSeekBar radiusSeekBar;
    private RadiusListener listener;

    public static RadiusBlurFragment newInstance() {
        RadiusBlurFragment fragment = new RadiusBlurFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup view, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.fragment_tab_radius_blur, null, false);
    }

    public void setupSeekBar() {
        // The editor fragment is cast to MenuListener, so the cast fails if that fragment does not
        // implement it.
        setMenuListener((MenuListener) findEditorFragment());

        getView().findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMenuListener() != null) {
                    getMenuListener().onMenuItemSelected(0);
                }
            }
        });

        radiusSeekBar = getView().findViewById(R.id.discreteRadiusBlur);
        radiusSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval_black));
        radiusSeekBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.color_text), PorterDuff.Mode.SRC_IN);

        // The max is set before the saved value is applied, so setProgress clamps any stored value
        // to 0 to 40. For example, a stored 55 shows as 40.
        radiusSeekBar.setMax(40);
        // Defaults to radius 0 when no value has been saved.
        int curRadius = Preferences.getInstance().getInt("KEY_RADIUS_BLUR", 0);
        radiusSeekBar.setProgress(curRadius);
        // The listener is attached after the restore, so the listener methods do not run for the
        // saved value.
        radiusSeekBar.setOnSeekBarChangeListener(this);

    }

    /**
     * Positions during a drag are ignored; the value is read only in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Reads the final position when the finger lifts, giving one update per drag.
        int curRadius = bar.getProgress();
        Logger.log(TAG, "onStopTrackingTouch=" + curRadius);
        switch (bar.getId()) {
            case R.id.discreteRadiusBlur:
                // Saves the value before notifying, so the stored value matches what the listener
                // last received.
                Preferences.getInstance().putInt("KEY_RADIUS_BLUR", curRadius);
                if (listener != null) {
                    // Reports the value together with its range of 0 to 40.
                    listener.onRadiusChanged(curRadius, 0, radiusSeekBar.getMax());
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupSeekBar needs getView() to return the inflated layout.
        setupSeekBar();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public RadiusBlurFragment setListener(RadiusListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RadiusListener {
        void onRadiusChanged(int radius, int min, int max);

    }

}
