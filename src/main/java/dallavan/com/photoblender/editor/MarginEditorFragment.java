/*
 * Holds two sliders, one for the collage margin and one for corner rounding. Their positions are
 * saved in Preferences and restored when the panel opens. Every change goes to MarginListener with
 * a range of 0 to the slider's max. onViewCreated calls setupSeekBars, which also wires the expand
 * icon to send menu item 3 to the sub-menu fragment. Both sliders share onProgressChanged, which
 * tells them apart by view id.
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
import com.photoeditor.photography.freeapps.R;

public class MarginEditorFragment extends BottomMenuFragment implements SeekBar.OnSeekBarChangeListener {
    private AppCompatSeekBar marginSeekBar;
    private AppCompatSeekBar roundSeekBar;
    /**
     * Optional; a null listener still lets the sliders save their positions.
     */
    private MarginListener listener;

    public static MarginEditorFragment newInstance() {
        MarginEditorFragment fragment = new MarginEditorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup view, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.fragment_tab_margin_editor, null, false);
    }

    public void setupSeekBars() {
        // The sub-menu fragment is cast to MenuListener, so the cast fails if that fragment does
        // not implement it.
        setMenuListener((MenuListener) findSubMenuFragment());

        getView().findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMenuListener() != null) {
                    getMenuListener().onMenuItemSelected(3);
                }
            }
        });

        marginSeekBar = getView().findViewById(R.id.discreteMargin);
        roundSeekBar = getView().findViewById(R.id.discreteRoundConner);

        // Both sliders use the same oval thumb and a progress bar tinted with color_blue.
        marginSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval_black));
        marginSeekBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.color_blue), PorterDuff.Mode.SRC_IN);

        roundSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval_black));
        roundSeekBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.color_blue), PorterDuff.Mode.SRC_IN);

        // A saved position of 0 is used when nothing has been stored yet.
        int curMargin = Preferences.getInstance().getInt("KEY_MARGIN_SIZE", 0);
        // Progress is restored before the listener is attached, so the restore does not fire
        // onProgressChanged or notify the listener.
        marginSeekBar.setProgress(curMargin);
        marginSeekBar.setOnSeekBarChangeListener(this);

        int curRound = Preferences.getInstance().getInt("KEY_ROUND_SIZE", 0);
        roundSeekBar.setProgress(curRound);
        roundSeekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // One handler serves both sliders; the view id decides which preference and callback are
        // used.
        switch (bar.getId()) {
            case R.id.discreteMargin:
                // The listener gets the margin inverted against the slider position.
                int margin = marginSeekBar.getMax() - progress;
                // Saves the raw slider position, not the inverted margin, so the next
                // setupSeekBars restores the same thumb position. For example, with a max of 100,
                // progress 30 saves 30 and sends a margin of 70.
                Preferences.getInstance().putInt("KEY_MARGIN_SIZE", progress);
                if (listener != null) {
                    // Runs on every step, whether from a drag or from a programmatic setProgress
                    // after the listener is attached.
                    listener.onMarginChanged(margin, 0, marginSeekBar.getMax());
                }
                break;

            case R.id.discreteRoundConner:
                Preferences.getInstance().putInt("KEY_ROUND_SIZE", progress);
                if (listener != null) {
                    // The rounding value is sent as is, with no inversion.
                    listener.onRoundChanged(progress, 0, roundSeekBar.getMax());
                }
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupSeekBars reads views through getView(), so it runs only after the layout exists.
        setupSeekBars();
        // The empty click listener keeps taps on the panel from falling through.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public MarginEditorFragment setListener(MarginListener listener) {
        this.listener = listener;
        return this;
    }

    public interface MarginListener {
        void onRoundChanged(int round, int min, int max);

        void onMarginChanged(int margin, int min, int max);

    }

}
