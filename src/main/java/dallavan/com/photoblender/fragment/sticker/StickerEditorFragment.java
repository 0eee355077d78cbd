/*
 * Hosts a horizontal sticker list, a discrete opacity bar and a done button for editing a sticker.
 * newInstance stores the opacity and done callbacks and the starting opacity in fields.
 * onViewCreated then binds the views and builds a StickerAdapter that gets the same opacity
 * callback. User drags on the bar report opacity through that callback with 20 added back, and the
 * done button calls onDone.
 */
package dallavan.com.photoblender.fragment.sticker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.photography.freeapps.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import dallavan.com.photoblender.adapter.sticker.StickerAdapter;

public class StickerEditorFragment extends Fragment implements DiscreteSeekBar.OnProgressChangeListener, View.OnClickListener {


    private RecyclerView recyclerView;
    private StickerAdapter.StickerOpacityListener opacityListener;
    private DiscreteSeekBar opacitySeekBar;
    /**
     * Defaults to 0 unless newInstance sets it. Any value below 20 makes the progress set in
     * initViews negative.
     */
    private int initialOpacity = 0;


    private StickerDoneListener doneListener;

    /**
     * Builds a fresh adapter on each call. With onViewCreated as its only caller, that is once per
     * view.
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is handed the same opacityListener that the seek bar reports to.
        StickerAdapter adapter = new StickerAdapter(getActivity()).setOpacityListener(opacityListener);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {

        recyclerView = getView().findViewById(R.id.editer_rview);

        View btnDone = getView().findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);

        opacitySeekBar = getView().findViewById(R.id.sticker_opacity_seekbar);
        // Progress is the starting opacity minus 20, so 255 gives 235, the max. Values from the
        // bar are passed on with the 20 added back.
        opacitySeekBar.setMax(235);
        opacitySeekBar.setProgress(initialOpacity - 20);
        // Attached after setProgress, and onProgressChanged also drops changes not made by the
        // user, so the start value is never sent on.
        opacitySeekBar.setOnProgressChangeListener(this);
    }

    /**
     * Callbacks and initialOpacity are kept in fields rather than in args, so they are lost if the
     * system recreates the fragment.
     */
    public static StickerEditorFragment newInstance(Bundle args,
                                                    StickerAdapter.StickerOpacityListener mOpacityListener,
                                                    StickerDoneListener stickerDoneListener,
                                                    int initialOpacity) {
        StickerEditorFragment fragment = new StickerEditorFragment();
        fragment.opacityListener = mOpacityListener;
        fragment.setArguments(args);
        fragment.initialOpacity = initialOpacity;
        fragment.doneListener = stickerDoneListener;
        return fragment;
    }

    @Override
    public void onResume() {
        // Hide the soft keyboard shortly after leaving the screen
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The runnable fires 120 ms later, when the fragment may already be detached, so a
                // null activity ends it early.
                if (getActivity() == null)
                    return;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // With no focused view there is no window token to close the keyboard from, so
                // nothing is done.
                if (getActivity().getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }, 120);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the done button is registered with this click listener, in initViews.
        if (id == R.id.btn_done) {
            if (doneListener != null)
                doneListener.onDone();
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Only drags are reported. For example, progress 0 sends 20 and progress 235 sends 255.
        if (opacityListener != null && fromUser)
            opacityListener.onStickerOpacityChanged(value + 20);

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Must follow initViews because setupRecycler uses the recyclerView found there.
        setupRecycler();

    }


    public interface StickerDoneListener {
        void onDone();
    }
}
