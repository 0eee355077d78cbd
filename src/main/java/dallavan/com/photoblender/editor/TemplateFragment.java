/*
 * Lets the user pick a collage template from two horizontal lists. The upper list shows the
 * template groups for the starting template's type, and the lower list shows the templates of one
 * group. Both lists use TemplateAdapter. The lower adapter holds the fragment's own templates
 * list, so tapping a group refills that list in place and calls notifyDataSetChanged. Tapping a
 * template in the lower list hands it to the activity through EditorCallback. selectedTemplate is
 * shared by both adapters and decides which row is highlighted, so it must be set through
 * newInstance before the view is created.
 */
package dallavan.com.photoblender.editor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.custom.collage.SvgImageView;
import dallavan.com.photoblender.data.TemplateRepository;
import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.listener.EditorCallback;
import dallavan.com.photoblender.model.TemplateModel;

import com.lib.collageview.helpers.svg.SVGItem;
import com.photoeditor.photography.freeapps.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TemplateFragment extends BaseFragment {
    private RecyclerView mainList;
    private RecyclerView subList;
    /**
     * Set by newInstance and reassigned on every tap. onViewCreated reads its type and group id,
     * and both adapters compare their rows against it.
     */
    private TemplateModel selectedTemplate = null;
    /**
     * This is the same list object the lower adapter reads, so it is only cleared and refilled in
     * place while that adapter is in use.
     */
    private List<TemplateModel> templates = new ArrayList<>();

    private TemplateAdapter mainAdapter;
    private TemplateAdapter subAdapter;

    public TemplateFragment() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (templates != null) {
            templates.clear();
            templates = null;
        }
    }

    @Override
    public void closeScreen() {

    }

    /**
     * The template is kept only in the field; the arguments Bundle stays empty.
     */
    public static TemplateFragment newInstance(TemplateModel t) {
        TemplateFragment fragment = new TemplateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.selectedTemplate = t;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainList = (RecyclerView) view.findViewById(R.id.main_list);
        subList = (RecyclerView) view.findViewById(R.id.sub_list);

        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        LinearLayoutManager subLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        subList.setLayoutManager(subLayoutManager);
        mainList.setLayoutManager(mainLayoutManager);

        templates.clear();
        // The lower list starts with the templates of the starting template's group, and the upper
        // list with every group of its type.
        templates.addAll(TemplateRepository.getTemplates(selectedTemplate.getType(), selectedTemplate.getGroupId()));
        mainAdapter = new TemplateAdapter(getActivity(), TemplateRepository.getTemplateGroups(selectedTemplate.getType()), true);
        subAdapter = new TemplateAdapter(getActivity(), templates, false);

        mainList.setAdapter(mainAdapter);
        subList.setAdapter(subAdapter);
    }

    /**
     * One adapter class serves both levels. isMainLevel chooses the upper-list behaviour (group
     * highlight, refilling the lower list) or the lower-list behaviour (reporting the picked
     * template).
     */
    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {
        private List<TemplateModel> templates = null;
        private Context context = null;
        private boolean isMainLevel = true;
        /**
         * Position of the highlighted group row. It is recorded when that row is bound or tapped,
         * so the next group tap can rebind it.
         */
        private int selectedPosition = 0;

        public TemplateAdapter(Context c, List<TemplateModel> list, boolean isMainLevel) {
            context = c;
            templates = list;
            this.isMainLevel = isMainLevel;
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View v = layoutInflater.inflate(R.layout.template_item, parent, false);
            return new TemplateHolder(v);
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            final TemplateModel template = templates.get(position);
            SVGItem svg = template.getSvgItem();
            // In the upper list a row turns green when its group id equals selectedTemplate's. For
            // example, with selectedTemplate in group 3, the row for group 3 at position 2 turns
            // green and selectedPosition becomes 2; every other group row turns white.
            if (isMainLevel && template.getGroupId() == selectedTemplate.getGroupId()) {
                selectedPosition = position;
                holder.itemHolder.setBackgroundResource(R.color.light_green);
            } else if (isMainLevel || template.getGroupId() != selectedTemplate.getGroupId()
                    || !template.getName().equals(selectedTemplate.getName())) {
                // In the lower list a row is set white when its group id or name differs from
                // selectedTemplate's; a row matching both keeps the background it already has.
                holder.itemHolder.setBackgroundResource(R.color.white);
            }

            // Lower-list rows get the standard icon width and upper-list rows the small one.
            if (!isMainLevel) {
                holder.frameView.setWidth(getResources().getDimensionPixelSize(R.dimen.icon_size_standard));
            } else {
                holder.frameView.setWidth(getResources().getDimensionPixelSize(R.dimen.icon_size_small));
            }
            if (template.getType() != 8466) {
                holder.frameView.setItem(svg);
                holder.frameView.invalidate();
            } else {
                // magazine templates show a thumbnail from the assets
                String path = template.thumb;
                ImageLoader.getInstance().displayImage("assets://magazine/thumb/" + template.getGroupId() + "/" + path, holder.frameView);
                holder.frameView.setPadding(0, 0, 0, 25);
            }
            holder.frameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Assigned first, so the rebind triggered below compares rows against the
                    // newly tapped group.
                    selectedTemplate = template;
                    if (isMainLevel) {
                        // Rebinding the previously highlighted row lets onBindViewHolder repaint
                        // it white, because its group no longer matches selectedTemplate.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        holder.itemHolder.setBackgroundResource(R.color.light_green);
                        // Clearing and refilling the shared list, then calling
                        // notifyDataSetChanged, is what makes the lower adapter show the tapped
                        // group's templates.
                        TemplateFragment.this.templates.clear();
                        Log.i("getTemplateTypeSize", "onClick: "+template.getType()+" "+template.getGroupId());
                        TemplateFragment.this.templates.addAll(TemplateRepository.getTemplates(template.getType(), template.getGroupId()));
                        subAdapter.notifyDataSetChanged();
                    } else {
                        // The pick is forwarded only when getActivity() implements EditorCallback.
                        // Otherwise the click just updates selectedTemplate.
                        if (getActivity() instanceof EditorCallback) {
                            ((EditorCallback) getActivity()).onTemplateSelected(selectedTemplate);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // For the lower adapter this count follows every in-place change to the fragment's
            // templates list.
            return templates.size();
        }
    }


    /**
     * Looks up the frame view and background holder once per inflated row, so binding does not
     * search the view tree again.
     */
    private class TemplateHolder extends RecyclerView.ViewHolder {
        public TemplateHolder(View v) {
            super(v);
            frameView = (SvgImageView) v.findViewById(R.id.frame_item);
            itemHolder = v.findViewById(R.id.item_holder);
        }

        SvgImageView frameView;
        View itemHolder;
    }
}
