/*
 * Hosts a child tab area that opens on the colour tab and switches between the colour and style
 * tabs, each switch replacing the tab through the child fragment manager. The listener from
 * newInstance goes to the colour tab and receives done. For the style tab this fragment sits in
 * between, recording each new size and padding in its own arguments before passing them on. Each
 * new style tab gets a copy of those arguments, so it opens on the latest values.
 */
package dallavan.com.photoblender.fragment.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.photoeditor.photography.freeapps.R;


/**
 * The photo editor's text menu: a colour/pattern tab (TextSettingFragment) and a size/padding tab
 * (TextStyleFragment) over the text being placed, and Done. The style tab opens on the current
 * "TEXT_SIZE" and "PADDING_TEXT", kept in this fragment's arguments.
 */
public class TextBottomMenuFragment extends Fragment implements View.OnClickListener, TextStyleFragment.TextStyleListener {
    /**
     * Set only by newInstance and kept in this field alone, not in the arguments.
     */
    private TextMenuListener listener;

    public static TextBottomMenuFragment newInstance(float textSize, float padding, TextMenuListener listener) {
        TextBottomMenuFragment fragment = new TextBottomMenuFragment();
        Bundle args = new Bundle();
        args.putFloat("TEXT_SIZE", textSize);
        args.putFloat("PADDING_TEXT", padding);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_bottom_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_tab_color).setOnClickListener(this);
        view.findViewById(R.id.btn_tab_style).setOnClickListener(this);
        view.findViewById(R.id.btn_text_done).setOnClickListener(this);
        // Only on first creation; after re-creation the child fragment manager restores the tab
        // that was showing.
        if (savedInstanceState == null) showTab(TextSettingFragment.newInstance(listener));
    }

    private void showTab(Fragment tab) {
        getChildFragmentManager().beginTransaction().replace(R.id.container_text_tab, tab).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tab_color) {
            showTab(TextSettingFragment.newInstance(listener));
        } else if (id == R.id.btn_tab_style) {
            TextStyleFragment style = TextStyleFragment.newInstance(this);
            // A copy, so the tab reads the current TEXT_SIZE and PADDING_TEXT without sharing this
            // fragment's bundle.
            style.setArguments(new Bundle(getArguments()));
            showTab(style);
        } else if (id == R.id.btn_text_done && listener != null) {
            listener.onTextDone();
        }
    }

    @Override
    public void onSizeChanged(int size) {
        // The tab reports an int and it is stored as a float, so the next style tab opens on the
        // latest value.
        getArguments().putFloat("TEXT_SIZE", size);
        if (listener != null) listener.onSizeChanged(size);
    }

    @Override
    public void onPaddingChanged(int padding) {
        getArguments().putFloat("PADDING_TEXT", padding);
        if (listener != null) listener.onPaddingChanged(padding);
    }

    /**
     * A single object serves the colour tab, the style values passed on from this fragment, and
     * done.
     */
    public interface TextMenuListener extends TextSettingFragment.TextSettingListener, TextStyleFragment.TextStyleListener {
        void onTextDone();
    }
}
