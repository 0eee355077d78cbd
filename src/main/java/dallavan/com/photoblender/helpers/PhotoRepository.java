/*
 * refresh rebuilds the shared static photos list by listing MainActivity.outputDirectory and
 * keeping the PNG and JPEG files, ordered by last-modified time. The share and open methods wrap
 * files in FileProvider Uris under the authority made of the package name plus ".fileprovider".
 * Each intent carries a read-permission grant, so the receiving app can open the Uri.
 */
package dallavan.com.photoblender.helpers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import dallavan.com.photoblender.MainActivity;
import dallavan.com.photoblender.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos this app saved (the image files SaveImageTask writes into MainActivity.outputDirectory),
 * newest first, and the intents that open or share them. Files leave the app as FileProvider
 * content Uris.
 */
public class PhotoRepository {
    /**
     * Refreshed in place: the same list object is cleared and refilled, so anything holding the
     * reference sees the new contents.
     */
    public static List<PhotoItem> photos = new ArrayList<>();
    /** Set when the collage screen starts a save. */
    public static boolean saveRequested = false;

    /**
     * Rebuilds photos from the save folder with fresh, unselected items. The folder is listed
     * directly because every photo the app saves lands there.
     */
    public static void refresh(ContentResolver resolver) {
        // Cleared before the folder is read, so a missing folder or a failed listing leaves the
        // list empty.
        photos.clear();
        File[] files = MainActivity.outputDirectory == null ? null : MainActivity.outputDirectory.listFiles();
        if (files == null) {
            return;
        }
        List<File> images = new ArrayList<>();
        for (File file : files) {
            // The extension check ignores case, e.g. IMG.JPG is kept; folders and other files are
            // skipped.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                images.add(file);
            }
        }
        // Files with the same timestamp fall back to reverse name order, e.g. b.png before a.png,
        // so the order is the same on every refresh.
        Collections.sort(images, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName()));
        for (File file : images) {
            photos.add(new PhotoItem(file.getAbsolutePath()));
        }
    }

    public static Uri getUriForFile(File file, Context context) {
        // The authority must match the provider declared for the app; FileProvider throws
        // IllegalArgumentException when the file lies outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** A file:// Uri is turned into a content Uri; other Uris pass unchanged. */
    private static Uri shareable(Activity activity, Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? getUriForFile(new File(uri.getPath()), activity) : uri;
    }

    public static void shareImage(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, shareable(activity, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Opens the system chooser, so the user picks the receiving app each time.
        activity.startActivity(Intent.createChooser(intent, "Share Image!"));
    }

    public static void shareFile(File file, Activity activity) {
        shareImage(activity, getUriForFile(file, activity));
    }

    public static void shareFiles(List<File> files, Activity activity) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(getUriForFile(file, activity));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // All the Uris go in one EXTRA_STREAM list on a single intent.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Image!"));
    }

    /** Sends the photo straight to one installed app. */
    public static void shareToApp(String packageName, Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // With the package set, no chooser is shown; startActivity throws
        // ActivityNotFoundException when that app isn't installed, and that is left to the caller.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(file, activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static void openInGallery(Activity activity, File file) {
        openInGallery(activity, getUriForFile(file, activity));
    }

    public static void openInGallery(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(shareable(activity, uri), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
