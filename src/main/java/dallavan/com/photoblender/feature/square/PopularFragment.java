/*
 * Bottom panel showing a horizontal list of popular items, with save and close buttons.
 * onViewCreated fills AppConfig.popularItems, finds the views, then builds a PopularAdapter over
 * that list and wires it to the PopularCallback given to newInstance. Item taps go to that
 * callback, while the two buttons go to the PopularListener.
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

import dallavan.com.photoblender.adapter.square.PopularAdapter;
import dallavan.com.photoblender.helpers.AppConfig;

public class PopularFragment extends Fragment implements View.OnClickListener {
    private RecyclerView popularList;

    /**
     * Callback for taps on list items; it is handed to the adapter rather than called by the
     * fragment itself.
     */
    private PopularAdapter.PopularCallback items;
    private PopularListener listener;

    public interface PopularListener {
        public void onClose();
        public void onSave();
    }

    private void setupList() {
        // Horizontal and not reversed, so items run left to right.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        popularList.setLayoutManager(manager);
        PopularAdapter adapter = new PopularAdapter(getActivity(), AppConfig.popularItems).withCallback(items);
        popularList.setAdapter(adapter);
    }

    private void setupViews() {
        // list
        popularList = getView().findViewById(R.id.recycler_popular);

        // clicks
        getView().findViewById(R.id.btn_close).setOnClickListener(this);
        getView().findViewById(R.id.btn_save_popular).setOnClickListener(this);
    }

    /**
     * Both callbacks live only in fields, so only instances built here have them; the null checks
     * in onClick cover a missing listener.
     */
    public static PopularFragment newInstance(PopularAdapter.PopularCallback items, PopularListener listener) {
        PopularFragment fragment = new PopularFragment();

        fragment.items = items;
        fragment.listener = listener;

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupList, which reads AppConfig.popularItems when it creates the
        // adapter. setupViews must also come before setupList, since it assigns popularList.
        AppConfig.initPopularItems();
        setupViews();
        setupList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save_popular) {
            if (listener != null) {
                listener.onSave();
            }
        } else if (id == R.id.btn_close) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

}
