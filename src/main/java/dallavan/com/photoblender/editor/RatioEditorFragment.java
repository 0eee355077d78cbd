/*
 * Shows a horizontal list of aspect ratios from AppConfig.getRatioList(). Each chosen index is
 * turned into a float by ratioForIndex and sent to RatioListener along with the index. The adapter
 * callback and the RatioSelectListener callback work the same way and both drop indexes that map
 * to no ratio. The index that starts highlighted is given to newInstance and passed into the
 * adapter when the view is built.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.editor.RatioAdapter;
import dallavan.com.photoblender.adapter.editor.SpaceItemDecoration;
import dallavan.com.photoblender.helpers.AppConfig;
import dallavan.com.photoblender.listener.RatioSelectListener;
import com.photoeditor.photography.freeapps.R;

public class RatioEditorFragment extends BottomMenuFragment implements RatioSelectListener,
        RatioAdapter.RatioAdapterListener {
    private static final String TAG = RatioEditorFragment.class.getSimpleName();
    private RecyclerView ratioList;
    private RatioListener listener;
    private RatioAdapter ratioAdapter;
    /**
     * The index the adapter highlights first; it is 0 unless newInstance sets it.
     */
    private int selectedIndex = 0;

    public static RatioEditorFragment newInstance(int selected) {
        RatioEditorFragment fragment = new RatioEditorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // Stored in a field on the instance, not in the arguments bundle, which stays empty.
        fragment.selectedIndex = selected;
        return fragment;
    }

    @Override
    public void onRatioSelected(int index) {
        float ratio = ratioForIndex(index);
        // Float.compare is checked against 0 to skip indexes with no ratio. For example, index 11
        // maps to 0 and returns here, so the listener is not called.
        if (Float.compare(ratio, 0) == 0) return;

        if (listener != null) listener.onRatioSelected(index, ratio);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup view, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.fragment_tab_ratio_editor, null, false);
    }

    @Override
    public void onRatioItemSelected(int index) {
        float ratio = ratioForIndex(index);
        // The same filtering as onRatioSelected, for selections coming from the adapter.
        if (Float.compare(ratio, 0) == 0) return;

        if (listener != null) listener.onRatioSelected(index, ratio);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ratioList = view.findViewById(R.id.rv_ratios);
        ratioList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Puts a spacing of 15 between ratio items.
        ratioList.addItemDecoration(new SpaceItemDecoration(15));
        // The adapter gets the ratio list, the RecyclerView and the starting index, and reports
        // item taps back to this fragment.
        ratioAdapter = new RatioAdapter(getActivity(), AppConfig.getRatioList(), ratioList, selectedIndex)
                .setListener(this);
        ratioList.setAdapter(ratioAdapter);

        // The sub-menu fragment is cast to MenuListener, so the cast fails if that fragment does
        // not implement it.
        setMenuListener((MenuListener) findSubMenuFragment());

        getView().findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMenuListener() != null) {
                    // Menu item 2 is the index this panel sends when its expand icon is tapped.
                    getMenuListener().onMenuItemSelected(2);
                }
            }
        });

        // The empty click listener consumes taps on the panel background.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public RatioEditorFragment setListener(RatioListener listener) {
        this.listener = listener;
        return this;
    }

    // Returns 0 for an unknown index, which callers treat as "no ratio".
    private float ratioForIndex(int index) {
        // Indexes 0 to 10 rise from 0.5 to 2.0, with 1.0 at index 5. For example, index 3 gives
        // 3/4 = 0.75 and index 9 gives 16/9 ≈ 1.78.
        switch (index) {
            case 0:
                return 0.5F;
            case 1:
                return 9.0F / 16;

            case 2:
                return 2.0F / 3;

            case 3:
                return 3.0F / 4;

            case 4:
                return 4.0F / 5;

            case 5:
                return 1.0F;

            case 6:
                return 5.0F / 4;

            case 7:
                return 4.0F / 3;

            case 8:
                return 3.0F / 2;

            case 9:
                return 16.0F / 9;

            case 10:
                return 2.0F;

            default:
                return 0;
        }

    }

    /**
     * Receives both the list index and its ratio value.
     */
    public interface RatioListener {
        void onRatioSelected(int index, float ratio);
    }

}
