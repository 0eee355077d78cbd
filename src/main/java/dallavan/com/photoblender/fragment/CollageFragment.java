/*
 * Runs a collage editor screen. It reads a collage type, an SVG layout and a template from its
 * arguments, sets up the CollageView and the card that frames it, and then answers the callbacks
 * of the bottom-menu, editor, text and sticker panels by calling the CollageView, its selected
 * photo view or its current sticker. Panels are swapped into bottom_menu or added over
 * content_main through the activity's fragment manager, usually on the back stack under their
 * class's simple name. The photos list follows the collage's photo slots index by index, with null
 * marking an empty slot. It goes to the gallery and comes back changed, and it is resized when a
 * template with another slot count is chosen, parking surplus photos in removedPhotos. Saving
 * hands the CollageView the screen size and the output directory, and the outcome comes back
 * through onSaveImage or onSaveFailed.
 */
package dallavan.com.photoblender.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dallavan.com.lib_filter.filter.FilterFragment;
import dallavan.com.lib_gallery.GalleryActivity;
import dallavan.com.lib_gallery.model.PhotoModel;
import dallavan.com.lib_gallery.utils.ScreenUtils;
import dallavan.com.lib_gallery.utils.StorageUtils;
import dallavan.com.photoblender.MainActivity;
import dallavan.com.photoblender.activity.SaveActivity;
import dallavan.com.photoblender.adapter.sticker.StickerChildAdapter;
import dallavan.com.photoblender.custom.collage.CollageDialog;
import dallavan.com.photoblender.custom.collage.CollageToast;
import dallavan.com.photoblender.custom.collage.MyCardView;
import dallavan.com.photoblender.editor.BorderEditorFragment;
import dallavan.com.photoblender.editor.EditorFragment;
import dallavan.com.photoblender.editor.EditorTabsFragment;
import dallavan.com.photoblender.editor.HomeFragment;
import dallavan.com.photoblender.editor.ListMenuFragment;
import dallavan.com.photoblender.editor.MenuParentFragment;
import dallavan.com.photoblender.editor.OpacityFragment;
import dallavan.com.photoblender.editor.TemplateFragment;
import dallavan.com.photoblender.editor.ToolMenuFragment;
import dallavan.com.photoblender.fragments.text.OptionFragment;
import dallavan.com.photoblender.fragments.text.TextBackgroundFragment;
import dallavan.com.photoblender.fragments.text.TextEditorFragment;
import dallavan.com.photoblender.fragments.text.TextInputFragment;
import dallavan.com.photoblender.fragment.editor.text.TextOptionBaseFragment;
import dallavan.com.photoblender.fragments.text.TextSizeFragment;
import dallavan.com.photoblender.fragment.editor.text.TextTabsFragment;
import dallavan.com.photoblender.helpers.BlurTask;
import dallavan.com.photoblender.helpers.PhotoRepository;
import dallavan.com.photoblender.helpers.Preferences;
import dallavan.com.photoblender.helpers.edit.PhotoEditListener;
import dallavan.com.photoblender.listener.CollageActionListener;
import dallavan.com.photoblender.listener.ListMenuListener;
import dallavan.com.photoblender.listener.ToolMenuListener;
import dallavan.com.photoblender.model.TemplateModel;
import dallavan.com.photoblender.data.TemplateRepository;

import com.dallavan.core.AdManager;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lib.collageview.CollageView;
import com.lib.collageview.helpers.svg.SVGItem;
import com.lib.collageview.listener.CollageViewListener;
import com.lib.collageview.photo.list.PhotoViewList;
import com.lib.collageview.photo.view.PhotoView;
import com.lib.collageview.sticker.StickerView;
import com.lib.collageview.sticker.image.StickerImageBitmap;
import com.lib.collageview.sticker.text.StickerTextBitmap;
import com.lib.collageview.utils.Logger;
import com.lib.collageview.utils.bitmap.BitmapUtils;
import com.photoeditor.photography.freeapps.R;

