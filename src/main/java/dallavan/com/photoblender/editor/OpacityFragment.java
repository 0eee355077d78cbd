/*
 * Shows a seek bar for a sticker's opacity, from 0 to 255, seeded from the OPACITY argument and
 * reporting each change to an OpacityListener. User drags and setOpacity calls both pass through
 * onProgressChanged, so the listener also hears changes made in code.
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

import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.fragment.BaseFragment;

public class OpacityFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private AppCompatSeekBar seekBar;
    private OpacityListener listener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opacity_sticker_editor, container, false);
    }
    @Override
    public void closeScreen(){

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults to 255, fully opaque, when the key is absent; getArguments() must be non-null
        // here.
        int opacity = getArguments().getInt(OPACITY_KEY, 255);
        seekBar = view.findViewById(R.id.sb_opacity_sticker);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval_black));
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        Logger.log("Opacity " + opacity);
        // The listener is registered before setProgress, so applying a starting value other than 0
        // can itself call onProgressChanged and report it.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(255);
        seekBar.setProgress(opacity);

    }

    public OpacityFragment setOpacityListener(OpacityListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Usable only after onViewCreated has assigned seekBar; the seek bar keeps the value within 0
     * to its maximum of 255.
     */
    public void setOpacity(int opacity) {
        seekBar.setProgress(opacity);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (null != listener) {
            listener.onOpacityChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface OpacityListener {

        void onOpacityChanged(int opacity);
    }

    public static final String OPACITY_KEY = "OPACITY";

}
