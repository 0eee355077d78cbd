/*
 * Bottom panel that lists frames horizontally over a small copy of the given bitmap, with save and
 * close buttons reported to a FrameListener. onViewCreated fills AppConfig.frameItems and finds
 * the views. It then builds a FrameAdapter from those items, a 200-pixel-wide scaled bitmap and
 * the index of the frame to mark as chosen. Frame taps go to the FrameClickListener from
 * newInstance.
 */
package dallavan.com.photoblender.feature.square;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.adapter.square.FrameAdapter;
import dallavan.com.photoblender.helpers.AppConfig;

public class SquareFrameFragment extends Fragment implements View.OnClickListener {

    public interface FrameListener {
        public void onSave();

        public void onClose();
    }

    private RecyclerView frameList;
    private Bitmap bitmap;
    /**
     * Index passed to the adapter as the current frame; it stays 0 unless newInstance sets it.
     */
    private int selectedFrame = 0;

    private FrameAdapter.FrameClickListener frames;
    private FrameListener listener;

    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        frameList.setLayoutManager(manager);
        // The bitmap is scaled each time setupList runs, so the adapter draws from the small copy
        // rather than the full image.
        FrameAdapter adapter = new FrameAdapter(getActivity(), AppConfig.frameItems, scaleBitmap(bitmap), selectedFrame).withListener(frames);
        frameList.setAdapter(adapter);
    }

    private void setupViews() {
        // list
        frameList = getView().findViewById(R.id.recycler_square_frame);

        // clicks
        getView().findViewById(R.id.btn_save_square_frame).setOnClickListener(this);
        getView().findViewById(R.id.btn_close).setOnClickListener(this);
    }

    /**
     * Callbacks, bitmap and index are kept in fields, so the bitmap must be non-null for
     * scaleBitmap to work during setup.
     */
    public static SquareFrameFragment newInstance(FrameAdapter.FrameClickListener frames, FrameListener listener, Bitmap bitmap, int selectedFrame) {

        SquareFrameFragment fragment = new SquareFrameFragment();
        fragment.frames = frames;
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        fragment.selectedFrame = selectedFrame;

        return fragment;
    }

    /**
     * Scales to a fixed width of 200 pixels and keeps the aspect ratio with integer math, rounding
     * the height down: 1080x1920 gives 200x(1920*200/1080) = 200x355. An image more than 200 times
     * wider than it is tall gives height 0, which createScaledBitmap rejects. Passing filter false
     * means no bilinear filtering when resizing.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int newWidth = 200;
        int newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sframe, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before setupList, which passes AppConfig.frameItems to the adapter. setupViews
        // must also run first, so that frameList is set.
        AppConfig.initFrameItems();
        setupViews();
        setupList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save_square_frame) {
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
