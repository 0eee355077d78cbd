/*
 * Keeps a list of slots and a current index, shown in a horizontal strip, next to a grid of device
 * photos that loads once read permission is held. One adapter class serves both lists. Every tap
 * goes through pickPhoto or selectSlot, which change slots and currentSlot and then refresh the
 * strip. The done button returns the slot list object itself, so null entries reach the caller as
 * empty slots.
 */
package dallavan.com.lib_gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.photoeditor.photography.freeapps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dallavan.com.lib_gallery.model.PhotoModel;
import dallavan.com.lib_gallery.utils.ScreenUtils;
import dallavan.com.lib_gallery.utils.StorageUtils;

/**
 * Photo picker. The caller passes a slot list (EXTRA_PHOTO_MODEL_LIST, null entries are empty;
 * without it EXTRA_NUM_OF_PHOTOS empty slots) and the slot to fill first
 * (EXTRA_CURRENT_INDEX_SELECTED). Tapping a photo fills the current slot and moves to the next
 * empty one; tapping a slot selects it and clears its photo. Done returns RESULT_OK with the slot
 * list, same order and length, under EXTRA_CHANGED_PHOTOS; back, and Done on a pick that started
 * and ends with every slot empty, return RESULT_CANCELED.
 */
public class GalleryActivity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int COLUMNS = 4;

    private final List<PhotoModel> photos = new ArrayList<>();
    /**
     * Null entries mark empty slots. The length is set in onCreate and never changes afterwards,
     * since the list is only ever updated with set.
     */
    private ArrayList<PhotoModel> slots;
    /**
     * Index into slots of the slot that the next picked photo fills.
     */
    private int currentSlot;
    private RecyclerView.Adapter<ThumbHolder> photoAdapter;
    private RecyclerView.Adapter<ThumbHolder> slotAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // A passed list is used as it is, with its null entries standing for empty slots.
        slots = getIntent().getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST");
        if (slots == null) {
            slots = new ArrayList<>();
            // Without a list, the count defaults to one empty slot, and a count of 0 or less
            // leaves the list empty.
            for (int i = getIntent().getIntExtra("EXTRA_NUM_OF_PHOTOS", 1); i > 0; i--) {
                slots.add(null);
            }
        }
        // Clamps the requested index into range. For example, index 5 with 3 slots gives 2, and -1
        // gives 0. With no slots it becomes 0.
        currentSlot = Math.max(0, Math.min(getIntent().getIntExtra("EXTRA_CURRENT_INDEX_SELECTED", 0), slots.size() - 1));
        ((TextView) findViewById(R.id.tv_gallery_title)).setText(getString(R.string.gallery_title, slots.size()));
        findViewById(R.id.btn_gallery_back).setOnClickListener(v -> onBackPressed());
        // Captured once, before any tap, so the done button can recognise a pick that began with
        // every slot empty.
        boolean freshPick = Collections.frequency(slots, null) == slots.size();
        findViewById(R.id.btn_gallery_done).setOnClickListener(v -> {
            // Cancels only when the pick began empty and is still empty. A pick that began with
            // photos returns RESULT_OK even after every slot has been cleared.
            if (freshPick && Collections.frequency(slots, null) == slots.size()) {
                onBackPressed();
                return;
            }
            // The list goes back with its null entries, so the caller must handle empty slots.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS", slots));
            finish();
        });

        // Grid cells are square, a quarter of the screen width each, so four fill a row.
        int cell = ScreenUtils.getScreenSize(this)[0] / COLUMNS;
        RecyclerView photoList = findViewById(R.id.rv_gallery_photos);
        photoList.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        photoAdapter = new ThumbAdapter(cell, false);
        photoList.setAdapter(photoAdapter);
        RecyclerView slotList = findViewById(R.id.rv_gallery_slots);
        slotList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Slot thumbnails are a fixed 64 dp square.
        slotAdapter = new ThumbAdapter(ScreenUtils.dpToPx(this, 64), true);
        slotList.setAdapter(slotAdapter);

        // From API level 33, image reading needs READ_MEDIA_IMAGES; lower levels ask for the
        // storage read permission.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            // Photos then load from onRequestPermissionsResult. If the request is denied, the grid
            // stays empty.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result loads photos; a denial does nothing further.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the cancel result before the default back handling finishes the activity. The done
        // button reuses this path when it cancels.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void loadPhotos() {
        // Clearing first makes a repeat load replace the list rather than append to it.
        photos.clear();
        // The folder scan runs on the main thread, so a large photo library delays the grid.
        photos.addAll(StorageUtils.loadPhotos());
        findViewById(R.id.tv_gallery_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        photoAdapter.notifyDataSetChanged();
    }

    /** Puts the photo in the current slot, then moves to the next empty slot, if any. */
    void pickPhoto(PhotoModel photo) {
        // Stores a new PhotoModel with the same path rather than the grid's own instance.
        slots.set(currentSlot, new PhotoModel(photo.path));
        // Searches forward from the next slot and wraps around, skipping the slot just filled. For
        // example, with 4 slots, current 2 and slot 3 full, it checks 3, 0 and 1 in order and
        // stops at the first null. If no slot is empty, currentSlot stays, and the next pick
        // replaces that photo.
        for (int i = 1; i < slots.size(); i++) {
            int next = (currentSlot + i) % slots.size();
            if (slots.get(next) == null) {
                currentSlot = next;
                break;
            }
        }
        // Only the strip is redrawn, because the grid shows no selection state.
        slotAdapter.notifyDataSetChanged();
    }

    /** Selects the slot and clears the photo in it. */
    void selectSlot(int index) {
        currentSlot = index;
        // Selecting a slot always empties it, so tapping a filled slot discards its photo.
        slots.set(index, null);
        slotAdapter.notifyDataSetChanged();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ThumbHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    /**
     * isSlots chooses whether slots or photos are the data, and whether a tap calls selectSlot or
     * pickPhoto.
     */
    private class ThumbAdapter extends RecyclerView.Adapter<ThumbHolder> {
        private final int size;
        private final boolean isSlots;

        ThumbAdapter(int size, boolean isSlots) {
            this.size = size;
            this.isSlots = isSlots;
        }

        @NonNull
        @Override
        public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Square cells of the given size; the photo is cropped to fill them.
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int pad = ScreenUtils.dpToPx(parent.getContext(), 2);
            image.setPadding(pad, pad, pad, pad);
            return new ThumbHolder(image);
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
            PhotoModel photo = isSlots ? slots.get(position) : photos.get(position);
            // The current slot gets a highlight colour that shows through the 2 dp padding. Every
            // other cell is set transparent, so recycled views do not keep an old highlight.
            holder.image.setBackgroundColor(isSlots && position == currentSlot ? Color.parseColor("#2196F3") : Color.TRANSPARENT);
            if (photo == null) {
                // Cancels any pending Glide load, so a recycled view does not later show another
                // photo in an empty slot.
                Glide.with(holder.image).clear(holder.image);
                holder.image.setImageResource(R.drawable.gallery_empty_slot);
            } else {
                Glide.with(holder.image).load(new File(photo.path)).centerCrop().into(holder.image);
            }
            holder.image.setOnClickListener(v -> {
                // The position is read at tap time rather than bind time, because the holder can
                // move after binding.
                int index = holder.getAdapterPosition();
                if (isSlots) {
                    selectSlot(index);
                } else {
                    pickPhoto(photos.get(index));
                }
            });
        }

        @Override
        public int getItemCount() {
            return isSlots ? slots.size() : photos.size();
        }
    }
}