import sticker.lib.core.StickerCatalog;
import sticker.lib.core.adapter.StickerAdapter;
import sticker.lib.core.fragment.StickerFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class CollageFragment extends BaseFragment
        implements ListMenuListener, CollageViewListener, ToolMenuListener, OpacityFragment.OpacityListener, View.OnClickListener,
        BorderEditorFragment.BorderListener,
        OptionFragment.OptionListener,
        EditorTabsFragment.EditorTabsListener, PhotoEditListener,
        EditorFragment.EditorListener,
        CollageActionListener, FilterFragment.OnFilterListener,
        StickerChildAdapter.StickerChildListener, StickerFragment.OnStickerListener,
        StickerAdapter.OnStickerClickListener {
    /**
     * Request code for the gallery started by openGallery; onActivityResult only acts on this code
     * together with RESULT_OK.
     */
    public static final int REQUEST_CODE_GALLERY = 2017;
    public static final String KEY_URI_FILE_SAVE = "key_uri_file_save";
    public static final String TAG_COLLAGE = "Collage";
    private static final String TAG = CollageFragment.class.getSimpleName();
    /**
     * Set in onViewCreated only when the arguments carry a collage type other than -1. onDestroy
     * releases it and sets it back to null, so callbacks arriving after that find no view.
     */
    private CollageView collageView = null;
    private SVGItem svgItem = null;
    private TemplateModel templateModel = null;
    /**
     * One entry per photo slot, aligned by index with the CollageView's PhotoViewList, with null
     * for an empty slot. openGallery pads it, handleOnImagePicked replaces it wholesale,
     * syncPhotoList resizes it, and onPhotoSwapped, onDeletePhotoand onOutOfMemory edit single
     * slots.
     */
    private ArrayList<PhotoModel> photos = new ArrayList<>();
    /**
     * Photos trimmed off the tail by syncPhotoList when a template has fewer slots. They are
     * appended back, last removed first, when a template with more slots arrives, and the list is
     * then cleared.
     */
    private ArrayList<PhotoModel> removedPhotos = new ArrayList<>();
    private int unusedCounter = 0;
    /**
     * Stays -1 until read from the arguments. 17, 18 and 19 choose the title text, and 19 also
     * takes the text-collage initialisation path. The value is passed on to MenuParentFragment and
     * TextInputFragment.
     */
    private int collageType = -1;
    /**
     * Container whose aspect ratio is kept equal to the collage's. It starts at 1 and follows
     * magazine pictures and ratio selections.
     */
    private MyCardView cardView;
    /**
     * Written by the failed-load layout listener from the ListMenuFragment's list height;
     * addBackgroundFragment logs it.
     */
    private int visibleFragmentHeight;
    /**
     * Kept so onDestroyView can detach the same listener instance from view_parent's tree
     * observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener failedLoadListener;
    private int unusedIndex = 0;
    /**
     * Picked in onViewCreated and handed to FilterFragment.newInstance; stays null while AdManager
     * holds no native ads.
     */
    private UnifiedNativeAd nativeAd = null;
    /**
     * Starts at 5, which isRatioTemplate accepts and getRatioFolderName maps to "11".
     * onRatioSelected overwrites it, and btn_edit passes it as INDEX_POSITION_RATIO.
     */
    private int ratioIndex = 5;

    /**
     * Packs the three values under the keys onViewCreated reads back. svgItem and templateModel go
     * in as Parcelables and may be null; for a non-text collage that skips the layout setup
     * entirely.
     */
    public static CollageFragment newInstance(final int typeCollage, final TemplateModel templateModel, final SVGItem svgItem) {
        CollageFragment myFragment = new CollageFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_COLLAGE_TYPE", typeCollage);
        args.putParcelable("EXTRA_CURRENT_SVG_ITEM", svgItem);
        args.putParcelable("EXTRA_CURRENT_TEMPLATE_MODEL", templateModel);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container. The layout must contain every id looked up in
        // onViewCreated and loadNativeAd.
        return inflater.inflate(R.layout.fragment_collage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before any argument check, so the ad slot is filled or hidden even when the method
        // returns early. getView() is already set at this point.
        loadNativeAd();
        Random random = new Random();
        // nextInt(2) gives 0 or 1. This pick is separate from loadNativeAd's: with exactly two
        // ads, the shown ad is always the first while this one, used for the filter screen, may be
        // the second.
        int index = random.nextInt(2);
        if (!AdManager.getInstance().getNativeAds().isEmpty()) {
            // fall back to the first ad when the list is too short for the random index
            if (index >= AdManager.getInstance().getNativeAds().size()) {
                index = 0;
            }
            nativeAd = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(index);
        }
        // Without arguments nothing below runs, and collageView stays null.
        if (getArguments() == null) {
            return;
        }
        // getInt yields 0 when the key is absent, so only an explicit -1 stops at the next check.
        collageType = getArguments().getInt("EXTRA_COLLAGE_TYPE");
        if (collageType == -1) {
            return;
        }
        // Only types 19, 17 and 18 change the title; any other type keeps the layout's own text.
        if (collageType == 19) {
            TextView tvTitle = getView().findViewById(R.id.tv_title);
            tvTitle.setText(requireActivity().getString(R.string.collage_text));
        } else if (collageType == 17) {
            TextView tvTitle = getView().findViewById(R.id.tv_title);
            tvTitle.setText(requireActivity().getString(R.string.collage_photo));
        } else if (collageType == 18) {
            TextView tvTitle = getView().findViewById(R.id.tv_title);
            tvTitle.setText(requireActivity().getString(R.string.collage_magazine));
        }

        svgItem = this.getArguments().getParcelable("EXTRA_CURRENT_SVG_ITEM");
        templateModel = this.getArguments().getParcelable("EXTRA_CURRENT_TEMPLATE_MODEL");

        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        cardView = view.findViewById(R.id.parent_collageview);
        // Square until a magazine picture or a ratio choice changes it.
        cardView.setCollageViewRatio(1);
        collageView = (CollageView) view.findViewById(R.id.collageview);
        collageView.setScreenSize(ScreenUtils.getScreenSize(requireActivity())[0], ScreenUtils.getScreenSize(requireActivity())[1]);
        collageView.setTypeCollage(collageType);
        // A text collage is initialised from the screen size alone. If svgItem and templateModel
        // are also present, initCollage runs a second time in the template block below.
        if (collageType == 19) {
            //textCollage
            collageView.setCollageViewListener(this);
            collageView.initCollage();
        }

        // A touch on the outer area clears the selection and brings back MenuParentFragment.
        // Returning false leaves the event to other handlers.
        view.findViewById(R.id.main_collage_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(TAG, "R.id.main_collage_view");
                openMenuFragment();
                return false;
            }
        });

        // Set only by exceptions or OutOfMemoryError escaping the template block. An IOException
        // from the magazine decode is caught inside, so the layout still loads, just without the
        // picture.
        boolean isError = false;
        try {
            if (svgItem != null && templateModel != null) {
                if (templateModel.getType() == 8466) {
                    try {
                        String fileName = templateModel.fileName;
                        Bitmap bmp = BitmapUtils.decodeAsset(requireContext(), "magazine/picture/" + templateModel.getPhotoCount() + "/" + fileName);
                        collageView.setMagazine(bmp);
                        float ratio = bmp.getWidth() * 1f / bmp.getHeight();
                        Logger.d(TAG, "ratio=" + ratio);
                        collageView.setCollageViewRatio(ratio);
                        cardView.setCollageViewRatio(ratio);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Reached only when both the SVG item and the template arrived. The layout and the
                // listener are set before initCollage is called.
                collageView.setLayoutStyle(svgItem);
                collageView.setCollageViewListener(this);
                collageView.initCollage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            isError = true;
        }
        // On failure a toast is shown and the layout listener below is registered.
        if (isError) {
            CollageToast.show(requireActivity(), requireActivity(), getString(R.string.load_fail));

            // Until onDestroyView removes it, after a failed load this records the ListMenuFragment's
            // list height on every layout pass.
            requireActivity().findViewById(R.id.view_parent).getViewTreeObserver().addOnGlobalLayoutListener(failedLoadListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (requireActivity().getSupportFragmentManager() == null) {
                        return;
                    }
                    Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
                    Logger.d(TAG, "onGlobalLayout fragment=" + fragment);
                    if (fragment == null || !(fragment instanceof ListMenuFragment)) {
                        return;
                    }
                    ListMenuFragment listMenuFragment = (ListMenuFragment) fragment;
                    int viewVisibleHeight = listMenuFragment.getListHeight();
                    visibleFragmentHeight = viewVisibleHeight;
                    Logger.d(TAG, "onGlobalLayout mVisibleFragmentHeight=" + visibleFragmentHeight);
                }
            });
        }
    }

    /**
     * Appends numberPhotos nulls, e.g. 3 gives [null, null, null]. openGallery uses it to size an
     * empty list to the template's slot count.
     */
    private void addNullPhotos(int numberPhotos) {
        for (int i = 0; i < numberPhotos; i++) {
            photos.add(null);
        }
    }

    /**
     * Needs templateModel set, since its photo count is read before anything else. The index must
     * lie in [0, photoCount): with 4 slots, 0 to 3 open the gallery and -1 (no selection) returns
     * without starting it.
     */
    private void openGallery(int currentIndex) {
        Intent intent = new Intent(requireActivity(), GalleryActivity.class);

        int size = templateModel.getPhotoCount();
        if (currentIndex >= size || currentIndex < 0) {
            return;
        }
        intent.putExtra("EXTRA_CURRENT_INDEX_SELECTED", currentIndex);
        intent.putExtra("EXTRA_NUM_OF_PHOTOS", size);

        Logger.d(TAG, "Size List New " + photos.size() + "_temp size=" + templateModel.getPhotoCount() + "_curIdx=" + currentIndex);
        // Only an empty list is padded. A list that already has entries is sent as it is.
        if (photos.isEmpty()) {
            addNullPhotos(size);
        }

        // The chosen photos come back through onActivityResult as EXTRA_CHANGED_PHOTOS.
        intent.putParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST", photos);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("funcition", "2222222222");
        // A cancelled pick or another request code leaves photos and the collage untouched.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            Log.i("onActivityResultCollage", "onActivityResult: ");
            handleOnImagePicked(data);
        }
    }

    /**
     * Acts only while bottom_menu shows the photo menu (ListMenuFragment). It replaces that menu
     * with BorderEditorFragment, seeded with getBorderColor, and puts the swap on the back stack
     * so back returns to the photo menu.
     */
    private void addBackgroundFragment() {
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
        Logger.d(TAG, "addBackgroundFragment fragment=" + fragment);
        if (fragment == null || !(fragment instanceof ListMenuFragment)) {
            return;
        }
        Logger.d(TAG, "addBackgroundFragment heightTab=" + visibleFragmentHeight);
        Fragment borderEditorFragment =
                new BorderEditorFragment().setBorderListener(this);

        //add any parameters
        Bundle arguments = new Bundle();

        arguments.putInt("EXTRA_BORDER_PHOTO_COLOR", getBorderColor());

        borderEditorFragment.setArguments(arguments);

        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up,
                        R.anim.no_anim,
                        R.anim.slide_in_up,
                        R.anim.slide_down)
                .replace(R.id.bottom_menu, borderEditorFragment)
                .addToBackStack(BorderEditorFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Reads each valid file's header height and keeps the largest, then clamps it. For heights 700
     * and 900 the result is 900. For 900 and 2000 it is 1280, the cap, and with no readable file
     * it is also 1280. Null slots, empty paths and missing files are skipped.
     */
    private int getMaxResolution() {
        if (photos == null) {
            return 0;
        }
        Logger.d(TAG, "getMaxResolution=" + photos.size());
        int maxHeight = 0;
        for (int i = 0; i < photos.size(); i++) {
            PhotoModel model = photos.get(i);
            if (model != null) {
                Logger.d(TAG, "path at " + i + " :" + model.path);
                if (model.path.isEmpty() || !new File(model.path).exists()) {
                    Logger.d(TAG, "path at " + i + " is invalid");
                    continue;
                }
                int[] imgSize = getImageSize(model.path);
                Logger.d(TAG, "size: w=" + imgSize[0] + "_h=" + imgSize[1]);
                if (maxHeight < imgSize[1]) {
                    maxHeight = imgSize[1];
                }
            } else {
                Logger.d(TAG, "model at " + i + " is null");
            }
        }
        if (maxHeight <= 0 || maxHeight > 1280) {
            maxHeight = 1280;
        }
        return maxHeight;
    }

    /**
     * Two passes: the first counts the nulls to size the array, the second fills it in ascending
     * order. For [A, null, B, null] the result is {1, 3}. syncPhotoList relies on that order when
     * it removes from the highest index down.
     */
    private int[] getEmptyPhotoIndices() {
        int numEmpty = 0;
        for (int i = 0; i < photos.size(); i++) {
            PhotoModel model = photos.get(i);
            if (model == null) {
                numEmpty++;
            }
        }
        int[] emptyIndices = new int[numEmpty];
        int idx = 0;
        for (int i = 0; i < photos.size(); i++) {
            PhotoModel model = photos.get(i);
            if (model == null) {
                emptyIndices[idx] = i;
                idx++;
            }
        }
        return emptyIndices;
    }

    /**
     * Acts only while content_main shows one of the text panels. Each back-stack entry named after
     * OptionFragment or TextOptionBaseFragment pops back to the OptionFragment entry, and flag 0
     * keeps that entry itself. popBackStack is asynchronous, so the loop still walks the original
     * count.
     */
    private void hideTextTabs() {
        Logger.d(TAG, "hideTabTextVisible");
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
        if ((fragment instanceof TextTabsFragment)
                || (fragment instanceof TextBackgroundFragment)
                || (fragment instanceof TextSizeFragment)
                || (fragment instanceof TextEditorFragment)) {
            Logger.d(TAG, "1 requireActivity().getSupportFragmentManager()=" + requireActivity().getSupportFragmentManager());
            int len = requireActivity().getSupportFragmentManager().getBackStackEntryCount();
            Logger.d(TAG, "len=" + len);
            for (int i = 0; i < len; i++) {
                String name = requireActivity().getSupportFragmentManager().getBackStackEntryAt(i).getName();
                Logger.d(TAG, "name at " + i + "=" + name);
                if (name.equals(OptionFragment.class.getSimpleName())
                        || name.equals(TextOptionBaseFragment.class.getSimpleName())
                ) {
                    Logger.d(TAG, "filter=" + name);
                    requireActivity().getSupportFragmentManager().popBackStack(OptionFragment.class.getSimpleName(), 0);
                }
            }
            Logger.d(TAG, "remove action done!");
        }
    }

    /**
     * With fewer than three ads the first is shown; with three or more, index 0 or 1 is picked at
     * random. The ad container is hidden when the list is empty or the chosen entry is null.
     */
    private void loadNativeAd() {
        Random random = new Random();
        int index = random.nextInt(2);
        if (!AdManager.getInstance().getNativeAds().isEmpty()) {
            UnifiedNativeAd ad;
            if (AdManager.getInstance().getNativeAds().size() < 3) {
                ad = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(0);
            } else {
                ad = (UnifiedNativeAd) AdManager.getInstance().getNativeAds().get(index);
            }
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getView().findViewById(R.id.add_view);
            if (null != ad) {
                getView().findViewById(R.id.add_view).setVisibility(View.VISIBLE);
                populateAdView(ad, adView);
            } else {
                getView().findViewById(R.id.add_view).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.add_view).setVisibility(View.GONE);
        }
    }

    /**
     * The index is kept for EditorTabsFragment. Text collages and ratios without template folders
     * just stretch the template's layout. Only ratios 3, 4 and 5 reload the template SVG from a ratio
     * folder.
     */
    @Override
    public void onRatioSelected(final int ratioIdx, final float ratio) {
        ratioIndex = ratioIdx;
        // The card's ratio changes on every branch, including when the template reload below
        // returns early.
        cardView.setCollageViewRatio(ratio);

        if (collageType == 19) {
            collageView.setChangedRatioLayout(ratio);
        } else if (!isRatioTemplate(ratioIdx)) {
            collageView.setChangedRatioLayout(ratio);
        } else {
            TemplateModel template = templateModel;
            if (template == null) {
                return;
            }

            Logger.d(TAG, "template path=" + template.getPath());
            try {

                String originalPath = template.getPath();
                // Everything from the first '/' onward is kept and the folder in front is
                // replaced. For example, "11/layout_3.svg" with index 3 becomes "34/layout_3.svg".
                // A path without '/' makes substring(-1) throw, which lands in the catch below.
                String subPath = originalPath.substring(originalPath.indexOf("/"));
                String folder = getRatioFolderName(ratioIdx);
                String changedPath = folder + subPath;
                Logger.d(TAG, "changedPath=" + changedPath);

                SVGItem item = TemplateRepository.loadSvgItem(requireActivity(), changedPath);
                collageView.setRatioLayout(item, ratio);
            } catch (Exception e) {
                Logger.d(TAG, "onRatioChanged exception.............");
                e.printStackTrace();
                collageView.setChangedRatioLayout(ratio);
            }
        }
    }

    @Override
    public void onMirror90Photo() {
        Logger.d("roate90 onMirror90Photo");
        collageView.mirrorPhoto();
    }

    @Override
    public void onPhotoViewEditorOpen(int index) {
        // Opens the photo menu, then redraws so the selection state of the view is repainted.
        Logger.d(TAG, "openPhotoviewEditor 2 at pos=" + index);
        openBorderFragment();
        if (collageView != null) {
            collageView.invalidate();
        }
    }

    private boolean isRatioTemplate(int ratioIdx) {
        return (ratioIdx == 5 || ratioIdx == 3 || ratioIdx == 4);
    }

    /**
     * Maps indices 1 to 9 to asset folder names. Any other index gives "", which would make the
     * rebuilt path start with "/"; onRatioSelected only calls this for 3, 4 and 5.
     */
    private String getRatioFolderName(int ratioIdx) {
        switch (ratioIdx) {
            case 1:
                return "916";
            case 2:
                return "23";
            case 3:
                return "34";
            case 4:
                return "45";
            case 5:
                return "11";
            case 6:
                return "54";
            case 7:
                return "43";
            case 8:
                return "32";
            case 9:
                return "169";
        }
        return "";
    }

    @Override
    public void onSaveFailed() {
        CollageToast.show(requireActivity(), requireActivity(), getString(R.string.save_fail));
        if (MainActivity.collageType == 17) {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, HomeFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onStickerPrimaryAction() {
        collageView.getCurrentSticker().performPrimaryAction();
    }

    @Override
    public void onStickerOpacity(final int opacity) {
        applyStickerOpacity(opacity);
    }

    @Override
    public void onClearCollage() {
        collageView.clearCollage();
    }

    @Override
    public void onStickerSecondaryAction() {
        collageView.getCurrentSticker().performSecondaryAction();
    }

    @Override
    public void onStickerTertiaryAction() {
        collageView.getCurrentSticker().performTertiaryAction();
    }

    @Override
    public void onOutOfMemory(int index) {
        Logger.d(TAG, "outOfMemoryError at " + index + "_size=" + photos.size());
        if (index < 0 || index >= photos.size()) {
            return;
        }
        photos.set(index, null);
        CollageToast.show(requireActivity(), requireActivity(), getString(R.string.load_fail) + " " + index);

        collageView.getPhotoViewList().get(index).showDefaultPhoto();
    }

    @Override
    public void onBorderPhotoChanged() {
        Logger.d(TAG, "onChangedPathBorderPhoto 123");
        addBackgroundFragment();
    }

    @Override
    public void openFilterFragment() {
        if (collageView == null) {
            return;
        }
        PhotoViewList photoViews = collageView.getPhotoViewList();

        if (photoViews == null || photoViews.getCurrentIndex() == -1 || photoViews.get(photoViews.getCurrentIndex()) == null) {
            return;
        }

        Fragment fragment = FilterFragment.newInstance(collageView.getPhotoViewList().get(photoViews.getCurrentIndex()).getBitmap(), this, nativeAd);
        //add flagment

        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
                .add(R.id.content_main, fragment)
                .addToBackStack("FilterFragment")
                .commit();
    }

    @Override
    public void onPhotoSelected() {
        Logger.d(TAG, "openPhotoviewEditor 2");
        int idx = collageView.getPhotoViewList().getCurrentIndex();

        if (idx < 0 || idx >= collageView.getPhotoViewList().size()) {
            Logger.d(TAG, "openMenuFragment 4");
            openMenuFragment();
            return;
        }

        PhotoView photoView = collageView.getPhotoViewList().get(idx);
        if (photoView == null || photoView.getBitmap() == null) {
            Logger.d(TAG, "openMenuFragment 4");
            openMenuFragment();
        } else {
            Logger.d(TAG, "openPhotoviewEditor 3");
        }
    }

    public void applyStickerOpacity(int value) {
        // Index -1 means no sticker is selected, so nothing changes.
        if (collageView.getStickerViewList().getCurrentIndex() == -1) {
            return;
        }
        StickerView stickerView = collageView.getCurrentSticker();
        stickerView.setOpacity(value);
    }

    /**
     * Replaces bottom_menu without adding to the back stack, unlike openEffectFragment.
     */
    public void openEffectMenu() {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down)
                .replace(R.id.bottom_menu, ToolMenuFragment.newInstance().setListener(this))
                .commit();
    }

    /**
     * Only text stickers take an alpha level; image stickers are left unchanged.
     */
    public void applyStickerAlpha(int value) {
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView == null) {
            return;
        }
        if (stickerView instanceof StickerTextBitmap) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView;
            stickerTextBitmap.setAlphaLevel(value);
        }
    }

    public int getBackgroundColor() {
        return collageView.getBackgroundColor();
    }

    public void applyStickerColor(@ColorInt final int color) {
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView == null) {
            return;
        }
        if (stickerView instanceof StickerTextBitmap) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView;
            stickerTextBitmap.setTextColor(color);
        }
    }

    @Override
    public void onBlurChanged(final int radius, final int min, final int max) {
        Logger.d(TAG, "onRadiusBlurChanged: value=" + radius + "_min=" + min + "_max=" + max);

        if (collageView == null) {
            return;
        }

        Bitmap bitmap = collageView.getOriginBgGalleryBmp();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        new BlurTask(requireActivity()).setRadius(radius).setSampleSize(4).setListener(this).execute(bitmap);
    }

    @Override
    public void onRadiusChangedNoop(int radius) {
    }

    @Override
    public void onRoundChanged(final int radius, final int min, final int max) {
        collageView.setRound(radius, min, max);
    }

    /**
     * Returns the selected photo's border paint color only when that border is a plain color,
     * meaning the paint has no shader. Pattern borders, no photos, no selection or a missing paint
     * all give 30212.
     */
    public int getBorderColor() {
        if (collageView.getPhotoViewList() == null
                || collageView.getPhotoViewList().isEmpty()) {
            return 30212;
        }
        int curPhotoIdx = collageView.getPhotoViewList().getCurrentIndex();
        if (curPhotoIdx < 0 || curPhotoIdx >= collageView.getPhotoViewList().size()) {
            return 30212;
        }
        PhotoView photoView = collageView.getPhotoViewList().get(curPhotoIdx);
        if (photoView == null) {
            return 30212;
        }
        if (photoView.getBorderPaint() != null && photoView.getBorderPaint().getShader() == null) {
            return photoView.getBorderPaint().getColor();
        }
        return 30212;
    }

    public void applyStickerSize(int padding) {
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView == null) {
            return;
        }
        if (stickerView instanceof StickerTextBitmap) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView;
            stickerTextBitmap.setStickerSize(padding);
        }
    }

    public TemplateModel getTemplateModel() {
        return templateModel;
    }

    /**
     * Only applies to a text sticker; the size is logged before the selection check.
     */
    public void applyTextSize(int fontSize) {
        Log.d("setTextSize ", " " + fontSize);

        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView == null) {
            return;
        }
        if (stickerView instanceof StickerTextBitmap) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView;
            stickerTextBitmap.setTextSize(fontSize);
        }
    }

    public int getFrameBorderColor() {
        return collageView.getFrameBorderColor();
    }

    public void applyTypeface(final Typeface newFont) {
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView == null) {
            return;
        }
        if (stickerView instanceof StickerTextBitmap) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView;
            stickerTextBitmap.setTypeface(newFont);
        }
    }

    /**
     * Reads the current text sticker's color; with no text sticker selected it gives 30212.
     */
    public int getStickerTextColor() {
        StickerView stickerView = collageView.getCurrentSticker();
        if (!(stickerView instanceof StickerTextBitmap)) {
            return 30212;
        }
        StickerTextBitmap sticker = (StickerTextBitmap) stickerView;
        return sticker.getTextPaint().getColor();
    }

    @Override
    public void onBackgroundSelected(String bgName) {
        Preferences.getInstance().putInt("KEY_RADIUS_BLUR", 1);
        if (bgName.equals("ic_bag_0.jpg")) {
            collageView.setBackgroundColor(Color.WHITE);
            collageView.invalidate();
        } else {
            //set bg
            try {
                Bitmap patternBitmap = BitmapUtils.decodeAsset(requireContext(), "bg/" + bgName);
                collageView.setBackgroundPattern(patternBitmap);
                collageView.invalidate();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCollageUndo() {
        collageView.undo();
    }

    @Override
    public void onCollageRedo() {
        collageView.redo();
    }

    @Override
    public void onPhotoSwapped(int idx1, int idx2) {
        if (idx1 < 0 || idx2 < 0 || photos.isEmpty()) {
            return;
        }

        if (idx1 < photos.size() && idx2 < photos.size()) {
            PhotoModel photoModel1 = photos.get(idx1);
            photos.set(idx1, photos.get(idx2));
            photos.set(idx2, photoModel1);
        }
    }

    @Override
    public void onPhotoRotateLeft() {
        collageView.rotatePhotoLeft();
    }

    @Override
    public void onPhotoRotateRight() {
        collageView.rotatePhotoRight();
    }

    @Override
    public void onCollageRefreshed() {
        clearSelection();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down)
                .replace(R.id.bottom_menu, MenuParentFragment.newInstanceWithListener(MainActivity.collageType, this))
                .commit();
    }

    public void clearSelection() {
        if (collageView == null) {
            return;
        }
        collageView.clearSelection();
        collageView.invalidate();
    }

    @Override
    public void setBackgroundGallery(Bitmap bitmap) {
        collageView.setBgGallery(bitmap);
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        Preferences.getInstance().putInt("KEY_RADIUS_BLUR", 1);
        collageView.setBackgroundColor(color);
        collageView.invalidate();
    }

    @Override
    public void onBlurRequested(int level) {

        Bitmap bitmap = collageView.getBgGalleryBmp();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        new BlurTask(requireActivity()).setLevel(level).setSampleSize(4).setListener(this).execute(bitmap);
    }

    @Override
    public void onFrameColorChanged(int borderColor) {
        collageView.setFrameColor(borderColor);
        collageView.invalidate();
    }

    @Override
    public void onCollageMarginChanged(int margin, int min, int max) {
        collageView.setMargin(margin, min, max);
    }

    @Override
    public void onFramePatternSelected(String bgName) {
        if (bgName.equals("ic_bag_0.png")) {
            collageView.setFrameColor(Color.TRANSPARENT);
            collageView.invalidate();
        } else {
            //set bg
            try {
                Bitmap patternBitmap = BitmapUtils.decodeAsset(requireContext(), "bg/" + bgName);
                collageView.setFramePattern(patternBitmap);
                collageView.invalidate();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void closeScreen() {

    }

    @Override
    public void onMoveUpPhoto() {
        Logger.d(TAG, "onMoveUpPhoto");
        collageView.moveUpPhoto();
    }

    @Override
    public void onStickerAction2() {
        collageView.getCurrentSticker().performAlternateAction();
    }

    @Override
    public void onStickerAction() {
        collageView.getCurrentSticker().performAction();
    }

    @Override
    public void onStickerDuplicate() {
        collageView.getCurrentSticker().duplicate();
    }

    @Override
    public void onTextStickerAction() {
        collageView.getCurrentSticker().performTextAction();
    }

    public void addPhotoSticker(String filePath) {
        // filePath names an asset, which is loaded as a bitmap and added to the collage as a new
        // image sticker.
        StickerImageBitmap stickerImageBitmap = new StickerImageBitmap(collageView);
        Bitmap bitmap = BitmapUtils.loadBitmapFromAsset(requireActivity(), filePath);
        stickerImageBitmap.setBitmap(bitmap);
        collageView.addSticker(stickerImageBitmap);
    }

    public void addStickerTextFragment(String text) {
        // The sticker is added first and then given its text. openTextFragment opens the option
        // panel only if CollageView now reports a text sticker as current.
        Logger.d("addStickerTextFragment");

        StickerTextBitmap stickerTextBitmap = new StickerTextBitmap(collageView);

        collageView.addSticker(stickerTextBitmap);

        stickerTextBitmap.setText(text);

        openTextFragment();
    }

    public void updateStickerTextFragment(String text) {

        Logger.d("updateStickerTextFragment text=" + text + "_idx=" + collageView.getStickerViewList().getCurrentIndex());
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView == null) {
            return;
        }
        if (stickerView instanceof StickerTextBitmap) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView;

            stickerTextBitmap.setText(text);

            openTextFragment();
        }
    }

    public void setStickerBackground(String bgName) {
        // The background image comes from assets under bg/ and is set on the current sticker as a
        // text sticker.
        StickerView stickerView = collageView.getCurrentSticker();

        Bitmap bitmap = BitmapUtils.loadBitmapFromAsset(requireActivity(), "bg/" + bgName);

        ((StickerTextBitmap) stickerView).setBackgroundBitmap(bitmap);
    }

    @Override
    public void onBottomMenuRequested() {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down)
                .replace(R.id.bottom_menu, MenuParentFragment.newInstanceWithListener(collageType, this))
                .commit();
    }

    @Override
    public void onBackRequested() {
        requireActivity().onBackPressed();
    }

    @Override
    public void onRotate90() {
        Logger.d("roate90");
        collageView.rotatePhoto90();
    }

    @Override
    public void onOpacityTabSelected() {
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
        if (fragment == null) {
            return;
        }

        if (!(fragment instanceof OpacityFragment)) {
            int opacity = collageView.getCurrentSticker().getOpacity();
            Fragment opacityFragment = new OpacityFragment().setOpacityListener(this);

            //add any parameters
            Bundle arguments = new Bundle();

            arguments.putInt("OPACITY", opacity);

            opacityFragment.setArguments(arguments);

            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down)
                    .replace(R.id.bottom_menu, opacityFragment)
                    .addToBackStack(OpacityFragment.class.getSimpleName())
                    .commit();
        }

    }

    @Override
    public void onCollagePhotoLayoutSelected() {
        applyTextAlignment(android.text.Layout.Alignment.ALIGN_NORMAL);
    }

    @Override
    public void onMagazineLayoutSelected() {
        applyTextAlignment(android.text.Layout.Alignment.ALIGN_CENTER);
    }

    @Override
    public void onTextLayoutSelected() {
        applyTextAlignment(android.text.Layout.Alignment.ALIGN_OPPOSITE);
    }

    @Override
    public void onEditorTabSelected(int position) {
        openTextFragment();
    }

    private void openMenuFragment() {
        // The selection is cleared on every call. The menu is replaced only if bottom_menu shows
        // something else, with no back-stack entry, and only then are the text panels removed from
        // content_main.
        clearSelection();
        Fragment curFrag = requireActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
        Logger.d(TAG, "bottom curFrag=" + curFrag + "_typeCollage1=" + collageType);

        if (!(curFrag instanceof MenuParentFragment)) {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down)
                    .replace(R.id.bottom_menu, MenuParentFragment.newInstanceWithListener(collageType, this))
                    .commit();
            removeTabFragments();
        }
    }

    private void openBorderFragment() {
        // Text panels are removed first, even when the photo menu is already showing. The
        // replacement uses commitAllowingStateLoss, so it still goes through when the activity
        // state has been saved.
        removeTabFragments();
        Fragment curFrag = requireActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
        if (curFrag instanceof ListMenuFragment) {
            return;
        }
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down)
                .replace(R.id.bottom_menu, ListMenuFragment.newInstance().setListener(this))
                .addToBackStack(ListMenuFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void openEffectFragment() {
        // Skipped when the tool menu is already showing; otherwise it goes on the back stack, and
        // the text panels in content_main are removed.
        Fragment curFrag = requireActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
        if (curFrag instanceof ToolMenuFragment) {
            return;
        }
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down)
                .replace(R.id.bottom_menu, ToolMenuFragment.newInstance().setListener(this))
                .addToBackStack(ToolMenuFragment.class.getSimpleName())
                .commit();
        removeTabFragments();
    }

    private void openTextFragment() {
        // The current text color is written to KEY_BG_COLOR_TEXT before any check, so 30212 is
        // stored when no text sticker is selected.
        Logger.d(TAG, "getTextColor()=" + getStickerTextColor());
        Preferences.getInstance().putInt("KEY_BG_COLOR_TEXT", getStickerTextColor());

        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu);

        // If bottom_menu already shows the option or opacity panel, that panel's state is
        // refreshed instead of stacking another. A new OptionFragment needs a text sticker and is
        // registered under its simple name both as tag and as back-stack name.
        if (!(fragment instanceof OptionFragment)
                && !(fragment instanceof OpacityFragment)) {
            //add new
            Logger.d(TAG, "openTextFragment");
            StickerView stickerView = collageView.getCurrentSticker();
            if (!(stickerView instanceof StickerTextBitmap)) {
                return;
            }

            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView;

            int progressSizeValue = stickerTextBitmap.getSizeProgress();
            int progressPaddingValue = stickerTextBitmap.getPaddingProgress();
            Logger.d(TAG, "progressSizeValue=" + progressSizeValue + "_progressPaddingValue=" + progressPaddingValue);
            Fragment fragmentOption = new OptionFragment()
                    .setOptionListener(this)
                    .setToolMenuListener(this);

            //add any parameters
            Bundle arguments = new Bundle();
            arguments.putInt("EXTRA_SIZE_PROGRESS", progressSizeValue);
            arguments.putInt("EXTRA_PADDING_PROGRESS", progressPaddingValue);
            arguments.putInt("EXTRA_TEXT_COLOR_2", getStickerTextColor());
            fragmentOption.setArguments(arguments);

            requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bottom_menu, fragmentOption, OptionFragment.class.getSimpleName())
                    .addToBackStack(OptionFragment.class.getSimpleName())
                    .commit();
        } else {//update state of tab text (size, padding, ...)
            Logger.d(TAG, "upFragmentTextTabState");
            updateTextTabState();
        }
    }

    private void removeTabFragments() {
        // Removes any of the four text panels showing in content_main, without touching the back
        // stack.
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
        if ((fragment instanceof TextTabsFragment)
                || (fragment instanceof TextBackgroundFragment)
                || (fragment instanceof TextSizeFragment)
                || (fragment instanceof TextEditorFragment)) {
            requireActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    private void updateTextTabState() {
        // Copies the selected text sticker's values into whichever text panel content_main shows:
        // size and padding progress, the color picker, or, when the editor panel is up, the
        // opacity panel in bottom_menu.
        StickerView stickerView1 = collageView.getCurrentSticker();
        Logger.d(TAG, "upFragmentTextTabState: stickerView=" + stickerView1 + "_index=" + collageView.getStickerViewList().getCurrentIndex());
        if (stickerView1 == null) {
            return;
        }
        if (!(stickerView1 instanceof StickerTextBitmap)) {
            return;
        }

        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment == null) {
            return;
        }

        Logger.d(TAG, "upFragmentTextTabState: fragment=" + fragment);
        if (fragment instanceof TextSizeFragment) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView1;

            int progressSizeValue = stickerTextBitmap.getSizeProgress();
            ((TextSizeFragment) fragment).setSizeProgress(progressSizeValue);

            int progressPaddingValue = stickerTextBitmap.getPaddingProgress();
            ((TextSizeFragment) fragment).setPaddingProgress(progressPaddingValue);
        } else if (fragment instanceof TextEditorFragment) {
            Fragment optionFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_menu);

            if (optionFragment instanceof OpacityFragment) {
                int opacity = stickerView1.getOpacity();
                ((OpacityFragment) optionFragment).setOpacity(opacity);
            }
        } else if (fragment instanceof TextBackgroundFragment) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView1;
            int currentColor = stickerTextBitmap.getTextPaint().getColor();
            ((TextBackgroundFragment) fragment).setPickerColor(currentColor);
        }
    }

    @Override
    public void onDeletePhoto() {
        if (collageView == null
                || collageView.getPhotoViewList() == null
                || collageView.getPhotoViewList().isEmpty()) {
            return;
        }
        int curPhotoIdx = collageView.getPhotoViewList().getCurrentIndex();
        Logger.d(TAG, "onDeletePhoto curPhotoIdx=" + curPhotoIdx);
        Logger.d(TAG, "s1=" + collageView.getPhotoViewList().size() + "_s2=" + photos.size());
        if (curPhotoIdx < 0
                || photos.size() != collageView.getPhotoViewList().size()
                || curPhotoIdx >= collageView.getPhotoViewList().size()) {
            return;
        }

        PhotoView photoView = collageView.getPhotoViewList().get(curPhotoIdx);
        Logger.d(TAG, "photoView=" + photoView);
        if (photoView == null) {
            return;
        }
        Bitmap defaultPicture = BitmapUtils.createDefaultBitmap(photoView.getBitmap());
        photoView.setBitmap(defaultPicture);
        photoView.setBorderColor(Color.BLACK);
        photos.set(curPhotoIdx, null);

        collageView.invalidate();
        openMenuFragment();
    }

    @Override
    public void onFocusedView(int type) {
        Logger.d(TAG, "onFocusedView: " + type);
        if (type == 258) {
            openEffectFragment();
        } else if (type == 274) {
            openTextFragment();
        } else if (type == 290) {
            Logger.d(TAG, "openPhotoviewEditor 1");
        } else if (type == 306) {

            int index = collageView.getPhotoViewList().getCurrentIndex();
            Log.i("onFocusedTYPE", "onFocusedView: " + index);
            openGallery(index);

            // Runs right after the gallery is started, so the main menu is in place when the user
            // returns.
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bottom_menu, MenuParentFragment.newInstanceWithListener(collageType, this)).commit();

        } else if (type == -1) {
            openMenuFragment();
        }
    }

    @Override
    public void onReplacePhoto() {
        openGallery(collageView.getPhotoViewList().getCurrentIndex());
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        if (collageView == null || collageView.getPhotoViewList() == null) {
            return;
        }

        int curPhotoIdx = collageView.getPhotoViewList().getCurrentIndex();
        if (curPhotoIdx < 0 || curPhotoIdx >= collageView.getPhotoViewList().size()) {
            return;
        }

        Bitmap bmp = collageView.getPhotoViewList().get(curPhotoIdx).getBitmap();
        for (int i = 0; i < photos.size(); i++) {
            Logger.d(TAG, i + "=" + photos.get(i));
        }
        Logger.d(TAG, "--------------------------");
        if (bitmap != bmp) {

            collageView.getPhotoViewList().get(curPhotoIdx).setEdited(true);
            collageView.getPhotoViewList().get(curPhotoIdx).setBitmap(bitmap);
            collageView.invalidate();
        }
    }

    @Override
    public void onSaveImage(String filepath) {
        Intent intent = new Intent(requireActivity(), SaveActivity.class);
        intent.putExtra("save_img_file_path", filepath);
        intent.putExtra("VIEW_TYPE", "Collage");
        requireActivity().startActivity(intent);
    }

    @Override
    public void onImageLoaded(int color, Bitmap bitmap, boolean noop2) {
        Logger.d(TAG, "onImageLoaded=" + noop2);
        if (noop2 || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Logger.d(TAG, "onImageLoaded bmp: w=" + bitmap.getWidth() + "_h=" + bitmap.getHeight());
        Preferences.getInstance().putInt("KEY_RADIUS_BLUR", 1);
        collageView.setOriginBgGalleryBmp(bitmap);
        collageView.setBgGallery(bitmap);
    }

    @Override
    public void onStickerTextInput(int idx) {
        //open text input
        Logger.d(TAG, "onInputTextSticker idx=" + idx + "_cur idx=" + collageView.getStickerViewList().getCurrentIndex());
        // idx is checked against the sticker list itself, not the current selection, and only text
        // stickers open the input.
        if (collageView == null || idx < 0 || idx >= collageView.getStickerViewList().size()) {
            return;
        }

        StickerView stickerViewFromIndex = collageView.getStickerViewList().get(idx);
        if (stickerViewFromIndex == null || !(stickerViewFromIndex instanceof StickerTextBitmap)) {
            return;
        }

        StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerViewFromIndex;
        String curText = stickerTextBitmap.getText();

        Logger.d(TAG, "onInputTextSticker curText=" + curText);

        Fragment textInputFragment = new TextInputFragment();

        //add any parameters result
        Bundle arguments = new Bundle();
        arguments.putInt("EXTRA_COLLAGE_TYPE", collageType);
        // State 1 together with the existing text opens the input for editing, whereas
        // btn_collage_text opens it with state 2 and no text.
        arguments.putInt("EXTRA_TEXT_INPUT_STATE", 1);
        arguments.putString("EXTRA_CURRENT_TEXT_STICKER", curText);
        textInputFragment.setArguments(arguments);
        //add flagment
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right)
                .add(R.id.content_main, textInputFragment)
                .addToBackStack(TextInputFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onStickerImageSelected(String filePath) {
        addPhotoSticker(filePath);
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onStickerBackgroundSelected(String bgName) {
        setStickerBackground(bgName);
        StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) collageView.getCurrentSticker();
        stickerTextBitmap.refreshBackground();
    }

    @Override
    public void onTextSizeChanged(int textSize) {
        applyTextSize(textSize);
    }

    @Override
    public void onStickerAlphaChanged(float alpha) {
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView == null) {
            return;
        }
        if (stickerView instanceof StickerTextBitmap) {
            StickerTextBitmap stickerTextBitmap = (StickerTextBitmap) stickerView;
            stickerTextBitmap.setTextAlpha(alpha);
        }
    }

    @Override
    public void onStickerSizeChanged(int padding) {
        applyStickerSize(padding);
    }

    @Override
    public void onTypefaceSelected(Typeface newTypeface) {
        applyTypeface(newTypeface);
    }

    @Override
    public void onStickerColorChanged(int color) {
        applyStickerColor(color);
    }

    @Override
    public void onStickerFlip() {
        collageView.getCurrentSticker().flip();
    }

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each sub-view is registered with the ad view before it is filled, and setNativeAd comes
        // last, after every view has been assigned. When a star rating exists the advertiser view
        // is left as the layout has it; without a rating the advertiser text or an invisible view
        // takes its place.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(
                adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onCollageClear() {
        collageView.resetCollage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Preferences.clearInstance();
        if (collageView != null) {
            collageView.release();
            collageView = null;
        }
        if (templateModel != null) {
            templateModel = null;
        }
        if (photos != null) {
            photos.clear();
            photos = null;
        }
        if (removedPhotos != null) {
            removedPhotos.clear();
            removedPhotos = null;
        }
        if (cardView != null) {
            cardView = null;
        }
    }

    /**
     * Leaving the collage (for Home) takes every menu out of bottom_menu with it, those that popping
     * its panels put back too, and its settings:
     * Home replaces it while it stays on the back stack, so onDestroy does not run then.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The failed-load listener is detached whenever the view goes, whether or not the fragment
        // is being removed.
        if (failedLoadListener != null) {
            requireActivity().findViewById(R.id.view_parent).getViewTreeObserver().removeOnGlobalLayoutListener(failedLoadListener);
        }
        if (isRemoving()) {
            Preferences.clearInstance();
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            for (Fragment menu : requireActivity().getSupportFragmentManager().getFragments()) {
                // Matching by container id catches any fragment currently in bottom_menu, whatever
                // its class.
                if (menu.getId() == R.id.bottom_menu) {
                    transaction.remove(menu);
                }
            }
            transaction.commit();
        }
    }

    public void setTemplate(TemplateModel templateModel) {
        // Ignored before the view exists or for a null template. A magazine picture is decoded as
        // in onViewCreated, but OutOfMemoryError here shows a toast and returns before the layout
        // or the photo list change.
        if (collageView == null || templateModel == null) {
            return;
        }

        this.svgItem = templateModel.getSvgItem();
        this.templateModel = templateModel;

        if (this.templateModel.getType() == 8466) {
            try {
                String fileName = templateModel.fileName;
                Bitmap bmp = BitmapUtils.decodeAsset(requireContext(), "magazine/picture/" + templateModel.getPhotoCount() + "/" + fileName);
                collageView.setMagazine(bmp);
                float ratio = bmp.getWidth() * 1f / bmp.getHeight();
                Logger.d(TAG, "ratio=" + ratio);
                collageView.setCollageViewRatio(ratio);
                cardView.setCollageViewRatio(ratio);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                CollageToast.show(requireActivity(), requireActivity(), getString(R.string.load_fail));
                return;
            }
        }

        if (this.svgItem != null) {
            collageView.setChangedLayout(this.svgItem);
        }
        // Runs after the new layout is applied, so photos matches the new template's slot count.
        syncPhotoList();
    }

    private void syncPhotoList() {
        // Shrinking with [A, null, B, null, C] to 2 slots: diff is 3 and the empty indices are {1,
        // 3}, so indices 3 and 1 go, giving [A, B, C], then C moves to removedPhotos, giving [A,
        // B]. [A, null, null, B] to 3 slots removes only index 2, giving [A, null, B].
        int sizePhotos = photos.size();
        int sizeRequire = templateModel.getPhotoCount();
        Logger.d(TAG, "upFooterGallery: ps=" + sizePhotos + "_rs=" + sizeRequire);
        if (sizePhotos > sizeRequire) {
            // drop empty slots first, then move trailing photos aside
            int diff = sizePhotos - sizeRequire;
            int[] emptyIndices = getEmptyPhotoIndices();
            if (diff >= emptyIndices.length) {//delete num = emptyIndices.length
                for (int i = emptyIndices.length - 1; i >= 0; i--) {
                    photos.remove(emptyIndices[i]);
                }
                int numItemsDeleteNextTime = diff - emptyIndices.length;
                for (int i = 0; i < numItemsDeleteNextTime; i++) {
                    int lastItemIndex = photos.size() - 1;
                    PhotoModel model = photos.get(lastItemIndex);
                    removedPhotos.add(model);

                    photos.remove(lastItemIndex);
                }
            } else {
                for (int i = emptyIndices.length - 1; i > (emptyIndices.length - 1) - diff; i--) {
                    photos.remove(emptyIndices[i]);
                }
            }
        } else if (sizePhotos < sizeRequire) {
            // Growing [A, B] with removedPhotos [D, C] to 4 slots appends C then D, restoring [A,
            // B, C, D]. Slots still short are filled with null. When fewer slots are needed than
            // were parked, only the last-parked ones return, and clear() drops the rest.
            int diff = sizeRequire - sizePhotos;
            if (diff >= removedPhotos.size()) {
                for (int i = removedPhotos.size() - 1; i >= 0; i--) {
                    PhotoModel model = removedPhotos.get(i);
                    photos.add(model);
                }
                for (int i = sizePhotos + removedPhotos.size(); i < sizeRequire; i++) {
                    photos.add(null);
                }
            } else {
                for (int i = removedPhotos.size() - 1; i >= removedPhotos.size() - diff; i--) {
                    PhotoModel model = removedPhotos.get(i);
                    photos.add(model);
                }
            }
            removedPhotos.clear();
        }
    }

    public void handleOnImagePicked(Intent data) {
        // The returned list must match photos in size, otherwise the result is ignored. A slot
        // counts as changed when its trimmed path differs, when only one side is null, or when the
        // path matches but the view was edited. For example, old [A, null, B] and new [A, C, B]
        // with B edited give indices [1, 2] and the paths of C and B.
        ArrayList<PhotoModel> changedPhotos = data.getParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS");
        Logger.d(TAG, "handleOnImagePicked size list models = " + photos.size());
        if (photos.size() != changedPhotos.size()) {
            return;
        }
        int size = changedPhotos.size();

        ArrayList<Integer> changedIndices = new ArrayList<>();
        ArrayList<String> changedPaths = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PhotoModel controllerPhoto = changedPhotos.get(i);
            PhotoModel model = photos.get(i);
            boolean isChanged;
            if (controllerPhoto != null && model != null
                    && controllerPhoto.path.trim().equals(model.path.trim())) {
                isChanged = collageView.getPhotoViewList().get(i).isEdited();
            } else if (controllerPhoto == null && model == null) {
                isChanged = false;
            } else {
                isChanged = true;
            }

            if (isChanged) {
                Logger.d(TAG, "changeddd at " + i);
                changedIndices.add(i);

                // A slot cleared in the gallery is passed on with a null path.
                String path = controllerPhoto != null ? controllerPhoto.path : null;
                changedPaths.add(path);
            }
        }

        photos.clear();
        photos.addAll(changedPhotos);
        // photos is replaced before the view reloads, and only the changed slots are reloaded.
        collageView.updatePhotos(changedIndices, changedPaths);
    }

    private int[] getImageSize(String imgPath) {
        // inJustDecodeBounds reads only the header, so no pixels are allocated. A file
        // BitmapFactory can't decode leaves -1 in both entries, which getMaxResolution never takes
        // as a maximum.
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        size[0] = width;
        size[1] = height;
        return size;
    }

    @Override
    public void onBorderColorChanged(int color) {
        Logger.d(TAG, "onPathBorderColorListener color=" + color);
        if (collageView == null) {
            return;
        }
        PhotoViewList photoViews = collageView.getPhotoViewList();
        if (photoViews == null || photoViews.isEmpty()) {
            return;
        }
        int curPhotoIdx = photoViews.getCurrentIndex();
        Logger.d(TAG, "onPathBorderColorListener curPhotoIdx=" + curPhotoIdx);
        if (curPhotoIdx < 0 || curPhotoIdx >= photoViews.size()) {
            return;
        }

        PhotoView photoView = photoViews.get(curPhotoIdx);
        Logger.d(TAG, "onPathBorderColorListener photoView=" + photoView);
        if (photoView == null) {
            return;
        }

        photoView.setBorderColor(color);

        collageView.invalidate();
    }

    @Override
    public void onBorderPatternSelected(String bgName) {
        Logger.d(TAG, "onPathBorderPatternListener bgName=" + bgName);
        if (collageView == null) {
            return;
        }
        PhotoViewList photoViews = collageView.getPhotoViewList();
        if (photoViews == null || photoViews.isEmpty()) {
            return;
        }
        int curPhotoIdx = photoViews.getCurrentIndex();
        Logger.d(TAG, "onPathBorderPatternListener curPhotoIdx=" + curPhotoIdx);
        if (curPhotoIdx < 0 || curPhotoIdx >= photoViews.size()) {
            return;
        }

        PhotoView photoView = photoViews.get(curPhotoIdx);
        Logger.d(TAG, "onPathBorderPatternListener photoView=" + photoView);
        if (photoView == null) {
            return;
        }

        if (bgName.equals("ic_bag_0.png")) {
            photoView.setBorderColor(Color.WHITE);
            collageView.invalidate();
        } else {
            //set bg
            try (InputStream stream = requireActivity().getResources().getAssets().open("bg/" + bgName)) {
                if (stream == null) {
                    return;
                }
                Bitmap patternBitmap = BitmapFactory.decodeStream(stream);
                if (patternBitmap == null) {
                    return;
                }
                photoView.setBorderPattern(patternBitmap);
                collageView.invalidate();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bg_editor:
                Fragment editorFragment = new EditorFragment()
                        .setEditorListener(this);
                editorFragment.setArguments(new Bundle());
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.bottom_menu, editorFragment, EditorFragment.class.getSimpleName())
                        .addToBackStack(EditorFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.btn_back:
                requireActivity().onBackPressed();
                break;
            case R.id.btn_save:
                // With no space left, a dialog is shown and nothing is saved. Otherwise the static
                // save directory is set before saveImage runs, the screen size is passed as the
                // output size, and PhotoRepository.saveRequested is raised.
                if (StorageUtils.isNoSpaceLeft()) {
                    CollageDialog.show(requireActivity(), String.format(getResources().getString(R.string.no_space_left_on_device), 2), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                } else {
                    int widthResolution = ScreenUtils.getScreenSize(requireActivity())[0];
                    int heightResolution = ScreenUtils.getScreenSize(requireActivity())[1];
                    CollageView.saveDirectory = MainActivity.outputDirectory;
                    collageView.saveImage(widthResolution, heightResolution);
                    PhotoRepository.saveRequested = true;
                }
                break;
            case R.id.btn_template:
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.no_anim, R.anim.slide_in_up, R.anim.slide_down)
                        .replace(R.id.bottom_menu, TemplateFragment.newInstance(templateModel))
                        .addToBackStack(TemplateFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.btn_edit:
                // The editor tabs open with the frame color, the background color and the ratio
                // index, so they start from the current state.
                Fragment editorTabsFragment =
                        new EditorTabsFragment().setListener(this);
                Bundle args2 = new Bundle();

                args2.putInt("EXTRA_COLOR_FRAME_COLLAGEVIEW", collageView.getFrameBorderColor());
                args2.putInt("EXTRA_BG_COLLAGEVIEW_COLOR_2", getBackgroundColor());
                args2.putInt("INDEX_POSITION_RATIO", ratioIndex);
                editorTabsFragment.setArguments(args2);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.bottom_menu, editorTabsFragment, EditorTabsFragment.class.getSimpleName())
                        .addToBackStack(EditorTabsFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.btn_collage_sticker:
                ArrayList collageTypes = new ArrayList<>();
                // Takes the first entry of each group "sticker1", "sticker2" and so on, stopping
                // at the first missing number. With groups 1 to 4 and 6, only four entries are
                // collected.
                for (int i = 1; StickerCatalog.stickerGroups.containsKey("sticker" + i); i++) {
                    collageTypes.add(StickerCatalog.stickerGroups.get("sticker" + i).get(0));
                }
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.free_menu_up, R.anim.free_menu_down, R.anim.free_menu_pop_enter, R.anim.free_menu_pop_exit)
                        .replace(R.id.bottom_menu, StickerFragment.newInstance(null, collageTypes, this, this))
                        .addToBackStack(StickerFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.btn_collage_text:
                Fragment textInputFragment = new TextInputFragment();

                //add any parameters result
                Bundle arguments = new Bundle();
                arguments.putInt("EXTRA_TEXT_INPUT_STATE", 2);
                arguments.putInt("EXTRA_COLLAGE_TYPE", collageType);
                textInputFragment.setArguments(arguments);
                //add flagment
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right)
                        .add(R.id.content_main, textInputFragment)
                        .addToBackStack(TextInputFragment.class.getSimpleName())
                        .commit();
                break;
        }
    }

    /** Closes the opacity panel: it was put in bottom_menu on the back stack, so it is popped. */
    public void closeOpacityMenu() {
        // Pops the newest back-stack entry, so it must be called while the opacity panel is on
        // top.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /** Aligns the lines of the selected text sticker (the size tab's left, centre and right). */
    public void applyTextAlignment(android.text.Layout.Alignment alignment) {
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView instanceof StickerTextBitmap) {
            ((StickerTextBitmap) stickerView).setAlignment(alignment);
        }
    }

    public void clearCurrentSelection() {
        clearSelection();
    }

    private boolean hasCurrentSticker() {
        // False before the view exists or after onDestroy, and whenever no sticker is current; the
        // click handlers below route to the photo in that case.
        return collageView != null && collageView.getCurrentSticker() != null;
    }

    // Taps of the photo menu (ListMenuFragment) and of the sticker and text tool menus
    // (ToolMenuFragment, TextEditorFragment): a selected sticker takes the shared ones, else the
    // selected photo.
    @Override
    public void refresh() {
    }

    @Override
    public void onBackgroundClick() {
        onReplacePhoto();
    }

    @Override
    public void onBorderClick() {
        onBorderPhotoChanged();
    }

    @Override
    public void onEditClick() {
        openFilterFragment();
    }

    @Override
    public void onRotateClick() {
        if (hasCurrentSticker()) onStickerPrimaryAction();
        else onRotate90();
    }

    @Override
    public void onFlipClick() {
        if (hasCurrentSticker()) onStickerFlip();
        else onMirror90Photo();
    }

    @Override
    public void onDeleteClick() {
        if (hasCurrentSticker()) onStickerSecondaryAction();
        else onDeletePhoto();
    }

    @Override
    public void onStickerClick() {
        onStickerDuplicate();
    }

    @Override
    public void onAdjustClick() {
        onOpacityTabSelected();
    }

    @Override
    public void onOpacityClick() {
        onOpacityTabSelected();
    }

    @Override
    public void onKeyboardClick() {
        onTextStickerAction();
    }

    @Override
    public void onColorClick() {
    }

    @Override
    public void onFontClick() {
    }

    @Override
    public void onShadowClick() {
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView instanceof StickerTextBitmap) ((StickerTextBitmap) stickerView).toggleShadow();
    }

    @Override
    public void onStrokeClick() {
        StickerView stickerView = collageView.getCurrentSticker();
        if (stickerView instanceof StickerTextBitmap) ((StickerTextBitmap) stickerView).toggleStroke();
    }
}
