/*
 * Builds a square image around one photo and shows it in img_square, rebuilding it through refresh
 * after every change reported by the blur, cascade, background, frame, popular and crop listeners.
 * The photo is loaded once from the EXTRA_PHOTO_PATH argument, limited to MAX_SIZE on each side,
 * and every tool does nothing until it exists. render draws the layers on a canvas the size of the
 * photo's longer side. blurred and boxBlur make the backdrop with a running-sum box filter over
 * packed ARGB ints. Only one panel is tracked at a time: opening one replaces it, and close, save
 * or preview clears it.
 */
package dallavan.com.photoblender.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lib.collageview.utils.bitmap.BitmapUtils;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.adapter.square.BackgroundAdapter;
import dallavan.com.photoblender.adapter.square.FrameAdapter;
import dallavan.com.photoblender.adapter.square.PopularAdapter;
import dallavan.com.photoblender.adapter.square.SquareItemAdapter;
import dallavan.com.photoblender.listener.EditorCallback;
import dallavan.com.photoblender.feature.square.CascadeFragment;
import dallavan.com.photoblender.feature.square.PopularFragment;
import dallavan.com.photoblender.feature.square.SquareBackgroundFragment;
import dallavan.com.photoblender.feature.square.SquareBlurFragment;
import dallavan.com.photoblender.feature.square.SquareFrameFragment;
import dallavan.com.photoblender.helpers.AppConfig;
import dallavan.com.photoblender.helpers.PhotoPathKeys;

import lib.image.util.bitmap.BitmapLoader;

/**
 * One photo on a square canvas (function type 2). The tool bar opens the feature/square panels in
 * square_bottombar and the square crop in content_square, both through the activity's fragment
 * manager, where FunctionActivity looks for them on Back. The square is drawn from the photo, the
 * blur, the cascade count, the pattern and the frame kept here; save hands it to
 * EditorCallback.saveBitmap.
 */
