/*
 * Shows a five-column grid of collage templates for one template group. Tapping a cell opens
 * CollageFragment for that template. The group comes from the int stored under KEY_TAB_INDEX and
 * is compared with the TYPE_ constants. Each type is matched to a number, which is used as a
 * string key into TemplateRepository.templatesByType and as an int for
 * TemplateRepository.getCount. The adapter takes both its row count and its rows from the
 * repository. Magazine templates get a thumbnail image loaded from assets. All others draw their
 * SVG item in an SvgImageView.
 */
package dallavan.com.photoblender.editor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.custom.collage.SvgImageView;
import dallavan.com.photoblender.data.TemplateRepository;
import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.fragment.CollageFragment;
import dallavan.com.photoblender.model.TemplateModel;

import com.lib.collageview.helpers.svg.SVGItem;
import com.photoeditor.photography.freeapps.R;

import java.util.ArrayList;
import java.util.List;

public class FrameListFragment extends BaseFragment {
    /**
     * Tab type constants; any value not handled explicitly, including TYPE_THINNER, falls through
     * to the "4097" group in both the binder and getItemCount.
     */
    public static final int TYPE_FRAME = 258;
    public static final int TYPE_NORMAL = 259;
    public static final int TYPE_THINNER = 260;
    public static final int TYPE_MAGAZINE = 261;
    /**
     * newInstance stores its tabIndex here and onCreate reads it back as tabType, so the value is
     * compared with the TYPE_ constants.
     */
    public static final String KEY_TAB_INDEX = "key_tab_index";
    private static final int SPAN_COUNT = 5;
    private RecyclerView recyclerView = null;
    /**
     * Stays TYPE_NORMAL when the fragment has no arguments or the key is absent.
     */
    private int tabType = TYPE_NORMAL;

    public static FrameListFragment newInstance(int collageType, int tabIndex) {
        FrameListFragment fragment = new FrameListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TAB_INDEX, tabIndex);
        // Kept in arguments and read again on each tap, to pass along to
        // CollageFragment.newInstance.
        bundle.putInt("EXTRA_COLLAGE_TYPE", collageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void closeScreen() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) return;

        // Defaults to TYPE_NORMAL if the key was never put.
        tabType = getArguments().getInt(FrameListFragment.KEY_TAB_INDEX, TYPE_NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_frame_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycle_view);
        // SPAN_COUNT of 5 gives five templates per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);

        ArrayList frames = new ArrayList<>();
        // Uses the activity's fragment manager, so the collage screen replaces content_main at
        // activity level rather than inside this fragment.
        FrameAdapter adapter = new FrameAdapter(frames, getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);

    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {
        List items = null;
        FragmentManager fragmentManager;

        public FrameAdapter(List items, FragmentManager fragmentManager) {
            this.items = items;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            try {
                TemplateModel model = null;
                // The tab type picks the group; for example TYPE_MAGAZINE (261) reads group
                // "8466", and TYPE_FRAME (258) reads "4113".
                if (tabType == TYPE_FRAME) model =
                        TemplateRepository.templatesByType.get("4113").get(position);
                else if (tabType == TYPE_NORMAL)
                    model = TemplateRepository.templatesByType.get("4369").get(position);
                else if (tabType == TYPE_MAGAZINE)
                    model = TemplateRepository.templatesByType.get("8466").get(position);
                else
                    model = TemplateRepository.templatesByType.get("4097").get(position);

                // A final copy so the click listener below can capture it.
                final TemplateModel template = model;

                SVGItem svgItem = model.getSvgItem();
                // This branch tests the template's own type, not the tab type, so only templates
                // of type 8466 take the image-loader path.
                if (model.getType() != 8466) {
                    holder.frameView.setItem(svgItem);
                    holder.frameView.invalidate();
                    holder.frameView.setIsMagazine(false);
                } else {
                    String file = model.fileName;
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                            "assets://magazine/thumb/" + model.getFolderName() + "/" + file,
                            holder.frameView);
                    // Adds 25 pixels of bottom padding to magazine thumbnails only.
                    holder.frameView.setPadding(0, 0, 0, 25);
                    holder.frameView.setIsMagazine(true);
                }

                // Without arguments, the thumbnail is drawn but no click listener is attached.
                if (getArguments() == null) return;

                holder.frameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("frameItem", "onClick: " + template.getTitle()+" "+ template.getType());

                        // Swaps in the collage screen under its class-name tag and pushes the
                        // change onto the back stack, so Back returns to this grid.
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_main,
                                        CollageFragment.newInstance(
                                                getArguments().getInt("EXTRA_COLLAGE_TYPE"), template, svgItem),
                                        CollageFragment.class.getSimpleName()
                                )
                                .addToBackStack(CollageFragment.class.getSimpleName())
                                .commit();
                        // Runs the commit at once instead of waiting for the next main-loop pass.
                        fragmentManager.executePendingTransactions();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_item, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Must follow the same type-to-group mapping as onBindViewHolder, or positions would
            // index past the bound list.
            if (tabType == TYPE_FRAME)
                return TemplateRepository.getCount(4113);
            else if (tabType == TYPE_NORMAL) {
                return TemplateRepository.getCount(4369);
            } else if (tabType == TYPE_MAGAZINE) {
                return TemplateRepository.getCount(8466);
            } else
                return TemplateRepository.getCount(4097);
        }
    }

    private static class FrameViewHolder extends RecyclerView.ViewHolder {
        SvgImageView frameView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            // Each grid cell's view, used for both SVG drawing and image loading.
            frameView = itemView.findViewById(R.id.frame_item);
        }
    }


}
