/*
 * Shows a bitmap in a CropImageView and lets the user pick a crop mode or a fixed ratio from a
 * horizontal RatioAdapter list. On done, it hands the cropped bitmap to a CropCallback and pops
 * the back stack. onViewCreated binds the views, sets the bitmap, builds the list and applies
 * defaultRatio through onRatioSelected, the same method the adapter calls on a tap. The crop
 * rectangle is saved in onSaveInstanceState and read back into frameRect, which the
 * permission-gated load in loadCropImage uses as the initial frame. A second path crops from
 * sourceUri on a background thread, writes the result to a new MediaStore row built by
 * insertImageUri while a progress dialog shows, and passes that uri to UriUtils.scanFile.
 */
package dallavan.com.photoblender.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.adapter.RatioAdapter;
import dallavan.com.photoblender.helpers.AppConfig;
import dallavan.com.photoblender.helpers.AppLog;

import lib.image.util.UriUtils;

import io.reactivex.CompletableSource;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Crop screen: shows the bitmap given to newInstance in a CropImageView and lets the user pick an
 * aspect ratio from a horizontal list. When done is pressed, it hands the cropped bitmap to a
 * CropCallback.
 */
public class RatioCropFragment extends BaseFragment implements View.OnClickListener, RatioAdapter.RatioListener {
    /**
     * Bundle key shared by onSaveInstanceState, which writes the crop rectangle, and
     * onViewCreated, which reads it back.
     */
    private static final String FRAME_RECT_KEY = "FrameRect";
    /**
     * Tag shared by showProgressDialog and hideProgressDialog so the dialog added by one can be
     * found by the other.
     */
    private static final String PROGRESS_DIALOG_TAG = "ProgressDialog";
    /**
     * Null until bindViews runs; every method that touches the crop view relies on the view having
     * been created.
     */
    private CropImageView cropImageView;
    /**
     * Set only by newInstance and shown as-is by onViewCreated.
     */
    private Bitmap sourceBitmap;
    /**
     * Set only by newInstance; onClick checks it for null before use.
     */
    private CropCallback cropCallback;
    private RecyclerView ratioRecycler;
    private RatioAdapter ratioAdapter;
    /**
     * Null on a fresh start, or the rectangle read back from saved state; loadCropImage passes it
     * to initialFrameRect.
     */
    private RectF frameRect = null;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Null until loadCropImage records it; cropAndSave crops from this uri.
     */
    private Uri sourceUri = null;
    /**
     * Fixed at PNG here; it sets the compression in cropAndSave and the extension and MIME type of
     * the row that insertImageUri creates.
     */
    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.PNG;

    /**
     * Passed to RatioAdapter each time the list is set up. It is static, so one value is shared by
     * every instance.
     */
    public static int defaultRatio;

