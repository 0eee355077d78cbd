/*
 * Bottom panel that shows a horizontal list of background choices and, when one is picked, swaps
 * it for a group of patterns from PatternCatalog. onViewCreated fills AppConfig.backgroundPaths
 * and shows them through a BackgroundAdapter with selected set to true. The adapter reports picks
 * back through onPatternSelected, since this fragment is its BackgroundCallback, and passes other
 * item clicks to the BackgroundClickListener from newInstance. Index 0 tells the
 * BackgroundListener that no background is wanted, indexes 1 to 8 replace the list with that
 * pattern group, and the save and close buttons go to the same listener.
 */
package dallavan.com.photoblender.feature.square;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.adapter.square.BackgroundAdapter;
import dallavan.com.photoblender.adapter.square.SquareItemAdapter;
import dallavan.com.photoblender.helpers.AppConfig;

import lib.collage.templates.PatternCatalog;

import java.util.ArrayList;
import java.util.List;

public class SquareBackgroundFragment extends Fragment implements BackgroundAdapter.BackgroundCallback, View.OnClickListener {
    private RecyclerView backgroundList;
    /**
     * Public flag that becomes true on the first pick of any nonzero index. This class never sets
     * it back to false, so it records that a pattern group was opened at some point.
     */
    public boolean patternSelected = false;
    private BackgroundAdapter.BackgroundClickListener backgroundItems;
    public interface BackgroundListener {
        public void onNoneSelected();
        public void onClose();
        public void onSave();
    }

    private BackgroundListener listener;

    private SquareItemAdapter.BackgroundProvider provider;


    private void setupViews() {
        backgroundList = getView().findViewById(R.id.recycler_square_bg);
        getView().findViewById(R.id.btn_save_sbg).setOnClickListener(this);
        getView().findViewById(R.id.btn_close).setOnClickListener(this);
    }

    /**
     * Stores the collaborators in fields. The BackgroundClickListener goes to every adapter that
     * showPatterns creates, and the BackgroundListener receives the button and none events.
     */
    public static SquareBackgroundFragment newInstance(BackgroundAdapter.BackgroundClickListener backgroundItems, BackgroundListener listener, SquareItemAdapter.BackgroundProvider provider) {
        SquareBackgroundFragment fragment = new SquareBackgroundFragment();
        fragment.backgroundItems = backgroundItems;
        fragment.listener = listener;
        fragment.provider = provider;

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sbackgroud, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills AppConfig.backgroundPaths before it is read two lines below. setupViews must also
        // run first, because showPatterns uses backgroundList.
        AppConfig.initBackgroundPaths();
        setupViews();
        showPatterns(AppConfig.backgroundPaths, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save_sbg) {
            if (listener != null) {
                listener.onSave();
            }
        } else if (id == R.id.btn_close) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    /**
     * Maps the adapter's index to a pattern group: 0 forwards onNoneSelected, 1 to 8 load the
     * catalog entry named "pattern" plus the index, and anything else shows an empty list. For
     * example, index 3 reads patternLists.get("pattern3"), copies its strings into list in order,
     * and shows them with selected false.
     */
    @Override
    public void onPatternSelected(int index) {
        // Set before the switch, so an out-of-range index also marks a pattern as selected.
        if(0 != index) {
            patternSelected = true;
        }
        List<String> patterns = new ArrayList<>();
        List<String> catalog;
        // showPatterns takes an ArrayList while the catalog entry is typed as List, so each case
        // copies the entries into this new ArrayList.
        ArrayList<String> list = new ArrayList<>();
        switch (index) {
            case 0:

                if (listener != null) {
                    listener.onNoneSelected();
                }
                // Returns without calling showPatterns, so the list currently on screen stays in
                // place.
                return;
            case 1:
                patterns.clear();
                list.clear();
                catalog = PatternCatalog.patternLists.get("pattern1");
                for(int i=0; i<catalog.size(); i++) {
                    list.add(catalog.get(i));
                }
                showPatterns(list, false);
                return;
            case 2:
                patterns.clear();
                list.clear();
                catalog = PatternCatalog.patternLists.get("pattern2");
                for(int j=0; j<catalog.size(); j++) {
                    list.add(catalog.get(j));
                }
                showPatterns(list, false);
                return;
            case 3:
                patterns.clear();
                list.clear();
                catalog = PatternCatalog.patternLists.get("pattern3");
                for(int i=0; i<catalog.size(); i++) {
                    list.add(catalog.get(i));
                }
                showPatterns(list, false);
                return;
            case 4:
                patterns.clear();
                list.clear();
                catalog = PatternCatalog.patternLists.get("pattern4");
                for(int i=0; i<catalog.size(); i++) {
                    list.add(catalog.get(i));
                }
                showPatterns(list, false);
                return;
            case 5:
                patterns.clear();
                list.clear();
                catalog = PatternCatalog.patternLists.get("pattern5");
                for(int i=0; i<catalog.size(); i++) {
                    list.add(catalog.get(i));
                }
                showPatterns(list, false);
                return;
            case 6:
                patterns.clear();
                list.clear();
                catalog = PatternCatalog.patternLists.get("pattern6");
                for(int i=0; i<catalog.size(); i++) {
                    list.add(catalog.get(i));
                }
                showPatterns(list, false);
                return;
            case 7:
                patterns.clear();
                list.clear();
                catalog = PatternCatalog.patternLists.get("pattern7");
                for(int i=0; i<catalog.size(); i++) {
                    list.add(catalog.get(i));
                }
                showPatterns(list, false);
                return;
            case 8:
                patterns.clear();
                list.clear();
                catalog = PatternCatalog.patternLists.get("pattern8");
                for(int i=0; i<catalog.size(); i++) {
                    list.add(catalog.get(i));
                }
                showPatterns(list, false);
                return;
            default:
                // unknown index: show an empty list
                showPatterns(list, false);
        }

    }

    /**
     * Builds a new layout manager and adapter on every call and replaces the old ones, which is
     * how one RecyclerView switches between the background list and a pattern group. selected goes
     * to the adapter unchanged: true for the first list and false for pattern groups. Requires
     * setupViews to have run, so that backgroundList is set.
     */
    public void showPatterns(ArrayList<String> list, boolean selected) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        backgroundList.setLayoutManager(manager);
        BackgroundAdapter adapter = new BackgroundAdapter(getActivity(), list, selected).withListeners(this, backgroundItems);
        backgroundList.setAdapter(adapter);
    }
}
