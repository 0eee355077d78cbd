/*
 * Builds two lists from one adapter class. The first is the tab strip, whose taps pick a group;
 * the second is a five-column grid whose taps go to the listeners from newInstance. The grid gets
 * a new adapter on every group change and reads the group from the shared catalog by index.
 * tabIcons and the listeners are plain fields, so a fragment the system rebuilds starts with an
 * empty tab list and no listeners.
 */
package sticker.lib.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.photography.freeapps.R;

import java.util.ArrayList;
import java.util.List;

import sticker.lib.core.StickerCatalog;
import sticker.lib.core.adapter.StickerAdapter;

/**
 * The sticker picker: a strip of group tabs (the first picture of each group) over a grid of the
 * selected group's stickers. Tab i shows group "sticker(i+1)" of StickerCatalog; a sticker tap
 * goes to the click listener (or, without one, to the sticker listener).
 */
public class StickerFragment extends Fragment {
    private ArrayList<String> tabIcons = new ArrayList<>();
    private OnStickerListener stickerListener;
    private StickerAdapter.OnStickerClickListener clickListener;
    private RecyclerView grid;

    public static StickerFragment newInstance(Bundle args, ArrayList<String> tabIcons, OnStickerListener stickerListener,
                                              StickerAdapter.OnStickerClickListener clickListener) {
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        fragment.tabIcons = tabIcons;
        fragment.stickerListener = stickerListener;
        fragment.clickListener = clickListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_lib, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView tabs = view.findViewById(R.id.sticker_tabs);
        tabs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(new StickerAdapter(getContext(), tabIcons, new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerImageSelected(String assetPath) {
                // The tab's index comes from its icon path, so when two tabs share an icon, the
                // first tab's group opens. A path not in the list gives -1, which looks up
                // "sticker0".
                showGroup(tabIcons.indexOf(assetPath));
            }
        }));
        grid = view.findViewById(R.id.sticker_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Opens the first group, "sticker1", when the view is built.
        showGroup(0);
    }

    private void showGroup(int index) {
        // A missing group shows an empty grid instead of failing, e.g. tab 7 when no "sticker8"
        // was registered.
        List<String> group = StickerCatalog.stickerGroups.get("sticker" + (index + 1));
        // clickListener wins when both listeners are set; with neither, the adapter ignores the
        // grid's taps.
        grid.setAdapter(new StickerAdapter(getContext(), group != null ? group : new ArrayList<String>(),
                clickListener != null ? clickListener : stickerListener));
    }

    /**
     * Adds nothing to OnStickerClickListener; it names the fallback receiver of grid taps.
     */
    public interface OnStickerListener extends StickerAdapter.OnStickerClickListener {
    }
}
