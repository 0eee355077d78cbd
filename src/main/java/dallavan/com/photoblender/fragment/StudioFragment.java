/*
 * Lists the saved photos from PhotoRepository.photos; each item can be opened in a preview or
 * selected for sharing and deletion. The layout is bound in onCreateView and the list is filled in
 * onViewCreated, because loadPhotos uses the bound views. Selection is tracked in two places. Each
 * PhotoItem's selected flag is read by shareSelected, deleteSelectedFiles and closeScreen.
 * selectedCount and allSelected drive the title text and the share, delete and select-all buttons.
 * Returning from the preview with request code 69 reloads the list.
 */
package dallavan.com.photoblender.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.adapter.StudioAdapter;
import dallavan.com.photoblender.helpers.ImageFiles;
import dallavan.com.photoblender.helpers.PhotoRepository;
import dallavan.com.photoblender.model.PhotoItem;

import com.dallavan.core.AdsHelper;
import com.photoeditor.photography.freeapps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioFragment extends BaseFragment implements StudioAdapter.ItemSelectionListener,
        View.OnClickListener {
    private RecyclerView recyclerView = null;
    private StudioAdapter adapter = null;
    private LinearLayoutCompat createButton;
    private LinearLayoutCompat shareButton;
    private LinearLayoutCompat deleteButton;
    private LinearLayoutCompat selectAllButton;
    private TextView titleText;
    /**
     * Flipped by the select-all button and cleared by any single-item deselect and by a confirmed
     * delete.
     */
    private boolean allSelected;
    /**
     * Count shown in the title; loadPhotos resets it to 0.
     */
    private int selectedCount = 0;
    /**
     * Set by newInstance. It decides whether closing with no selection pops the back stack or
     * finishes the activity, and it is passed on to PreviewFragment.
     */
    public boolean returnToBackStack = false;
    private boolean hasSelection = false;
    private FrameLayout bannerContainer;


    private void deleteSelectedFiles() {
        // Items are removed through the iterator, so the loop can drop them from the shared list
        // while walking it; each removed item's file is deleted first through ImageFiles.
        Iterator<PhotoItem> iterator = PhotoRepository.photos.iterator();
        while (iterator.hasNext()) {
            PhotoItem item = iterator.next();
            if (item.isSelected()) {
                ImageFiles.delete(requireContext(), item.getPath());
                iterator.remove();
            }
        }
    }

    /**
     * Builds a new adapter on every call and resets selectedCount to 0, so every caller that
     * reloads also gets a zeroed counter. The create button shows only when the list is
     * empty.
     */
    private void loadPhotos() {
        // The repository is refreshed from the content resolver first, so the new adapter is built
        // on the current photo list.
        PhotoRepository.refresh(getActivity().getContentResolver());
        selectedCount = 0;
        createButton.setVisibility(PhotoRepository.photos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new StudioAdapter(getActivity(), PhotoRepository.photos).setSelectionListener(this);
        adapter.setClickListener(new StudioAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The preview gets the tapped position in PhotoRepository.photos and the same
                // returnToBackStack flag.
                Fragment fagment = PreviewFragment.newInstance(position, returnToBackStack);
                // Request code 69 is handled in the activity result callback below
                fagment.setTargetFragment(StudioFragment.this, 69);
                // The preview is added over content_main rather than replacing it, so this
                // fragment stays in place to receive the result; the back stack entry lets Back
                // remove the preview.
                requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_main, fagment).addToBackStack("PreViewFragment").commit();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void hideActionButtons() {
        shareButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
    }

    private void shareSelected() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < PhotoRepository.photos.size(); i++) {
            if (PhotoRepository.photos.get(i).isSelected()) {
                File file = new File(PhotoRepository.photos.get(i).getPath());
                files.add(file);
            }
        }
        // Exactly one selected file goes to shareFile; zero or several go to shareFiles, so an
        // empty selection passes an empty list.
        if (files.size() == 1) {
            PhotoRepository.shareFile(files.get(0), getActivity());
        } else {
            PhotoRepository.shareFiles(files, getActivity());
        }
    }

    private void showActionButtons() {
        shareButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
    }

    public static StudioFragment newInstance(boolean returnToBackStack) {
        StudioFragment myFragment = new StudioFragment();
        myFragment.returnToBackStack = returnToBackStack;
        return myFragment;
    }

    @Override
    public void closeScreen() {
        // Recomputed from the items' flags rather than from selectedCount.
        hasSelection = false;
        for (int i = 0; i < PhotoRepository.photos.size(); i++) {
            if (PhotoRepository.photos.get(i).isSelected()) {
                hasSelection = true;
            }
        }
        // With a selection the studio is reopened, otherwise the screen is left
        if (hasSelection) {
            // The replacement is built with the plain constructor, so its returnToBackStack is
            // false; popping the back stack entry restores this fragment.
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new StudioFragment()).addToBackStack("StudioFragment").commit();
        } else {
            if (returnToBackStack) {
                requireActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_studio_share:
                shareSelected();
                break;

            case R.id.btn_studio_exit:
                closeScreen();
                break;

            case R.id.btn_studio_delete:
                // Nothing is deleted until the user confirms; the negative button only dismisses
                // the dialog.
                showAlertDialog(getString(R.string.Confirm), getString(R.string.delete_image),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Counters are cleared before deleteSelectedFiles runs; loadPhotos
                                // then refreshes the repository and rebuilds the adapter so the
                                // list shows the remaining photos.
                                selectedCount = 0;
                                allSelected = false;
                                deleteSelectedFiles();
                                titleText.setText(getString(R.string.my_studio));
                                hideActionButtons();
                                loadPhotos();
                                Toast.makeText(getActivity(), getString(R.string.delete_photo_success), Toast.LENGTH_SHORT).show();
                                if (PhotoRepository.photos.isEmpty()) {
                                }
                            }
                        }, getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.no));
                break;

            case R.id.btn_studio_select_all:
                // Each press flips between selecting and clearing every item. With 3 photos and
                // allSelected false, a press sets all three flags and selectedCount to 3, and the
                // title becomes "3 " followed by the title_items text. The next press clears them
                // and restores my_studio. On an empty list the loop never runs, so only the flag
                // flips.
                allSelected = !allSelected;
                for (int i = 0; i < PhotoRepository.photos.size(); i++) {
                    if (allSelected) {
                        PhotoRepository.photos.get(i).setSelected(true);
                        selectedCount = PhotoRepository.photos.size();
                        String message = selectedCount + " " + getString(R.string.title_items);
                        titleText.setText(message);
                    } else {
                        selectedCount = 0;
                        PhotoRepository.photos.get(i).setSelected(false);
                        titleText.setText(getString(R.string.my_studio));
                        hideActionButtons();
                    }
                }
                // A full refresh redraws every row after the flags change.
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_create_new:
                Intent intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("0x00", 1);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * The banner container becomes visible only after an ad loads; on failure it is set to
     * INVISIBLE, which keeps its space in the layout.
     */
    private void initBanner(View view) {
        bannerContainer = view.findViewById(R.id.container_ads_banner);

        AdsHelper.with(requireActivity(), bannerContainer)
                .setAdListener(new AdsHelper.AdLoadListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        bannerContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdLoaded() {
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                })
                .setAdUnitId(getString(R.string.admob_banner_ad))
                .load();
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_studio);
        createButton = (LinearLayoutCompat) view.findViewById(R.id.btn_create_new);
        shareButton = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_share);
        deleteButton = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_delete);
        selectAllButton = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_select_all);
        titleText = (TextView) view.findViewById(R.id.tv_studio);
        // All five buttons share this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.btn_studio_exit).setOnClickListener(this);
        createButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    @Override
    public void onItemChecked(PhotoItem item) {
        // Reads the item's flag as its state before the tap, so a not-selected item counts as
        // newly selected. With selectedCount at 1, a selected item brings it to 0, which hides the
        // buttons and restores the my_studio title. Any deselect also clears allSelected.
        if (!item.isSelected()) {
            selectedCount++;
            showActionButtons();
            String message = selectedCount + " " + getString(R.string.title_items);
            titleText.setText(message);
        } else {
            selectedCount--;
            allSelected = false;
            if (selectedCount == 0) {
                hideActionButtons();
                titleText.setText(getString(R.string.my_studio));
            } else {
                showActionButtons();
                String message = selectedCount + " " + getString(R.string.title_items);
                titleText.setText(message);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_studio, container, false);
        // Asks the window to keep the soft keyboard hidden whenever it gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setHasOptionsMenu(true);
        // Must run here, because loadPhotos in onViewCreated uses the fields that bindViews sets.
        bindViews(view);
        initBanner(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        titleText.setText(getString(R.string.my_studio));
        loadPhotos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 69 is the request code given to PreviewFragment in loadPhotos; other codes are ignored.
        if (requestCode == 69) {
            // Reloads for any result code, which also zeroes selectedCount. RESULT_OK additionally
            // clears every item's flag, the title and the action buttons.
            loadPhotos();
            if (resultCode == Activity.RESULT_OK) {
                for (int i = 0; i < PhotoRepository.photos.size(); i++) {
                    PhotoRepository.photos.get(i).setSelected(false);
                }
                allSelected = false;
                titleText.setText(getString(R.string.my_studio));
                // adapter is the one loadPhotos just built, so this redraws its rows after the
                // flags are cleared.
                adapter.notifyDataSetChanged();
                hideActionButtons();
            }
            if (PhotoRepository.photos.isEmpty()) {
            }
        }
    }

    @Override
    public void onItemToggled(PhotoItem item) {
        // Applies the same counting as onItemChecked for the toggle callback: a not-selected item
        // raises the count, and otherwise the count drops and allSelected is cleared.
        if (!item.isSelected()) {
            selectedCount++;
            showActionButtons();
            String message = selectedCount + " " + getString(R.string.title_items);
            titleText.setText(message);
        } else {
            selectedCount--;
            allSelected = false;
            if (selectedCount == 0) {
                hideActionButtons();
                titleText.setText(getString(R.string.my_studio));
            } else {
                showActionButtons();
                String message = selectedCount + " " + getString(R.string.title_items);
                titleText.setText(message);
            }
        }
    }
}
