/*
 * Crop screen for a bitmap given to newInstance along with a result listener and a close mode.
 * onViewCreated wires the save, exit and rotate buttons and shows the bitmap in a CropImageView
 * locked to a square ratio with handles always visible. Save hands the cropped bitmap to the
 * listener and pops the back stack. Exit goes through closeScreen, which finishes the activity or
 * pops depending on finishOnClose. Rotate turns the image 90 degrees.
 */
package dallavan.com.photoblender.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.isseiaoki.simplecropview.CropImageView;
import com.photoeditor.photography.freeapps.R;

public class CropFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FrameRect";
    private CropImageView cropView;
    private Uri sourceUri;
    private Bitmap sourceBitmap;
    private RectF cropRect = null;
    private CropListener listener;
    /**
     * When true, closing finishes the whole activity. When false, only this fragment is popped.
     */
    private boolean finishOnClose = true;


    private void initViews() {
        View view = getView();
        cropView = view.findViewById(R.id.cropImageView);
        getView().findViewById(R.id.btn_save).setOnClickListener(this);
        getView().findViewById(R.id.btn_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate).setOnClickListener(this);
    }

    @Override
    public void closeScreen() {
        // Does nothing once the fragment is detached from its activity.
        if (null == getActivity()) {
            return;
        }
        if (finishOnClose) {
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_replace_bg_quare, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                closeScreen();
                break;
            case R.id.btn_save:
                if (listener != null) {
                    // The back stack is popped even when there is no listener, so the crop is then
                    // discarded.
                    listener.onCropped(cropView.getCroppedBitmap());
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_rotate:
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public interface CropListener {
        void onCropped(Bitmap croppedBitmap);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        cropView.setImageBitmap(sourceBitmap);
        cropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        // A 1:1 ratio forces every crop to be square.
        cropView.setCustomRatio(1, 1);

    }


    public static CropFragment newInstance(Bitmap bitmap, CropListener listener, boolean finishOnClose) {
        CropFragment fragment = new CropFragment();
        fragment.listener = listener;
        // Keeps its own immutable ARGB_8888 copy, so the caller's bitmap can change or be recycled
        // without affecting the crop. The bitmap passed in must not be null.
        fragment.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        fragment.finishOnClose = finishOnClose;
        return fragment;
    }
}
