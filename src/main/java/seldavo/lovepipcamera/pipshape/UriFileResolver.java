/*
 * Needs no I/O for file Uris and one content-resolver query for any other Uri.
 */
package seldavo.lovepipcamera.pipshape;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Turns a picked picture's Uri into its file. */
public class UriFileResolver {

    /**
     * A file Uri gives its path; a content Uri gives the file that the media store's DATA column
     * names for that row. Throws when the row cannot be read.
     */
    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        try {
            // Only the first row is used; with no rows, getString on the unpositioned cursor
            // throws.
            cursor.moveToFirst();
            return new File(cursor.getString(cursor.getColumnIndexOrThrow(projection[0])));
        } finally {
            // Closes the cursor whether the path was read or an exception was thrown.
            cursor.close();
        }
    }
}
