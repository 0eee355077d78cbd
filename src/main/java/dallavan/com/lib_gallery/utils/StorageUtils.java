/*
 * Scans the public pictures and DCIM folders recursively with java.io.File and keeps files whose
 * names end in a listed extension. It returns them as PhotoModel paths sorted by modification
 * time, newest first. It also reports low free space on external storage. All of this runs
 * synchronously on the calling thread.
 */
package dallavan.com.lib_gallery.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dallavan.com.lib_gallery.model.PhotoModel;

/**
 * Finds the photos on the device: the image files in the shared pictures and camera folders of
 * external storage, newest first.
 */
public class StorageUtils {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp"};
    /** Below this much free space (2 MB) a picture may not fit. */
    private static final long MIN_FREE_BYTES = 2L * 1024 * 1024;

    /** True when external storage has less than 2 MB free. */
    public static boolean isNoSpaceLeft() {
        return Environment.getExternalStorageDirectory().getUsableSpace() < MIN_FREE_BYTES;
    }

    public static List<PhotoModel> loadPhotos() {
        List<File> files = new ArrayList<>();
        // Both folders feed one list before sorting, so the final order interleaves them by date.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<PhotoModel> photos = new ArrayList<>();
        for (File file : files) {
            photos.add(new PhotoModel(file.getAbsolutePath()));
        }
        return photos;
    }

    private static void collect(File folder, List<File> out) {
        // listFiles returns null for a folder that is missing or cannot be read, and that branch
        // then ends without error.
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (isImage(child.getName())) {
                out.add(child);
            }
        }
    }

    private static boolean isImage(String name) {
        // Lower-casing first makes the extension match case-insensitive, so a name ending in .JPG
        // counts.
        String lower = name.toLowerCase();
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
