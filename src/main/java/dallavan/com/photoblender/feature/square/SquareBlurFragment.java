/*
 * Bottom panel with a rounded preview of the given bitmap, a blur seek bar, and save and close
 * buttons, all reported to a BlurListener from newInstance. onViewCreated runs setupViews, which
 * finds the views, loads the preview through Glide, sets the bar to the starting radius and only
 * then attaches listeners. The blur value goes out once per drag, when the thumb is released, and
 * tapping the preview calls onPreviewClick.
 */
package dallavan.com.photoblender.feature.square;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.photoeditor.photography.freeapps.R;

public class SquareBlurFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private ImageView previewImage;

    private Bitmap bitmap;

    private int blurRadius = 15;

    private SeekBar blurSeekBar;

    private BlurListener listener;

    public interface BlurListener {
        public void onBlurFinished(int intensity);
        public void onClose();
        public void onPreviewClick();
        public void onSave();
    }

    /**
     * The listener, bitmap and radius travel in fields rather than a Bundle, so only instances
     * created here have them; the callbacks check the listener for null.
     */
    public static SquareBlurFragment newInstance(BlurListener listener, Bitmap bitmap, int blur) {
        SquareBlurFragment fragment = new SquareBlurFragment();
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        fragment.blurRadius = blur;

        return fragment;
    }

    private void setupViews() {
        // seekbar
        blurSeekBar = getView().findViewById(R.id.square_blur_seekbar);
        previewImage = getView().findViewById(R.id.img_square_preview);

        // clicks
        getView().findViewById(R.id.btn_save_blur).setOnClickListener(this);
        getView().findViewById(R.id.btn_close).setOnClickListener(this);

        // load the image into the preview
        loadPreview(bitmap);

        // set up properties
        blurSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        blurSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_blue), PorterDuff.Mode.SRC_IN);
        // The progress is set while no listener is attached, and onStopTrackingTouch fires only
        // for touch drags, so this starting value is never reported back.
        blurSeekBar.setProgress(blurRadius);

        // add listeners
        blurSeekBar.setOnSeekBarChangeListener(this);
        previewImage.setOnClickListener(this);
    }

    /**
     * Glide takes the bitmap, center-crops it to the ImageView's bounds, then rounds its corners
     * by 7 pixels, in that order, so the rounding applies to the cropped edges. requireContext
     * throws if the fragment is not attached, and previewImage must already be found, so this
     * works only after setupViews.
     */
    public void loadPreview(Bitmap bitmap) {
        ((RequestBuilder) com.bumptech.glide.Glide.with(requireContext()).asBitmap().load(bitmap).transform(new Transformation[]{new CenterCrop(), new RoundedCorners(7)})).into(previewImage);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sblur, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Left empty: steps during a drag are not reported, only the final value on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reports whatever progress the bar holds when the touch ends, for example 15 if the thumb is
     * left at the default starting radius.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onBlurFinished(seekBar.getProgress());
        }
    }

    @Override
    public void onClick(View v) {
        // Because the save case has no break, a save tap calls onSave and then onClose, in that
        // order. A preview tap only calls onPreviewClick.
        switch (v.getId()) {
            case R.id.btn_save_blur: {
                if (listener != null) {
                    listener.onSave();
                }
                // saving also closes
            }
            case R.id.btn_close: {
                if (listener != null) {
                    listener.onClose();
                }
                break;
            }
            case R.id.img_square_preview: {
                if (listener != null) {
                    listener.onPreviewClick();
                }
                break;
            }

            default: {
                break;
            }
        }
    }


}
