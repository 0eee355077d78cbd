/*
 * Bottom panel with two seek bars, one for blur and one for count, plus save and close buttons,
 * all reported to a CascadeListener supplied through newInstance. The view is inflated in
 * onCreateView and wired in onViewCreated, so setupViews runs only once getView() is non-null. The
 * count is sent on every progress change, while the blur is sent once, when the user lets go of
 * the thumb. The buttons forward straight to onSave and onClose.
 */
package dallavan.com.photoblender.feature.square;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.photoeditor.photography.freeapps.R;

public class CascadeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private CascadeListener listener;
    /**
     * Starting values used until newInstance overwrites them; both are written into the seek bars
     * during setup.
     */
    private int blurRadius = 15;
    private int count = 3;
    private AppCompatSeekBar blurSeekBar, countSeekBar;

    public interface CascadeListener {
        public void onCountChanged(int count);

        public void onBlurChanged(int blurValue);

        public void onSave();

        public void onClose();
    }

    /**
     * The listener and initial values are passed through fields, not an arguments Bundle. A
     * fragment the framework recreates with its no-argument constructor gets a null listener and
     * these defaults, which the null checks before each callback cover.
     */
    public static CascadeFragment newInstance(CascadeListener listener, int blur, int count) {
        CascadeFragment fragment = new CascadeFragment();
        fragment.listener = listener;
        fragment.blurRadius = blur;
        fragment.count = count;

        return fragment;
    }

    private void setupViews() {
        // seekbars
        blurSeekBar = getView().findViewById(R.id.seekbar_sblur);
        countSeekBar = getView().findViewById(R.id.seekbar_scount);

        // clicks
        getView().findViewById(R.id.btn_save_square_cascade).setOnClickListener(this);
        getView().findViewById(R.id.btn_close).setOnClickListener(this);

        // set up properties
        blurSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        blurSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_blue), PorterDuff.Mode.SRC_IN);
        countSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        countSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_blue), PorterDuff.Mode.SRC_IN);

        // Progress is set before the listeners are attached, so these initial values trigger no
        // callbacks.
        blurSeekBar.setProgress(blurRadius);
        countSeekBar.setProgress(count);
        // Limits the count bar to 0..3; ProgressBar.setMax clamps a count above 3, set on the line
        // before, down to 3.
        countSeekBar.setMax(3);

        // add listeners
        blurSeekBar.setOnSeekBarChangeListener(this);
        countSeekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cascade, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Fires for every step, including programmatic ones and a count of 0, and fromUser is ignored.
     * Only the count bar is reported here; blur changes are handled in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        int id = seekBar.getId();
        if (id == R.id.seekbar_scount) {
            if (listener != null) {
                listener.onCountChanged(progress);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reports the blur only when the drag ends, so the listener gets one value per gesture instead
     * of one per step, even if the value did not change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        if (id == R.id.seekbar_sblur) {
            if (listener != null) {
                listener.onBlurChanged(seekBar.getProgress());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save_square_cascade) {
            if (listener != null) {
                listener.onSave();
            }
        } else if (id == R.id.btn_close) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

}
