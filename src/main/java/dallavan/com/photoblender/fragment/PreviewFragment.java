/*
 * Full-screen swipeable viewer over PhotoRepository.photos, opened at a given index, with delete,
 * gallery, share, exit and home actions for the photo on screen. A pager adapter creates one
 * zoomable PhotoView per position and loads it from a file URL. A page listener keeps currentPath
 * and currentIndex in step with the selected page, and the buttons act on those two fields.
 * Deleting reports request code 69 with RESULT_OK to the target fragment and then pops back. An
 * adaptive banner is created in onViewCreated and destroyed in onDestroyView.
 */
package dallavan.com.photoblender.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dallavan.com.photoblender.custom.viewpager.HackyViewPager;
import dallavan.com.photoblender.helpers.ImageFiles;
import dallavan.com.photoblender.helpers.PhotoRepository;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.photoeditor.photography.freeapps.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PreviewFragment extends BaseFragment implements View.OnClickListener {
    private HackyViewPager pager;
    /**
     * Index to open first. It is set only by newInstance and must lie inside
     * PhotoRepository.photos, or the get in onViewCreated throws.
     */
    private int startPosition;
    private int currentIndex = 0;
    private String currentPath;
    public boolean showDelete = false;
    private FrameLayout adsContainer;
    private AdView adView;

    /**
     * The adaptive banner takes its width in dp, computed as pixel width divided by density. For
     * example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392.
     */
    private AdSize createAdSize() {
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    /**
     * Uses getView(), so it runs only after the view exists. A new AdView is created and added to
     * the container on each view creation, and onDestroyView destroys it.
     */
    private void setupAds() {
        adsContainer = getView().findViewById(R.id.preview_containerAds);
        adView = new AdView(requireContext());
        adView.setAdUnitId(getString(R.string.ads_banner));

        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adsContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void bindViews() {
        pager = getView().findViewById(R.id.view_pager);
        getView().findViewById(R.id.btn_preview_delete).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_gallery).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_share).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_home).setOnClickListener(this);
        getView().findViewById(R.id.btn_share_instar).setOnClickListener(this);
        getView().findViewById(R.id.btn_share_fb).setOnClickListener(this);
        getView().findViewById(R.id.btn_printerest).setOnClickListener(this);
        getView().findViewById(R.id.btn_share_twitter).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pre_view, container, false);
    }

    /** The banner goes with the view it was added to. */
    @Override
    public void onDestroyView() {
        // adView is assigned only in setupAds, called from onViewCreated, so this relies on that
        // call having run for the current view.
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden while the viewer is shown.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setHasOptionsMenu(true);
        setupAds();
        bindViews();
        PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(getActivity());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(startPosition);
        // The fields are seeded here because setting the current item to the page already shown,
        // such as 0, fires no selection event.
        currentPath = PhotoRepository.photos.get(startPosition)
                .getPath();
        currentIndex = startPosition;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Runs on each page change and updates the state that the buttons read.
                currentPath = PhotoRepository.photos.get(i)
                        .getPath();
                currentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });
    }

    /**
     * getCount reads the size of the shared PhotoRepository.photos list on every call, so the
     * pager follows that list directly.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        private Context context;

        public PreviewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return PhotoRepository.photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the PhotoView itself, so an identity check matches a view to its
            // page.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            String url = "file:///" + PhotoRepository.photos.get(position)
                    .getPath();

            ImageLoader.getInstance()
                    .displayImage(url, photoView);
            // The view is added to the pager container at full size before being returned as the
            // page object.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }
    }

    /**
     * Both values are held in fields, not arguments, so a fragment recreated by the system falls
     * back to 0 and false.
     */
    public static PreviewFragment newInstance(int startPosition, boolean showDelete) {
        PreviewFragment previewFragment = new PreviewFragment();
        previewFragment.startPosition = startPosition;
        previewFragment.showDelete = showDelete;
        return previewFragment;
    }

    @Override
    public void closeScreen() {

    }

    @Override
    public void onClick(View view) {
        // Fetched on every click, but only the four app-share cases use it.
        PackageManager pm = getContext()
                .getPackageManager();
        switch (view.getId()) {
            case R.id.btn_preview_delete:
                showAlertDialog(getString(R.string.Confirm), getString(R.string.delete_image),
                        new DialogInterface.OnClickListener() {
                            // Deletes the file at currentIndex, then calls the target fragment
                            // with request code 69 and RESULT_OK. It then shows a toast and pops
                            // back. A target fragment must have been set by the opener.
                            public void onClick(DialogInterface dialog, int which) {
                                //delete
                                ImageFiles.deleteImage(requireContext(),
                                        PhotoRepository.photos.get(currentIndex)
                                                .getPath());
                                Intent intent = new Intent();
                                getTargetFragment().onActivityResult(69, Activity.RESULT_OK, intent);
                                Toast.makeText(getActivity(), getString(R.string.delete_photo_success), Toast.LENGTH_SHORT)
                                        .show();
                                requireActivity().getSupportFragmentManager()
                                        .popBackStack();

                            }
                        }, getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.no));
                break;
            case R.id.btn_preview_gallery:
                PhotoRepository.openInGallery(getActivity(), new File(currentPath));
                break;
            case R.id.btn_preview_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                File file = new File(currentPath);
                Uri photoURI = PhotoRepository.getUriForFile(file, getContext());
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                getActivity().startActivity(Intent.createChooser(intent, "Share Image!"));
                break;
            case R.id.btn_preview_exit:
                requireActivity().getSupportFragmentManager()
                        .popBackStack();
                break;
            case R.id.btn_preview_home:
                if (getActivity() != null) {
                    // Finishing the hosting activity leaves the whole screen instead of returning
                    // to the previous fragment.
                    getActivity().finish();
                }
                break;
            case R.id.btn_share_instar:
                // Each of the four app buttons first checks that its package is installed before
                // handing the file to PhotoRepository.shareToApp. If the package is missing, it
                // shows the same need-install toast.
                if (isAppInstalled("com.instagram.android", pm)) {
                    PhotoRepository.shareToApp("com.instagram.android", getActivity(), new File(currentPath));
                } else {
                    Toast.makeText(getContext(),
                            getContext().getString(R.string.need_install_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_share_fb:
                if (isAppInstalled("com.facebook.katana", pm)) {
                    PhotoRepository.shareToApp("com.facebook.katana", getActivity(), new File(currentPath));
                } else {
                    Toast.makeText(getContext(),
                            getContext().getString(R.string.need_install_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_printerest:
                if (isAppInstalled("com.pinterest", pm)) {
                    PhotoRepository.shareToApp("com.pinterest", getActivity(), new File(currentPath));
                } else {
                    Toast.makeText(getContext(),
                            getContext().getString(R.string.need_install_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_share_twitter:
                if (isAppInstalled("com.twitter.android", pm)) {
                    PhotoRepository.shareToApp("com.twitter.android", getActivity(), new File(currentPath));
                } else {
                    Toast.makeText(getContext(),
                            getContext().getString(R.string.need_install_app), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private boolean isAppInstalled(String packageName, PackageManager pm) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // exception becomes false.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