    /**
     * Crops the image at sourceUri and saves the result to a new MediaStore entry, so
     * loadCropImage must have set sourceUri first. The progress dialog is shown from the
     * subscription step and hidden from the action registered after it.
     */
    private Disposable cropAndSave() {
        Log.d("cropImage ", " " + sourceUri);
        // crop(sourceUri) yields the cropped bitmap as a Single, and flatMap chains the save after
        // it, so saving starts only once cropping succeeds and always writes to a freshly inserted
        // MediaStore uri.
        return cropImageView.crop(sourceUri)
                .executeAsSingle()
                .flatMap(new Function<Bitmap, SingleSource<Uri>>() {
                    @Override
                    public SingleSource<Uri> apply(@NonNull Bitmap bitmap) throws Exception {
                        // save the cropped bitmap to the output uri
                        return
                                cropImageView.save(bitmap)
                                        .compressFormat(outputFormat)
                                        .executeAsSingle(getOutputUri());
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showProgressDialog();
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after success, error or disposal, so the dialog is
                        // removed on every outcome of the chain.
                        hideProgressDialog();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        // Receives the uri returned by the save and passes it to UriUtils.scanFile
                        // with the hosting activity.
                        UriUtils.scanFile(getActivity(), uri);
                        AppLog.log("mCropListener " + cropCallback);
                        if (cropCallback != null) {

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Uses a "simplecropview" folder under external storage, but only when that root is writable.
     * If the root or the folder cannot be written, no folder path is returned.
     */
    public static String getCropFolderPath() {
        File mFile = null;
        File f = Environment.getExternalStorageDirectory();
        if (f.canWrite()) {
            mFile = new File(f.getPath() + "/simplecropview");
        }
        String result = "";
        if (mFile != null) {
            if (!mFile.exists()) {
                // The canWrite test below, not the result of mkdirs, decides whether the path is
                // returned.
                mFile.mkdirs();
            }
            if (mFile.canWrite()) {
                result = mFile.getPath();
            }
        }
        return result;
    }

    /**
     * Must run after bindViews, since ratioRecycler is assigned there.
     */
    private void setupRatioList() {
        // Horizontal and not reversed, so ratio entries run left to right.
        LinearLayoutManager ratioLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioRecycler.setLayoutManager(ratioLayoutManager);
        // The adapter gets the recycler and defaultRatio as its starting position;
        // setListener(this) returns the adapter and routes taps to onRatioSelected.
        ratioAdapter = new RatioAdapter(getActivity(), AppConfig.getRatioList(), ratioRecycler, defaultRatio).setListener(this);
        ratioRecycler.setAdapter(ratioAdapter);
    }

    /**
     * Looks up through getView(), so it works only from onViewCreated onward; both buttons route
     * to onClick.
     */
    private void bindViews() {
        cropImageView = getView().findViewById(R.id.cropImageView);
        ratioRecycler = getView().findViewById(R.id.recycler_ratio);
        getView().findViewById(R.id.btn_crop_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_crop_done).setOnClickListener(this);
    }

    /**
     * Each call inserts a new MediaStore row through insertImageUri; cropAndSave calls it once per
     * save.
     */
    public Uri getOutputUri() {
        return insertImageUri(getContext(), outputFormat);
    }

    /**
     * Does nothing when r1() is false or J0() returns null. Otherwise it removes the dialog found
     * under the tag that showProgressDialog uses.
     */
    public void hideProgressDialog() {
        if (!isResumed())
            return;
        FragmentManager fm = getFragmentManager();
        if (fm == null)
            return;
        ProgressDialogFragment pd = (ProgressDialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (pd != null) {
            // commitAllowingStateLoss lets the removal run even after state has been saved, at the
            // cost that the change may not survive a restore.
            getFragmentManager().beginTransaction()
                    .remove(pd)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Each call adds a new dialog under PROGRESS_DIALOG_TAG; hideProgressDialog removes only the
     * one its lookup finds.
     */
    public void showProgressDialog() {
        // Added by tag only, with no container view, so hideProgressDialog can find it through
        // findFragmentByTag.
        ProgressDialogFragment pd = ProgressDialogFragment.newInstance();
        getFragmentManager().beginTransaction()
                .add(pd, PROGRESS_DIALOG_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current crop rectangle so view creation can read it back into frameRect.
        // loadCropImage passes frameRect to the load so the frame is restored.
        outState.putParcelable(FRAME_RECT_KEY, cropImageView.getActualCropRect());
    }

    /**
     * Called by the adapter on a tap and by onViewCreated with defaultRatio; position indexes
     * AppConfig.getRatioList() and must be in range.
     */
    @Override
    public void onRatioSelected(int position) {
        // Three ratioX values are markers rather than ratios: 0 gives FIT_IMAGE, 100 gives CIRCLE
        // and 1000 gives FREE. A real ratio entry must not use any of them.
        if (AppConfig.getRatioList().get(position).getRatioX() == 0) {
            cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
        } else if (AppConfig.getRatioList().get(position).getRatioX() == 100) {
            cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
        } else if (AppConfig.getRatioList().get(position).getRatioX() == 1000) {
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        } else {
            // Any other entry is a fixed ratio. Both sides are cast to int, so any fractional part
            // is dropped, e.g. 1.5 becomes 1.
            cropImageView.setCustomRatio((int) AppConfig.getRatioList().get(position).getRatioX(),
                    (int) AppConfig.getRatioList().get(position).getRatioY());
        }
    }

    @Override
    public void closeScreen() {

    }

    @Override
    public void onClick(View v) {
        // Both buttons leave through popBackStack on the activity's manager, which removes this
        // screen only when it was added to the back stack.
        switch (v.getId()) {
            case R.id.btn_crop_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_crop_done:
                // The callback is optional; with none set, done just leaves the screen like exit
                // does. When a callback is set, the cropped bitmap is delivered before leaving.
                if (cropCallback != null) {
                    // getCroppedBitmap runs synchronously inside the click on the main thread,
                    // before the screen is popped.
                    cropCallback.onCropComplete(cropImageView.getCroppedBitmap());
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first, because cropImageView and ratioRecycler are null until it
        // runs.
        bindViews();
        if (savedInstanceState != null) {
            // On a fresh start there is no saved state and frameRect stays null.
            frameRect = savedInstanceState.getParcelable(FRAME_RECT_KEY);
        }

        // sourceBitmap comes only from newInstance; this shows it directly, separately from the
        // uri load in loadCropImage.
        cropImageView.setImageBitmap(sourceBitmap);
        setupRatioList();
        // defaultRatio is used as a list position; for example 0 applies the mode or ratio of the
        // first entry in AppConfig.getRatioList().
        onRatioSelected(defaultRatio);
    }


    /**
     * Records sourceUri for cropAndSave, then loads it into the view only if
     * WRITE_EXTERNAL_STORAGE is granted. A denial is filtered out, so nothing is loaded.
     */
    private Disposable loadCropImage(final Uri sourceUri) {
        // Recorded before the permission request, so cropAndSave later crops from the same uri
        // even if the load was filtered out.
        this.sourceUri = sourceUri;
        // request emits a Boolean for the permission; the filter drops false, so
        // flatMapCompletable runs only after a grant.
        return new com.tbruyelle.rxpermissions2.RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(@NonNull Boolean granted) throws Exception {
                        return granted;
                    }
                })
                .flatMapCompletable(new Function<Boolean, CompletableSource>() {
                    @Override
                    public CompletableSource apply(@NonNull Boolean granted) throws Exception {
                        // initialFrameRect receives frameRect, which is null on a fresh start and
                        // the saved rectangle after re-creation.
                        return cropImageView.load(sourceUri)
                                .useThumbnail(true)
                                .initialFrameRect(frameRect)
                                .executeAsCompletable();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    // static method

    public static RatioCropFragment newInstance(Bitmap bitmap, CropCallback callback) {
        // Callback and bitmap are stored only in fields, not in fragment arguments, so they exist
        // only on the instance built here.
        RatioCropFragment fragment = new RatioCropFragment();
        fragment.cropCallback = callback;
        fragment.sourceBitmap = bitmap;
        return fragment;
    }


    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getResources().getResourcePackageName(resId)
                + '/' + context.getResources().getResourceTypeName(resId) + '/' + context.getResources().getResourceEntryName(resId));
    }

    /**
     * Inserts a new row into the external MediaStore images table on every call and returns the
     * uri from insert. The file name is "scv" + yyyyMMdd_HHmmss + "." + extension, so two calls
     * within the same second produce the same name.
     */
    public static Uri insertImageUri(Context context, Bitmap.CompressFormat format) {
        // Prefix placed before the timestamp in DISPLAY_NAME and in the DATA path; TITLE gets the
        // timestamp alone.
        String fileType = "scv";
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        // Formats with the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = dateFormat.format(date);
        String directoryName = getCropFolderPath();
        // For PNG the name is scv, the timestamp, then .png; for JPEG it ends in .jpeg.
        String filePath = fileType + filename + "." + getFormatExtension(format);

        // The DATA path joins the folder from getCropFolderPath and the display name with a slash.
        String imageFilePath = directoryName + "/" + filePath;

        File imageFile = new File(imageFilePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, filename);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filePath);
        // Reuses the extension, giving image/png or image/jpeg.
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + getFormatExtension(format));
        values.put(MediaStore.Images.ImageColumns.DATA, imageFilePath);
        // MediaStore dates are in seconds, so milliseconds are divided by 1000, e.g. 1500 ms
        // becomes 1 s.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken / 1000);
        // SIZE is set only if a file already exists at that path; for a fresh name it is normally
        // left out.
        if (imageFile.exists()) {
            long length = imageFile.length();
            values.put(MediaStore.Images.ImageColumns.SIZE, length);
        }

        // ContentResolver.insert can return null when the provider does not accept the row, and
        // that value is returned as-is.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        com.isseiaoki.simplecropview.util.Logger.i("SaveUri = " + uri);
        return uri;
    }

    /**
     * Only JPEG maps to "jpeg"; every other format, WEBP included, is labelled "png". This label
     * also sets the MIME type in insertImageUri.
     */
    public static String getFormatExtension(Bitmap.CompressFormat format) {
        String extension;
        switch (format) {
            case JPEG:
                extension = "jpeg";
                break;
            case PNG:
                extension = "png";
                break;
            default:
                extension = "png";
                break;
        }
        return extension;
    }

    /**
     * Receives the result of the done button; it is given to newInstance and kept only in the
     * instance's field.
     */
    public interface CropCallback {
        /**
         * bitmap is whatever CropImageView.getCroppedBitmap returns at the moment done is pressed.
         */
        void onCropComplete(Bitmap bitmap);
    }

}