public class SquareFragment extends BaseFragment implements View.OnClickListener,
        SquareBlurFragment.BlurListener, CascadeFragment.CascadeListener,
        SquareBackgroundFragment.BackgroundListener, BackgroundAdapter.BackgroundClickListener,
        SquareItemAdapter.BackgroundProvider, SquareFrameFragment.FrameListener, FrameAdapter.FrameClickListener,
        PopularFragment.PopularListener, PopularAdapter.PopularCallback, CropFragment.CropListener {
    /**
     * Largest width and height in px the photo is decoded to, passed to BitmapLoader for both.
     */
    private static final int MAX_SIZE = 1280;
    /**
     * Starting blur strength, also restored by a preset that leaves blur out; blurred turns it
     * into a radius in 400ths of its side.
     */
    private static final int DEFAULT_BLUR = 15;
    /**
     * Copy count the cascade tool starts from when count is 0.
     */
    private static final int DEFAULT_COUNT = 3;
    /**
     * Every tool button gets this fragment as its click listener in onViewCreated.
     */
    private static final int[] TOOLS = {R.id.btn_square_blur, R.id.btn_square_cascade, R.id.btn_square_background,
            R.id.btn_square_frame, R.id.btn_square_popular, R.id.btn_square_crop, R.id.btn_square_save};

    /**
     * Photo being edited; null until loaded, and onClick ignores every tool while it is null. A
     * crop result replaces it.
     */
    private Bitmap source;
    /**
     * Last rendered square, handed to the blur panel as its preview.
     */
    private Bitmap square;
    private int blur = DEFAULT_BLUR;
    /**
     * Number of shrunken copies drawn over the photo; 0 draws the photo alone, and render draws at
     * most 4 copies.
     */
    private int count = 0;
    /**
     * -1 means no frame; any index outside AppConfig.frameItems also draws none.
     */
    private int frame = -1;
    /**
     * Asset path of the background picture; null means the blurred photo is used instead.
     */
    private String pattern;
    private ImageView squareView;
    /**
     * The bottom-bar fragment opened last, kept so closePanel can remove it; null when no panel is
     * open.
     */
    private Fragment panel;

    /**
     * args must carry PhotoPathKeys.EXTRA_PHOTO_PATH for onViewCreated to load the photo.
     */
    public static SquareFragment newInstance(Bundle args) {
        SquareFragment fragment = new SquareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when no photo is held yet, so a cropped photo already in source is kept when
        // the view is created again.
        if (source == null && getArguments() != null) {
            source = new BitmapLoader(requireContext()).loadBitmap(getArguments().getString(PhotoPathKeys.EXTRA_PHOTO_PATH), MAX_SIZE, MAX_SIZE);
        }
        // The frame list must be filled before render indexes AppConfig.frameItems.
        AppConfig.initFrameItems();
        squareView = view.findViewById(R.id.img_square);
        for (int id : TOOLS) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Draws the first square; refresh does nothing if the load returned null.
        refresh();
    }

    /**
     * Removes the crop screen if it is open, else the open panel.
     */
    @Override
    public void closeScreen() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        // A fragment in content_square is the crop screen, which was added to the back stack, so
        // popping removes it.
        if (manager.findFragmentById(R.id.content_square) != null) {
            manager.popBackStack();
        } else {
            closePanel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // No tool works without a photo, save included.
        if (source == null) {
            return;
        }
        if (id == R.id.btn_square_blur) {
            // The blur tool goes back to the plain blurred backdrop with no pattern and no copies,
            // and renders before opening so the panel gets the current square.
            pattern = null;
            count = 0;
            refresh();
            openPanel(SquareBlurFragment.newInstance(this, square, blur));
        } else if (id == R.id.btn_square_cascade) {
            pattern = null;
            // Keeps an existing count or starts at 3, and drops the pattern so the copies sit on
            // the blur.
            count = count == 0 ? DEFAULT_COUNT : count;
            refresh();
            openPanel(CascadeFragment.newInstance(this, blur, count));
        } else if (id == R.id.btn_square_background) {
            // This fragment serves as background listener, click listener and background provider
            // at once.
            openPanel(SquareBackgroundFragment.newInstance(this, this, this));
        } else if (id == R.id.btn_square_frame) {
            openPanel(SquareFrameFragment.newInstance(this, this, source, frame));
        } else if (id == R.id.btn_square_popular) {
            openPanel(PopularFragment.newInstance(this, this));
        } else if (id == R.id.btn_square_crop) {
            // Closes the panel first so only the crop screen is on top; the result comes back
            // through onCropped.
            closePanel();
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_square, CropFragment.newInstance(source, this, false))
                    .addToBackStack(null)
                    .commit();
        } else if (id == R.id.btn_square_save) {
            onSave();
        }
    }

    /**
     * replace swaps out whatever is in square_bottombar, so only one panel shows at a time, and
     * panel keeps it for closePanel.
     */
    private void openPanel(Fragment fragment) {
        panel = fragment;
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.square_bottombar, fragment)
                .commit();
    }

    /**
     * The getActivity check lets this run while detached; panel is cleared either way.
     */
    private void closePanel() {
        if (panel != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(panel).commit();
        }
        panel = null;
    }

    /**
     * Renders afresh instead of reusing square; an activity that is not an EditorCallback gets
     * nothing.
     */
    @Override
    public void onSave() {
        closePanel();
        if (source != null && getActivity() instanceof EditorCallback) {
            ((EditorCallback) getActivity()).saveBitmap(render());
        }
    }

    @Override
    public void onClose() {
        closePanel();
    }

    @Override
    public void onPreviewClick() {
        closePanel();
    }

    /**
     * Unlike onBlurChanged, this also pushes the new square into the open blur panel's preview.
     */
    @Override
    public void onBlurFinished(int intensity) {
        blur = intensity;
        refresh();
        if (panel instanceof SquareBlurFragment) {
            ((SquareBlurFragment) panel).loadPreview(square);
        }
    }

    @Override
    public void onBlurChanged(int blurValue) {
        blur = blurValue;
        refresh();
    }

    @Override
    public void onCountChanged(int count) {
        this.count = count;
        refresh();
    }

    /**
     * Removes the pattern, so the blurred photo becomes the backdrop again.
     */
    @Override
    public void onNoneSelected() {
        pattern = null;
        refresh();
    }

    @Override
    public void onBackgroundSelected(String path) {
        pattern = path;
        refresh();
    }

    @Override
    public void onFrameSelected(int index) {
        frame = index;
        refresh();
    }

    /**
     * Applies a preset "Name|key=value,...": keys blur, count, pattern (asset path) and frame
     * (index in AppConfig.frameItems); what it leaves out goes back to the plain blurred square.
     */
    @Override
    public void onPopularSelected(String preset) {
        blur = DEFAULT_BLUR;
        count = 0;
        pattern = null;
        frame = -1;
        // For example, "Soft|blur=40,count=2" skips the name and sets blur 40 and count 2, leaving
        // pattern null and frame -1; a preset without '|' is read whole, since indexOf gives -1
        // and substring starts at 0.
        for (String pair : preset.substring(preset.indexOf('|') + 1).split(",")) {
            // A limit of 2 keeps any '=' inside a value; unknown keys are ignored.
            String[] kv = pair.split("=", 2);
            if ("blur".equals(kv[0])) {
                blur = Integer.parseInt(kv[1]);
            } else if ("count".equals(kv[0])) {
                count = Integer.parseInt(kv[1]);
            } else if ("pattern".equals(kv[0])) {
                pattern = kv[1];
            } else if ("frame".equals(kv[0])) {
                frame = Integer.parseInt(kv[1]);
            }
        }
        refresh();
    }

    @Override
    public void onCropped(Bitmap croppedBitmap) {
        // A null crop result leaves the photo unchanged.
        if (croppedBitmap != null) {
            source = croppedBitmap;
            refresh();
        }
    }

    /**
     * The guards allow calls before the view exists or the photo has loaded; square is kept for
     * the blur panel's preview.
     */
    private void refresh() {
        if (source != null && squareView != null) {
            square = render();
            squareView.setImageBitmap(square);
        }
    }

    /**
     * The square, as wide as the photo's longer side: the pattern (or the blurred photo filling
     * the square), the photo fitted in it, count copies each a fifth smaller stacked on it, and
     * the frame over all.
     */
    private Bitmap render() {
        // For example, an 800x600 photo gives an 800x800 square.
        int size = Math.max(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect all = new Rect(0, 0, size, size);
        // If the pattern does not load, the blurred photo fills the square instead.
        Bitmap background = pattern == null ? null : BitmapUtils.loadBitmapFromAsset(requireContext(), pattern);
        // A null source rect draws the whole bitmap, stretched to fill the square.
        canvas.drawBitmap(background != null ? background : blurred(), null, all, paint);
        // i=0 draws the photo at full size and each further step shrinks it by 20% of the
        // original, so count 3 adds copies at 80, 60 and 40 percent; i<5 stops before a zero-size
        // copy.
        for (int i = 0; i <= count && i < 5; i++) {
            float w = source.getWidth() * (1f - i * 0.2f), h = source.getHeight() * (1f - i * 0.2f);
            // Each copy is centred in the square; for an 800x600 photo at 80% the rect is 640x480
            // starting at (80, 160).
            canvas.drawBitmap(source, null, new RectF((size - w) / 2, (size - h) / 2, (size + w) / 2, (size + h) / 2), paint);
        }
        // A frame index outside the list is skipped rather than loaded.
        Bitmap overlay = frame >= 0 && frame < AppConfig.frameItems.size() ? BitmapUtils.loadBitmapFromAsset(requireContext(), AppConfig.frameItems.get(frame)) : null;
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, all, paint);
        }
        return out;
    }

    /**
     * The photo's centre square at up to 256 px, box-blurred twice each way with a radius of
     * blur/400 of its side (blur 0..100).
     */
    private Bitmap blurred() {
        // Takes the centred square of the shorter side; for 800x600, left is 100 and top is 0,
        // giving x 100..700 and y 0..600.
        int side = Math.min(source.getWidth(), source.getHeight());
        // Scaled down to at most 256 px; Math.max keeps n at least 1.
        int n = Math.max(1, Math.min(side, 256));
        Bitmap small = Bitmap.createBitmap(n, n, Bitmap.Config.ARGB_8888);
        int left = (source.getWidth() - side) / 2, top = (source.getHeight() - side) / 2;
        new Canvas(small).drawBitmap(source, new Rect(left, top, left + side, top + side),
                new Rect(0, 0, n, n), new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] px = new int[n * n];
        small.getPixels(px, 0, n, 0, 0, n, n);
        // For example, blur 15 on 256 px gives 15*256/400 = 9 after integer division; small blurs
        // on small bitmaps round to 0, and boxBlur then returns without change.
        int radius = blur * n / 400;
        // Four passes alternate rows (even pass) and columns (odd pass), two of each, and repeated
        // box blurs come close to a Gaussian.
        for (int pass = 0; pass < 4; pass++) {
            boxBlur(px, n, radius, pass % 2 == 0);
        }
        small.setPixels(px, 0, n, 0, 0, n, n);
        return small;
    }

    /**
     * Running-sum box filter in one direction: rows reads px as a*n+b and columns as b*n+a. Each
     * line is copied out first, so pixels written back do not feed later sums on that line.
     */
    private static void boxBlur(int[] px, int n, int r, boolean rows) {
        if (r < 1) {
            return;
        }
        int[] line = new int[n];
        // The window holds 2r+1 pixels; for example r 9 averages 19.
        int div = 2 * r + 1;
        for (int a = 0; a < n; a++) {
            for (int b = 0; b < n; b++) {
                line[b] = px[rows ? a * n + b : b * n + a];
            }
            int[] sum = new int[4];
            // Seeds the sum for position 0, repeating the edge pixel wherever the window runs past
            // the ends.
            for (int k = -r; k <= r; k++) {
                add(sum, line[Math.max(0, Math.min(n - 1, k))], 1);
            }
            for (int b = 0; b < n; b++) {
                // Packs the channel averages back in ARGB order; each is at most 255, so the
                // shifted fields do not overlap.
                px[rows ? a * n + b : b * n + a] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // Slides the window one step: the pixel at b-r leaves and the one at b+r+1 enters,
                // both clamped to the line.
                add(sum, line[Math.max(0, b - r)], -1);
                add(sum, line[Math.min(n - 1, b + r + 1)], 1);
            }
        }
    }

    /**
     * sum[0..3] hold alpha, red, green and blue, with channel c taken from bit 24-8c; sign -1
     * removes a pixel from the window.
     */
    private static void add(int[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((color >>> (24 - 8 * c)) & 0xFF);
        }
    }
}
