/*
 * Picks a collage layout for photos that were already chosen and renders the result. onViewCreated
 * decodes the photo paths from the arguments, looks up the layouts for that photo count and parses
 * each SVG into templates. The thumbnails, the preview and the saved picture all come from render,
 * which fills the selected template's cells with the shared photo bitmaps. Those bitmaps live
 * until onDestroyView recycles them.
 */
package lib.collage.templates.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lib.collageview.helpers.svg.SVGItem;
import com.photoeditor.photography.freeapps.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lib.collage.templates.PatternCatalog;
import lib.image.util.bitmap.BitmapLoader;

/**
 * Collage templates for the picked photos: the "layout_N" templates of the catalog (N = number of
 * photos; each icon path has its cell layout beside it as .svg), each previewed with the photos.
 * A tap selects one, save renders it and hands the picture to the listener.
 */
public class TemplateListFragment extends RefreshableFragment {
    private static final String KEY_PHOTO_PATHS = "photo_paths";
    private static final int PHOTO_WIDTH = 720;
    private static final int SAVE_WIDTH = 1080;

    private TemplateListListener listener;
    private final List<SVGItem> templates = new ArrayList<>();
    private final List<Bitmap> photos = new ArrayList<>();
    /**
     * Indexes templates, not the catalog's icon list, because icons whose SVG fails to parse are
     * dropped.
     */
    private int selected;
    private ImageView preview;

    public static TemplateListFragment newInstance(Bundle extras, ArrayList<String> photoPaths,
                                                   TemplateListListener listener, UnifiedNativeAd nativeAd) {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putStringArrayList(KEY_PHOTO_PATHS, photoPaths);
        fragment.setArguments(args);
        // The listener is a plain field and not part of the arguments, so a fragment that the
        // system rebuilds has no listener until onViewCreated falls back to the activity.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener == null && getActivity() instanceof TemplateListListener) {
            listener = (TemplateListListener) getActivity();
        }
        // Photos must load first because their count picks the layout list, e.g. three readable
        // photos look up "layout_3". Unreadable paths are skipped, so N counts only the photos
        // that decoded.
        loadPhotos(requireArguments().getStringArrayList(KEY_PHOTO_PATHS));
        loadTemplates(photos.size());
        preview = view.findViewById(R.id.iv_template_preview);
        view.findViewById(R.id.btn_template_back).setOnClickListener(v -> closeScreen());
        view.findViewById(R.id.btn_template_save).setOnClickListener(v -> {
            if (listener != null && !templates.isEmpty()) {
                listener.saveBitmap(render(templates.get(selected), SAVE_WIDTH));
            }
        });
        RecyclerView list = view.findViewById(R.id.rv_templates);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new TemplateAdapter());
        showSelected();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These bitmaps were created here, so recycling them frees their memory. Both lists are
        // cleared so that a rebuilt view reloads them instead of adding duplicates.
        for (Bitmap photo : photos) {
            photo.recycle();
        }
        photos.clear();
        templates.clear();
    }

    /** Leaves the flow: the template list is the first screen after the gallery. */
    @Override
    public void closeScreen() {
        requireActivity().finish();
    }

    private void loadPhotos(List<String> paths) {
        BitmapLoader loader = new BitmapLoader(requireContext());
        for (String path : paths == null ? new ArrayList<String>() : paths) {
            // Integer.MAX_VALUE leaves the height unbounded, so only the width limits the decode.
            Bitmap photo = loader.loadBitmap(path, PHOTO_WIDTH, Integer.MAX_VALUE);
            if (photo != null) {
                photos.add(photo);
            }
        }
    }

    private void loadTemplates(int photoCount) {
        List<String> icons = PatternCatalog.stickerLists.get("layout_" + photoCount);
        if (icons == null) {
            return;
        }
        for (String icon : icons) {
            // Each catalog entry names an icon, and the icon's layout is the same path with ".png"
            // replaced by ".svg". Try-with-resources closes the stream whether or not parsing
            // succeeds.
            try (InputStream in = requireContext().getAssets().open(icon.replace(".png", ".svg"))) {
                templates.add(SVGItem.parse(in));
            } catch (Exception ignored) {
                // A template without its cell layout is left out.
            }
        }
    }

    private void showSelected() {
        if (!templates.isEmpty()) {
            preview.setImageBitmap(render(templates.get(selected), PHOTO_WIDTH));
        }
    }

    /** Draws the template at the given width, each cell filled centre-cropped with its photo. */
    Bitmap render(SVGItem template, int width) {
        // Keeps the template's aspect, e.g. a 300 x 400 template at width 720 gives 720 * 400 /
        // 300 = 960. Math.max stops a very wide template from rounding to a zero height, which
        // createBitmap rejects.
        int height = Math.max(1, Math.round(width * template.height / template.width));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float scale = width / template.width;
        // Stops at once when no photos loaded, which also keeps the modulo below from dividing by
        // zero; the result is then plain white.
        for (int i = 0; i < template.cells.size() && !photos.isEmpty(); i++) {
            // Each cell is a flat list of x, y pairs in SVG units. The path joins them in order
            // and closes back to the first point, and the j + 1 bound ignores a trailing odd
            // value.
            float[] points = template.cells.get(i);
            Path cell = new Path();
            cell.moveTo(points[0] * scale, points[1] * scale);
            for (int j = 2; j + 1 < points.length; j += 2) {
                cell.lineTo(points[j] * scale, points[j + 1] * scale);
            }
            cell.close();
            RectF bounds = new RectF();
            cell.computeBounds(bounds, true);
            // When cells outnumber photos, the photos are reused in turn, e.g. with 2 photos, cell
            // 2 gets photo 0.
            Bitmap photo = photos.get(i % photos.size());
            // Taking the larger ratio makes the photo cover the whole box. For example, a 200 x
            // 100 box and a 720 x 480 photo give fit = max(0.278, 0.208) = 0.278, so the photo is
            // drawn at 200 x 133 centred on the box, and the clip trims its top and bottom.
            float fit = Math.max(bounds.width() / photo.getWidth(), bounds.height() / photo.getHeight());
            float w = photo.getWidth() * fit / 2, h = photo.getHeight() * fit / 2;
            // save and restore limit each clip to one cell. Without restore, the clips would
            // intersect and later cells would draw nothing.
            canvas.save();
            canvas.clipPath(cell);
            canvas.drawBitmap(photo, null, new RectF(bounds.centerX() - w, bounds.centerY() - h,
                    bounds.centerX() + w, bounds.centerY() + h), paint);
            canvas.restore();
        }
        return out;
    }

    public interface TemplateListListener {
        void saveBitmap(Bitmap bitmap);

        void onAdLoaded();

        void onAdClosed();
    }

    private class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int size = getResources().getDimensionPixelSize(R.dimen.template_thumb_size);

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setPadding(size / 16, size / 16, size / 16, size / 16);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            // Each bind renders the template again at thumbnail size from the full photo bitmaps;
            // nothing is cached.
            image.setImageBitmap(render(templates.get(position), size));
            image.setBackgroundColor(position == selected ? Color.parseColor("#2196F3") : Color.TRANSPARENT);
            image.setOnClickListener(v -> {
                selected = holder.getAdapterPosition();
                // Rebinds every item, so both the old and the new selection redraw their
                // backgrounds.
                notifyDataSetChanged();
                showSelected();
            });
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }
    }
}
