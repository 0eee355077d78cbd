/*
 * Shows two horizontal pickers for text, one of colors and one of patterns, and passes each pick
 * to a TextSettingListener given in newInstance. onViewCreated first calls
 * RatioFragment.initPatterns and finds the pattern list. It then builds the color list from the
 * color_picker integer array resource, and the pattern list from RatioFragment.patterns and
 * patternThumbs. Both adapters call back into this fragment as its PickerListener, which forwards
 * the pick only when a listener is set.
 */
package dallavan.com.photoblender.fragment.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.adapter.text.ColorAdapter;
import dallavan.com.photoblender.adapter.text.PatternAdapter;
import dallavan.com.photoblender.listener.PickerListener;
import dallavan.com.photoblender.helpers.RatioFragment;

public class TextSettingFragment extends TextBaseFragment implements PickerListener {



    private RecyclerView colorRecycler = null;
    private RecyclerView patternRecycler;
    private TextSettingListener listener;


    private ColorAdapter colorAdapter = null;


    /**
     * Needs the fragment attached with its view created, since it calls both getActivity() and
     * getView().
     */
    private void initColorPicker() {

        // Colors come from the color_picker integer array resource, in resource order.
        int[] colors = getActivity().getResources().getIntArray(R.array.color_picker);

        colorAdapter = new ColorAdapter(getActivity(), colors).setPickerListener(this);
        colorRecycler = getView().findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        colorRecycler.setAdapter(colorAdapter);
    }

    /**
     * patternRecycler must already be set by initPatternView, or this call throws a
     * NullPointerException.
     */
    private void initPatternPicker() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        patternRecycler.setLayoutManager(layoutManager);
        PatternAdapter adapter = new PatternAdapter(getActivity(), RatioFragment.patterns, RatioFragment.patternThumbs).setPickerListener(this);
        patternRecycler.setAdapter(adapter);
    }

    private void initPatternView() {
        patternRecycler = getView().findViewById(R.id.recycle_view_pattenr);

    }

    /**
     * Sets no arguments and keeps the listener in a field, so a fragment the system recreates has
     * no listener and drops every pick.
     */
    public static TextSettingFragment newInstance(TextSettingListener listener) {
        TextSettingFragment fragment = new TextSettingFragment();
        fragment.listener = listener;
        return fragment;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called back by PatternAdapter. The pattern string is forwarded unchanged.
     */
    @Override
    public void onPatternSelected(String pattern) {
        if (listener != null)
            listener.onPatternPicked(pattern);
    }

    @Override
    public void onColorSelected(@ColorInt int color) {
        if (listener != null)
            listener.onColorPicked(color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.text_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the pattern list is built, because initPatternPicker reads
        // RatioFragment's pattern fields.
        RatioFragment.initPatterns();

        // Order matters: initPatternView sets patternRecycler, which initPatternPicker later uses.
        initPatternView();
        initColorPicker();
        initPatternPicker();

    }


    public interface TextSettingListener {
        void onColorPicked(@ColorInt int color);

        void onPatternPicked(String pattern);
    }
}
