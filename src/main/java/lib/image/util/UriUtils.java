/*
 * Turns a Uri into a file path by looking at its scheme, and scanFile reuses that path to register
 * the file with the media scanner.
 */
package lib.image.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri helpers of the maker's image library: a file or media Uri as a file-system path.
 */
public class UriUtils {

    /** Makes the image at uri known to the media store; returns its path, or null. */
    public static String scanFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        if (path != null) {
            // The scan runs in the background and the path is returned without waiting for it; a
            // null path means no scan is started.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
        return path;
    }

    /** The file-system path of a file:// Uri, or of a content Uri with a DATA column; else null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor and accepts a null one. The caught RuntimeException
        // covers a missing DATA column, which getColumnIndexOrThrow reports, or a query that the
        // provider refuses.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException ignored) {
            // Not a media Uri.
        }
        return null;
    }
}
