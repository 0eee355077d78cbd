/*
 * Shows a horizontal list of photo tools. It uses the same fragment_menu_editor layout and
 * listEditor RecyclerView as the list menu, with a ToolMenuAdapter that reports taps to this
 * fragment. Each tool callback is forwarded unchanged to the ToolMenuListener set through
 * setListener and dropped while none is set. The adapter and list are created in onViewCreated, so
 * they do not exist before the view does.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.editor.SpaceItemDecoration;
import dallavan.com.photoblender.adapter.editor.ToolMenuAdapter;
import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.listener.ToolMenuListener;

import com.photoeditor.photography.freeapps.R;

public class ToolMenuFragment extends BaseFragment implements ToolMenuListener {

    private ToolMenuAdapter adapter = null;
    private ToolMenuListener listener;
    private RecyclerView recyclerView;

    /**
     * Empty arguments are attached, so getArguments() returns a bundle for fragments made through
     * this factory.
     */
    public static ToolMenuFragment newInstance() {
        ToolMenuFragment fragment = new ToolMenuFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance().
     */
    public ToolMenuFragment setListener(ToolMenuListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each tool callback follows one pattern: forward to the listener if one is set, otherwise
     * ignore the tap.
     */
    @Override
    public void onFilterClick() {
        if (listener != null)
            listener.onFilterClick();
    }

    @Override
    public void onAdjustClick() {
        if (listener != null)
            listener.onAdjustClick();
    }

    @Override
    public void onCropClick() {
        if (listener != null)
            listener.onCropClick();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_editor, container, false);
    }

    @Override
    public void onRotateClick() {
        if (listener != null)
            listener.onRotateClick();
    }

    @Override
    public void onFlipClick() {
        if (listener != null)
            listener.onFlipClick();
    }

    @Override
    public void onBlurClick() {
        if (listener != null)
            listener.onBlurClick();
    }

    @Override
    public void onTextClick() {
        if (listener != null)
            listener.onTextClick();
    }

    @Override
    public void onStickerClick() {
        if (listener != null)
            listener.onStickerClick();
    }

    @Override
    public void onDrawClick() {
        if (listener != null)
            listener.onDrawClick();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is wired to this fragment before it is attached to the list, so taps on the
        // first bound items already reach the forwarding methods.
        adapter = new ToolMenuAdapter(getActivity());
        adapter.setListener(this);
        // getView() is non-null here because onViewCreated runs after onCreateView has returned
        // the inflated layout.
        recyclerView = getView().findViewById(R.id.listEditor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(35));
    }

    @Override
    public void refresh() {

    }

    @Override
    public void closeScreen() {
    }
}
