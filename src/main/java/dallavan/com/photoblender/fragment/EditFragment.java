/*
 * Runs an image-editing screen that loads one bitmap and rotates it by quarter turns or mirrors it
 * from button presses. It can also hand a copy to RatioCropFragment for cropping and publish the
 * result on save. Each rotate or mirror step builds a fresh matrix, draws a new bitmap from
 * editBitmap through it, shows it, and then resets transformMatrix to identity, so editBitmap
 * alone carries the accumulated edits. Crop results come back through onCropComplete and replace
 * editBitmap after being scaled to the screen. The views must be bound before the image is loaded,
 * and a native ad from AdManager either fills the ad slot or the slot is hidden.
 */
package dallavan.com.photoblender.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.core.AdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.common.AppState;
import lib.image.util.bitmap.BitmapLoader;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * Edit screen: shows one bitmap and rotates or mirrors it, and can open RatioCropFragment on it. On
 * save, it publishes the result through AppState.editedBitmap and the EditCallback.
 */
public class EditFragment extends BaseFragment implements View.OnClickListener, RatioCropFragment.CropCallback {
    private ImageView imageView;
    /**
     * Current image; every edit replaces this reference with a newly created bitmap rather than
     * changing pixels in place.
     */
    private Bitmap editBitmap;
    /**
     * Identity between operations: each rotate and flip resets it after use, and the crop and save
     * paths pass it to createBitmap, which with an identity matrix yields an unchanged copy.
     */
    private Matrix transformMatrix = new Matrix();
    private static final String TAG = "SampleCropImage";
    private DisplayMetrics displayMetrics;
    private String cropImagePath;
    private String tempPath;
    private String savedPath;
    private EditCallback editCallback;
    private Handler handler = new Handler();
    private AdView adView;
    private int adSlot;

