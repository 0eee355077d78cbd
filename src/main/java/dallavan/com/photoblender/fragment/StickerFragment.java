/*
 * Shows sticker categories in a horizontal list and the stickers of the chosen category in a
 * six-column grid. Choosing category index i copies the catalog list stored under "sticker" + (i +
 * 1) into the shared stickers list and installs a fresh grid adapter over it. Taps on individual
 * stickers go straight to the StickerChildListener passed to newInstance, and the done button
 * calls the DoneListener. onViewCreated runs bindViews before setupRecyclers, which needs the
 * bound RecyclerViews, and onResume hides the soft keyboard after a short delay.
 */
package dallavan.com.photoblender.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.StickerAdapter;
import dallavan.com.photoblender.adapter.sticker.StickerChildAdapter;

import lib.collage.templates.PatternCatalog;

import com.google.android.gms.ads.AdView;
import com.photoeditor.photography.freeapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the category adapter and the done button; sticker taps never pass through this class.
 */
public class StickerFragment extends BaseFragment implements StickerAdapter.StickerAdapterListener, View.OnClickListener {
    private StickerChildAdapter.StickerChildListener stickerListener;
    private DoneListener doneListener;
    private ArrayList<String> stickerPaths;
    private RecyclerView stickerRecycler;
    private int stickerIndex;
    private Bundle arguments;
    private AdView adView;
    private RelativeLayout bottomBar;
    /**
     * The same list instance is cleared and refilled for each category and handed to every child
     * adapter, so an adapter still holding it sees the contents change.
     */
    ArrayList<String> stickers = new ArrayList<>();
    private RecyclerView childRecycler;

    /**
     * Maps rounds 1 to 15 onto catalog keys "sticker1" to "sticker15"; round 5 loads "sticker5". A
     * round outside that range matches no case, so the previously loaded stickers stay. Each
     * clear() on assets empties only the fresh local list, which is then replaced by the catalog
     * list, so the catalog list itself is only read.
     */
    private void loadStickers(int round) {
        List<String> assets = new ArrayList<>();
        switch (round) {
            case 1:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker1");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 2:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker2");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 3:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker3");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 4:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker4");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 5:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker5");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 6:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker6");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 7:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker7");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 8:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker8");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 9:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker9");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 10:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker10");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 11:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker11");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 12:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker12");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 13:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker13");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 14:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker14");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
            case 15:
                assets.clear();
                stickers.clear();
                assets = PatternCatalog.stickerLists.get("sticker15");
                for (int i = 0; i < assets.size(); i++) {
                    stickers.add(assets.get(i));
                }
                break;
        }
    }

    /**
     * Sets up the category strip from stickerPaths, then loads round 1 so the grid first shows the
     * first category before any selection.
     */
    private void setupRecyclers() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(linearLayoutManager);
        StickerAdapter stickerAdapter = new StickerAdapter(getActivity(), stickerPaths).setListener(this);
        stickerRecycler.setAdapter(stickerAdapter);

        loadStickers(1);
        StickerChildAdapter stickerChildAdapter = new StickerChildAdapter(getActivity(), stickers).setListener(stickerListener);
        childRecycler.setAdapter(stickerChildAdapter);
        // The grid shows six stickers per row and scrolls vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false);
        childRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * Must run after the view exists, since each lookup goes through getView().
     */
    private void bindViews() {
        stickerRecycler = getView().findViewById(R.id.sticker_rview);
        childRecycler = getView().findViewById(R.id.rv_sticker_child);
        getView().findViewById(R.id.btn_done).setOnClickListener(this);
        bottomBar = getView().findViewById(R.id.sticker_bottombar);
    }

    /**
     * Paths, listeners and the index are kept in plain fields and only args goes through
     * setArguments, so only the bundle survives if the system recreates the fragment.
     */
    public static StickerFragment newInstance(Bundle args, ArrayList<String> stickerPaths, StickerChildAdapter.StickerChildListener stickerListener, DoneListener doneListener, int stickerIndex) {
        StickerFragment fragment = new StickerFragment();
        fragment.stickerIndex = stickerIndex;
        fragment.stickerListener = stickerListener;
        fragment.stickerPaths = stickerPaths;
        fragment.doneListener = doneListener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // Hiding the keyboard is delayed by 120 ms; the null check covers the fragment being
        // detached by the time it runs, and a focused view is required because its window token is
        // what the input manager closes against.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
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
        // Only the done button is handled; with no DoneListener the tap does nothing.
        switch(v.getId()) {
            case R.id.btn_done:
                if (doneListener != null) {
                    doneListener.onDone();
                }
        }
    }

    @Override
    public void closeScreen() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_crp, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupRecyclers();
    }

    @Override
    public void onCategorySelected(int index) {
        loadStickers(index + 1);
        StickerChildAdapter stickerChildAdapter = new StickerChildAdapter(getActivity(), stickers).setListener(stickerListener);
        childRecycler.setAdapter(stickerChildAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false);
        childRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * Implemented by the host to learn that the user finished picking stickers; the fragment does
     * not remove itself.
     */
    public interface DoneListener {
        void onDone();
    }
}
