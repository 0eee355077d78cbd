/*
 * Shows a horizontal RecyclerView whose ListMenuAdapter reports taps to this fragment. The
 * fragment implements ListMenuListener itself and passes each callback unchanged to the listener
 * given to setListener, dropping taps while none is set. The list and adapter are built in
 * onViewCreated, so they and getListHeight are only usable once the view exists.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.editor.ListMenuAdapter;
import dallavan.com.photoblender.adapter.editor.SpaceItemDecoration;
import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.listener.ListMenuListener;

import com.photoeditor.photography.freeapps.R;

public class ListMenuFragment extends BaseFragment implements ListMenuListener {

    private ListMenuAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ListMenuListener listener;

    /**
     * Empty arguments are attached, so getArguments() returns a bundle for fragments made through
     * this factory.
     */
    public static ListMenuFragment newInstance() {
        ListMenuFragment fragment = new ListMenuFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance().
     */
    public ListMenuFragment setListener(ListMenuListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void refresh() {

    }

    /**
     * Each click callback here follows one pattern: forward to the listener if one is set,
     * otherwise ignore the tap.
     */
    @Override
    public void onBackgroundClick() {
        if (listener != null) listener.onBackgroundClick();
    }

    @Override
    public void onBorderClick() {
        if (listener != null) listener.onBorderClick();
    }

    @Override
    public void onShadowClick() {
        if (listener != null) listener.onShadowClick();
    }

    @Override
    public void onOpacityClick() {
        if (listener != null) listener.onOpacityClick();
    }

    /**
     * Returns the list's laid-out height, 0 before the first layout pass, or -1 if the layout has
     * no listEditor view. getView() must be non-null, so call it only while the view exists.
     */
    public int getListHeight() {
        View viewById = getView().findViewById(R.id.listEditor);
        if (viewById == null) return -1;
        return viewById.getHeight();
    }

    @Override
    public void onColorClick() {
        if (listener != null) listener.onColorClick();
    }

    @Override
    public void onFontClick() {
        if (listener != null) listener.onFontClick();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_editor, container, false);
    }

    @Override
    public void onAlignClick() {
        if (listener != null) listener.onAlignClick();
    }

    @Override
    public void onSpacingClick() {
        if (listener != null) listener.onSpacingClick();
    }

    @Override
    public void onDuplicateClick() {
        if (listener != null) listener.onDuplicateClick();
    }

    @Override
    public void onDeleteClick() {
        if (listener != null) listener.onDeleteClick();
    }

    @Override
    public void onFlipClick() {
        if (listener != null) listener.onFlipClick();
    }

    @Override
    public void onRotateClick() {
        if (listener != null) listener.onRotateClick();
    }

    @Override
    public void onEditClick() {
        if (listener != null) listener.onEditClick();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets this fragment as its listener, so taps travel from the adapter to this
        // fragment and then to the outer listener.
        recyclerView = getView().findViewById(R.id.listEditor);
        adapter = new ListMenuAdapter(getActivity());
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration goes onto the RecyclerView created for this view, so recreating the view
        // does not stack spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration(35));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void closeScreen() {
    }

}
