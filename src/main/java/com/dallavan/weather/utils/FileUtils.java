/*
 * Turns a picked image Uri into a filesystem path in three steps. A file Uri gives its own path. A
 * content Uri gives the provider's _data column when it is filled; otherwise its stream is copied
 * into the cache directory. A failure in the query only moves on to the copy, while a failure in
 * the copy ends in null.
 */
package com.dallavan.weather.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finds a readable file behind a Uri from the image picker.
 */
public class FileUtils {

    /**
     * The path of a file:// Uri; for a content:// Uri the provider's "_data" path, or else a copy
     * of its stream in the cache directory under the provider's display name (so the extension is
     * kept). Null for other schemes or when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String displayName = null;
        // try-with-resources closes the cursor. A null cursor skips this step and falls through to
        // the copy.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider has no such column, hence the >= 0
                // checks.
                int dataIndex = cursor.getColumnIndex("_data");
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (displayName == null) {
            // Used when the provider gives no display name. Example: a Uri ending in "/images/42"
            // gives "42".
            displayName = uri.getLastPathSegment();
        }
        // getName keeps only the last segment, so a name containing slashes still lands directly
        // in the cache directory. FileOutputStream overwrites an earlier copy with the same name.
        File copy = new File(context.getCacheDir(), new File(String.valueOf(displayName)).getName());
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