    private void flipVertical() {
        transformMatrix = new Matrix();
        Bitmap bitmap = editBitmap;
        // Scaling by (1, -1) and then turning 180 degrees about the same centre amounts to scaling
        // by (-1, 1), so this mirrors the image left to right.
        transformMatrix.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        transformMatrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        editBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformMatrix, true);
        imageView.setImageBitmap(editBitmap);
        // Resetting to identity keeps the crop and save paths, which apply transformMatrix again,
        // from repeating this flip.
        transformMatrix = new Matrix();
        transformMatrix.set(transformMatrix);
    }

    private void flipHorizontal() {
        transformMatrix = new Matrix();
        Bitmap bitmap = editBitmap;
        // Scaling by (-1, 1) and then turning 180 degrees amounts to scaling by (1, -1), so this
        // mirrors the image top to bottom.
        transformMatrix.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        transformMatrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        editBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformMatrix, true);
        imageView.setImageBitmap(editBitmap);
        transformMatrix = new Matrix();
        transformMatrix.set(transformMatrix);
    }

    public interface EditCallback {
        void onEditSaved(Bundle bundle);
    }

    /**
     * The callback is kept only in the field, while the bundle goes into the fragment arguments,
     * which loadEditImage reads for the "crop_image" path.
     */
    public static EditFragment newInstance(Bundle bundle, EditCallback callback) {
        EditFragment editFragment = new EditFragment();
        editFragment.editCallback = callback;
        editFragment.setArguments(bundle);
        return editFragment;
    }

    private void showNativeAd() {
        // index is 0 or 1 and is used only when at least three ads are cached; a list of size 1 or
        // 2 always shows element 0.
        int index = new Random().nextInt(2);
        if (!AdManager.getInstance().getNativeAds().isEmpty()) {
            UnifiedNativeAd unifiedNativeAd;
            if (AdManager.getInstance().getNativeAds().size() < 3) {
                unifiedNativeAd = AdManager.getInstance().getNativeAds().get(0);
            } else {
                unifiedNativeAd = AdManager.getInstance().getNativeAds().get(index);
            }
            // The same R.id.add_view container is shown with the chosen ad, or hidden with GONE
            // when the list is empty or the chosen entry is null.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getView().findViewById(R.id.add_view);
            if (unifiedNativeAd != null) {
                getView().findViewById(R.id.add_view).setVisibility(View.VISIBLE);
                populateAdView(unifiedNativeAd, adView);
            } else {
                getView().findViewById(R.id.add_view).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.add_view).setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        // Must run before loadEditImage, which sets the bitmap on imageView; all seven buttons
        // route to onClick.
        imageView = (ImageView) getView().findViewById(R.id.img_edit);
        getView().findViewById(R.id.btn_crop).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_top).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_save).setOnClickListener(this);

    }

    private void rotateLeft() {
        transformMatrix = new Matrix();
        // A -90 turn is counterclockwise on Android's canvas; createBitmap fits the rotated
        // bounds, so a 400x300 image becomes 300x400.
        transformMatrix.postRotate(-90, editBitmap.getWidth() / 2, editBitmap.getHeight() / 2);
        editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), transformMatrix, true);
        imageView.setImageBitmap(editBitmap);
        transformMatrix = new Matrix();
        transformMatrix.set(transformMatrix);
    }

    private void rotateRight() {
        transformMatrix = new Matrix();
        // A +90 turn is clockwise, the reverse of rotateLeft; transformMatrix is reset afterwards
        // for the same reason as there.
        transformMatrix.postRotate(90, editBitmap.getWidth() / 2, editBitmap.getHeight() / 2);
        editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), transformMatrix, true);
        imageView.setImageBitmap(editBitmap);
        transformMatrix = new Matrix();
        transformMatrix.set(transformMatrix);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews comes first because loadEditImage and showNativeAd both read views from the
        // inflated layout, and imageView must be set before the bitmap is shown.
        bindViews();

        loadEditImage();
        showNativeAd();
    }

    /**
     * With arguments, decodes the path stored under "crop_image", passing the screen width in
     * pixels to BitmapLoader; if the key is missing, null is passed. Without arguments,
     * AppState.sourceBitmap is shown as it is.
     */
    public void loadEditImage() {

        if (getArguments() != null) {
            cropImagePath = getArguments().getString("crop_image", null);
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            BitmapLoader bitmapLoader = new BitmapLoader(getActivity());
            editBitmap = bitmapLoader.loadBitmap(cropImagePath, displayMetrics.widthPixels, Integer.MAX_VALUE);
        } else {
            editBitmap = AppState.sourceBitmap;
        }


        imageView.setImageBitmap(editBitmap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCropComplete(Bitmap bitmap) {
        // The cropped bitmap is resized to fit the screen before it replaces editBitmap, so later
        // rotations work on the screen-sized image.
        editBitmap = scaleToScreen(bitmap);
        imageView.setImageBitmap(editBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rotate_left:
                rotateLeft();
                break;
            case R.id.btn_rotate_right:
                rotateRight();
                break;
            case R.id.btn_flip_left:
                flipVertical();
                break;
            case R.id.btn_flip_top:
                flipHorizontal();
                break;
            case R.id.btn_crop:
                // With transformMatrix at identity this is an unchanged copy of editBitmap, so the
                // cropper works on its own bitmap, and editBitmap changes only when onCropComplete
                // returns a result.
                Bitmap bitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), transformMatrix, true);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.lidow_slide_right_enter, R.anim.lidow_slide_left_exit, R.anim.lidow_slide_left_enter, R.anim.lidow_slide_left_exit)
                        .add(R.id.content_main, RatioCropFragment.newInstance(bitmap, this))
                        .addToBackStack(RatioCropFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.btn_edit_save:
                // Same identity copy; it becomes both editBitmap and AppState.editedBitmap.
                editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), transformMatrix, true);
                AppState.editedBitmap = editBitmap;
                Bundle bundle = new Bundle();
                // The callback receives only the key "fun_fragment" with the value "EDIT"; the
                // bitmap itself travels through AppState.
                bundle.putString("fun_fragment", "EDIT");
                // With no callback the edited bitmap is still stored in AppState, but the screen
                // stays open because popBackStack sits inside this check.
                if (editCallback != null) {
                    editCallback.onEditSaved(bundle);
                    requireActivity().getSupportFragmentManager().popBackStack();
                }

                break;
            case R.id.btn_edit_exit:
                // Leaves without touching AppState, so unsaved rotations and crops are dropped
                // with the fragment.
                requireActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Saves the bitmap to the gallery with the title "Title" and returns the uri parsed from the
     * string that insertImage returns.
     * A failed insert gives null.
     */
    public Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }

    /**
     * Fits the bitmap inside the screen while keeping its aspect ratio, fixing the side whose
     * ratio to the screen is larger.
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each ratio says how many times the bitmap exceeds the screen in that dimension. Example:
        // a 2000x1000 bitmap on a 1080x1920 screen gives 1.85 against 0.52, so the width becomes
        // 1080 and the height 1000*1080/2000 = 540.
        float scaleX = (float) bitmap.getWidth() / displayMetrics.widthPixels;
        float scaleY = (float) bitmap.getHeight() / displayMetrics.heightPixels;
        if (scaleX > scaleY) {//Scale based off width
            // Multiplying before dividing keeps integer precision; smaller bitmaps are enlarged
            // too, e.g. 500x500 on the same screen becomes 1080x1080, with no filtering.
            return Bitmap.createScaledBitmap(bitmap, displayMetrics.widthPixels, bitmap.getHeight() * displayMetrics.widthPixels / bitmap.getWidth(), false);
        } else {//Scale based off height
            // Height-limited case: a 1000x3000 bitmap on 1080x1920 gives 0.93 against 1.56, so the
            // result is 1000*1920/3000 = 640 wide and 1920 high.
            return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * displayMetrics.heightPixels / bitmap.getHeight(), displayMetrics.heightPixels, false);
        }
    }


    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The advertiser line is filled only when there is no star rating; when a rating exists,
        // the advertiser view keeps whatever state the layout gave it.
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


        // Register the native ad with its view.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void closeScreen() {

    }

}
