/*
 * Shows the image just saved, passed as a Uri under key_uri_file_save, with buttons to go back,
 * open it in the gallery, share it or delete it. onViewCreated wires the four buttons to one
 * onClick switch and loads the image with Universal Image Loader. It also makes a tap on the image
 * open PreviewPhotoActivity with the Uri's path. Deleting goes through a confirmation dialog that
 * removes the file, shows a toast and leaves the screen.
 */
package dallavan.com.photoblender.editor;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.lib.collageview.utils.Logger;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.custom.collage.CollageToast;
import dallavan.com.photoblender.fragment.BaseFragment;
import dallavan.com.photoblender.helpers.ImageFiles;
import dallavan.com.photoblender.helpers.PhotoRepository;

import lib.image.util.UriUtils;

public class SaveFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SaveFragment.class.getSimpleName();
    private Uri fileUri;
    private AppCompatImageView imageView;

    @Override
    public void closeScreen() {

    }

    /**
     * The caller supplies the whole arguments bundle; onViewCreated reads the image Uri from it
     * under key_uri_file_save.
     */
    public static SaveFragment newInstance(Bundle args) {
        SaveFragment fragment = new SaveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Not cancelable, so the user must pick one of the two buttons; keep editing only closes the
     * dialog.
     */
    public void showDeleteDialog() {
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setCancelable(false)
                .setMessage(R.string.dialog_message)
                .setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Uri is resolved to a file path before ImageFiles deletes the file,
                        // and the screen then backs out because its image is gone.
                        String imgPath = UriUtils.getPath(SaveFragment.this.getActivity(), SaveFragment.this.fileUri);
                        ImageFiles.deleteImage(SaveFragment.this.getContext(),imgPath);
                        CollageToast.show(SaveFragment.this.getActivity(), SaveFragment.this.getActivity(), SaveFragment.this.getString(R.string.delete_photo_success));
                        SaveFragment.this.getActivity().onBackPressed();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_gallery:
                PhotoRepository.openInGallery(getActivity(), fileUri);
                break;
            case R.id.bt_delete:
                showDeleteDialog();
                break;
            case R.id.bt_share:
                PhotoRepository.shareImage(getActivity(), fileUri);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.bt_delete).setOnClickListener(this);
        view.findViewById(R.id.bt_share).setOnClickListener(this);
        view.findViewById(R.id.iv_gallery).setOnClickListener(this);

        // Gallery, share and delete all read fileUri; when it is null, image loading and the
        // preview tap are skipped.
        fileUri = getArguments().getParcelable("key_uri_file_save");
        Logger.log(TAG, "mUriPhoto=" + (fileUri != null ? fileUri.getPath() : null));

        imageView = getView().findViewById(R.id.save_image);
        if (fileUri != null) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(String.valueOf(fileUri), imageView);
            // The preview receives fileUri.getPath(), the Uri's own path component, while delete
            // resolves a path through UriUtils.
            imageView.setOnClickListener(v -> startActivity(new android.content.Intent(getActivity(), dallavan.com.photoblender.activity.PreviewPhotoActivity.class).putExtra("KEY_PHOTO_PATH", fileUri.getPath())));
        }
        // Shows an ad only when the current millisecond count is even, so roughly half of the
        // visits.
        if (System.currentTimeMillis() % 2 == 0) {
            helper.showAd();
        }
    }
}
