/*
 * Shows a bottom bar with one seek bar for sticker opacity and sends each value to a listener
 * given at creation. newInstance stores the callback. Once the layout is inflated, onViewCreated
 * runs initViews, which binds the views and seeds the bar from the shared
 * RatioFragment.stickerOpacity field. Every progress change is passed on as the raw bar value,
 * with no offset.
 */
package dallavan.com.photoblender.fragment.sticker;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.helpers.RatioFragment;

public class OpacityFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {


    private AppCompatSeekBar opacitySeekBar;
    private OpacityChangeListener listener;
    private LinearLayout opacityBar;


    /**
     * Must run after onCreateView because getView() is null before then. onViewCreated is its only
     * caller.
     */
    private void initViews() {

        opacitySeekBar = getView().findViewById(R.id.seekbar_opacity);
        opacityBar = getView().findViewById(R.id.bottombar_opacity_sticker);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_oval);

        opacitySeekBar.setThumb(drawable);

        // SRC_IN tints the progress track white and keeps the drawable's shape.
        opacitySeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        // Bar values run from 0 to 225 and reach the listener unchanged.
        opacitySeekBar.setMax(225);
        opacitySeekBar.setProgress(RatioFragment.stickerOpacity);
        // The listener is attached after setProgress, so seeding the start value reports nothing.
        opacitySeekBar.setOnSeekBarChangeListener(this);
    }


    /**
     * The listener lives in a field, not in the Bundle. A fragment the system rebuilds from its
     * arguments therefore has a null listener, and changes are then dropped.
     */
    public static OpacityFragment newInstance(Bundle args, OpacityChangeListener listener) {
        OpacityFragment fragment = new OpacityFragment();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void closeScreen() {

    }


    /**
     * Valid only after onViewCreated, since opacityBar is null until initViews runs.
     */
    public void hideBar() {
        opacityBar.setVisibility(View.GONE);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // fromUser is not checked, so changes made from code are reported as well as drags.
        if (listener != null)
            listener.onOpacityChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opacity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public interface OpacityChangeListener {
        void onOpacityChanged(int opacity);
    }
}
