/*
 * Lets the user lay a flare effect over the shared source photo and hands the combined image back
 * through a listener. onViewCreated sets things up in a fixed order: it calls
 * AppConfig.initFlares, binds the views, loads the photo into the image view, builds the
 * horizontal thumbnail strip and requests a banner. When the flare layer reports a size change, it
 * is resized to the image's drawn rectangle and given group 0. Picking a thumbnail swaps in a
 * different group, and the seek bar sets the opacity kept in groupAlpha. Saving draws the flare
 * bitmap stretched over a mutable copy of the photo, stores it in AppState.resultBitmap and pops
 * the fragment.
 */
package dallavan.com.photoblender.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.ThumbnailAdapter;
import dallavan.com.photoblender.custom.flares.FlareGroup;
import dallavan.com.photoblender.custom.flares.FlareGroupAdapter;
import dallavan.com.photoblender.custom.flares.FlareItem;
import dallavan.com.photoblender.custom.flares.FlareView;
import dallavan.com.photoblender.custom.flares.TagImageView;
import dallavan.com.photoblender.common.AppState;
import dallavan.com.photoblender.helpers.AppConfig;

import com.dallavan.core.AdsHelper;
import com.photoeditor.photography.freeapps.R;

public class FlareFragment extends Fragment implements FlareView.FlareSizeListener, ThumbnailAdapter.ThumbnailSelectListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Group opacity on the seek bar's 0–100 scale. It starts at the bar's maximum and is reapplied
     * every time a group is set on the flare view, so a swapped group keeps the chosen value.
     */
    private int groupAlpha = 100;

    /**
     * Implemented by the opener to learn that a flared result is waiting in AppState.resultBitmap.
     * The bundle it receives carries the key fun_fragment with the value FLARE.
     */
    public interface FlareSaveListener {
        void onFlareSave(Bundle bundle);
    }

    private RecyclerView flaresList;
    private FlareView flareView;
    private TagImageView tagImage;
    private FlareGroupAdapter flareGroupAdapter;
    private ThumbnailAdapter thumbnailAdapter;
    private FlareSaveListener saveListener;
    private Bitmap photo;
    private AppCompatSeekBar seekBar;
    private FrameLayout adsContainer;

    /**
     * AppConfig.initFlares is called before this in onViewCreated, and only then is
     * AppConfig.flareThumbnails read into the adapter. This fragment is registered for thumbnail
     * selection callbacks.
     */
    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        flaresList.setLayoutManager(layoutManager);
        thumbnailAdapter = new ThumbnailAdapter(getActivity(), AppConfig.flareThumbnails).setListener(this);
        flaresList.setAdapter(thumbnailAdapter);
    }

    /**
     * Uses getView(), so it is only valid from onViewCreated onward. It limits the seek bar to
     * 0–100, starts it at groupAlpha and tints its track white. It registers this fragment for
     * size and click events and creates the adapter that supplies flare groups by index.
     */
    private void bindViews() {
        seekBar = getView().findViewById(R.id.flares_seekbar);
        flaresList = getView().findViewById(R.id.flares_rview);
        flareView = getView().findViewById(R.id.flare_view);
        tagImage = getView().findViewById(R.id.flare_image);
        getView().findViewById(R.id.btn_flares_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_flares_save).setOnClickListener(this);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        seekBar.setMax(100);
        seekBar.setProgress(groupAlpha);
        seekBar.setOnSeekBarChangeListener(this);
        flareView.setSizeChangedListener(this);
        flareGroupAdapter = new FlareGroupAdapter(getActivity());
        FlareItem[] flareItems = new FlareItem[flareGroupAdapter.getCount()];
        for (int i = 0; i < flareGroupAdapter.getCount(); i++) {
            flareItems[i] = flareGroupAdapter.getFlare(i);
        }
    }

    /**
     * The same reference is kept in photo because save copies from it and uses its width and
     * height as the drawing bounds.
     */
    private void loadPhoto() {
        photo = AppState.sourceBitmap;
        tagImage.setImageBitmap(photo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFlareSelected(int currentFlare, int flaresgroup) {
        // The second index chooses the group. Alpha is set again after setFlareGroup, and both
        // positions are rebound in the strip so both of those thumbnails redraw.
        flareView.setFlareGroup(((FlareGroup) flareGroupAdapter.getFlare(flaresgroup)).getFlares());
        flareView.setGroupAlpha(groupAlpha);
        thumbnailAdapter.notifyItemChanged(currentFlare);
        thumbnailAdapter.notifyItemChanged(flaresgroup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flares_exit:
                requireActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_flares_save:
                // copy() yields a new mutable ARGB_8888 bitmap, so the canvas draws on it and
                // leaves the source photo unchanged.
                Bitmap bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmap);
                Bitmap flare = flareView.getFlareBitmap();
                if (flare != null && !flare.isRecycled()) {
                    // A null source rect takes the whole flare bitmap and scales it to the photo's
                    // full size. For example, a 540x720 flare layer over a 1080x1440 photo is
                    // doubled in each direction.
                    canvas.drawBitmap(flare,
                            null,
                            new RectF(0, 0,
                                    photo.getWidth(),
                                    photo.getHeight()),
                            null);
                }
                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "FLARE");
                // The result is published and the fragment popped only when the copy is a separate
                // live bitmap and a listener is set. Without a listener, resultBitmap is still
                // assigned but the screen stays.
                if (bitmap != photo && bitmap != null && !bitmap.isRecycled()) {
                    AppState.resultBitmap = bitmap;
                    if (saveListener != null) {
                        saveListener.onFlareSave(bundle);
                        getActivity().getSupportFragmentManager()
                                .popBackStack();
                    }
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The value is stored as well as applied, so later group changes from the strip or from
        // onSizeChanged reuse it.
        groupAlpha = i;
        flareView.setGroupAlpha(groupAlpha);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener lives in a field, not in the arguments bundle. A fragment recreated by the
     * system therefore has a null saveListener.
     */
    public static FlareFragment newInstance(FlareSaveListener listener) {

        FlareFragment fragment = new FlareFragment();
        fragment.saveListener = listener;
        return fragment;
    }


    private void setupAds(View view) {
        // The container keeps its layout visibility until a load result arrives. It is then hidden
        // on failure or shown on success.
        adsContainer = view.findViewById(R.id.container_ads_banner);
        AdsHelper.with(requireActivity(), adsContainer)
                .setAdListener(new AdsHelper.AdLoadListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adsContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        adsContainer.setVisibility(View.VISIBLE);
                    }
                })
                .setAdUnitId(getString(R.string.admob_banner_ad))
                .load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flares, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initFlares runs before setupAdapter reads the thumbnails. bindViews must precede
        // loadPhoto, which uses tagImage.
        AppConfig.initFlares();
        bindViews();
        loadPhoto();
        setupAdapter();
        setupAds(view);
    }

    @Override
    public void onSizeChanged(int i, int i1, int i2, int i3) {
        // resize the flare layer to the drawn image area once layout has settled
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every size change posts a separate task. Each one resets the view to group 0,
                // replacing any group picked from the strip.
                if (flareView != null && tagImage != null) {
                    tagImage.invalidate();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flareView.getLayoutParams();
                    if (layoutParams != null) {
                        RectF imageRect = tagImage.getDrawImageRect();
                        // Adding 0.5 before the int cast rounds positive sizes to the nearest
                        // pixel. For example, 719.6 becomes 720 instead of 719.
                        layoutParams.height = (int) (imageRect.height() + 0.5f);
                        layoutParams.width = (int) (imageRect.width() + 0.5f);
                        flareView.setLayoutParams(layoutParams);
                        flareView.setFlareGroup(((FlareGroup) flareGroupAdapter.getFlare(0)).getFlares());
                        flareView.setGroupAlpha(groupAlpha);
                        flareView.invalidate();
                    }
                }
            }
        }, 100);
    }

}
