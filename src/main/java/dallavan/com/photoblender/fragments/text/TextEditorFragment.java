/*
 * Bottom toolbar of text sticker tools. ToolMenuAdapter reports each tool tap to this fragment,
 * which forwards it unchanged to the ToolMenuListener set through setListener. Each of the nine
 * forwarding methods does nothing while no listener is set. Like the other text panels, it asks
 * menuListener to expand, here with id 3, and after layout shifts itself to sit above the tab
 * layout.
 */
package dallavan.com.photoblender.fragments.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.text.SpaceItemDecoration;
import dallavan.com.photoblender.adapter.text.ToolMenuAdapter;
import dallavan.com.photoblender.listener.ToolMenuListener;

import com.photoeditor.photography.freeapps.R;

public class TextEditorFragment extends BottomMenuFragment implements ToolMenuListener {

    /**
     * The outer listener, kept separate from the adapter's listener, which is this fragment.
     */
    private ToolMenuListener listener;

    public TextEditorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_event_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ToolMenuAdapter toolMenuAdapter = new ToolMenuAdapter(getActivity());
        // The adapter reports to this fragment rather than to the outer listener, so the outer
        // listener can be set or swapped through setListener after the view exists.
        toolMenuAdapter.setListener(this);

        RecyclerView toolList = getView().findViewById(R.id.listTextEditor);
        toolList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        toolList.setAdapter(toolMenuAdapter);
        // Adds a SpaceItemDecoration built with 35 between the tool items.
        toolList.addItemDecoration(new SpaceItemDecoration(35));

        view.findViewById(R.id.ivExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuListener != null) {
                    // 3 identifies this panel; the background panel uses 1 and the size panel 2.
                    menuListener.onExpand(3);
                }
            }
        });

        // post animation y
        view.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so the getHeight() values are measured. y is the content
                // height minus the panel height minus the tab layout height from the arguments.
                float y = requireActivity().findViewById(R.id.content_main).getHeight() - view.getHeight() - getArguments().getFloat("EXTRA_TAB_LAYOUT_HEIGHT");
                view.setTranslationY(y);
            }
        });

        // prevent frag pass touch event down
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Returns this so the call can be chained.
     */
    public TextEditorFragment setListener(ToolMenuListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onDeleteClick() {
        // Every forwarding method below follows this pattern: the tap is passed on when a listener
        // is set and dropped otherwise.
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    @Override
    public void onColorClick() {
        if (listener != null) {
            listener.onColorClick();
        }
    }

    @Override
    public void onShadowClick() {
        if (listener != null) {
            listener.onShadowClick();
        }
    }

    @Override
    public void onStrokeClick() {
        if (listener != null) {
            listener.onStrokeClick();
        }
    }

    @Override
    public void onKeyboardClick() {
        if (listener != null) {
            listener.onKeyboardClick();
        }
    }

    @Override
    public void onSizeClick() {
        if (listener != null) {
            listener.onSizeClick();
        }
    }

    @Override
    public void onBackgroundClick() {
        if (listener != null) {
            listener.onBackgroundClick();
        }
    }

    @Override
    public void onFontClick() {
        if (listener != null) {
            listener.onFontClick();
        }
    }

    @Override
    public void onOpacityClick() {
        if (listener != null) {
            listener.onOpacityClick();
        }
    }
}
