package com.pelratra.sports.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Images picked, shrunk and saved before upload, and pictures saved to the gallery.
 */
public class MImageUtils {

    /**
     * The file behind a picked or cropped image's Uri (file:// or content://; a content item
     * with no file of its own is copied into the app's cache), or null when it can't be read.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Shrinks the image to fit inside maxWidth x maxHeight, keeping its aspect ratio; an image that
     * already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int maxWidth, int maxHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scale = Math.max((float) width / maxWidth, (float) height / maxHeight);
        if (scale <= 1) {
            return origin;
        }
        return Bitmap.createScaledBitmap(origin, Math.round(width / scale), Math.round(height / scale), true);
    }

    /**
     * Saves the bitmap as a JPEG of the given quality (0-100) in a new file under the folder dir
     * (e.g. "catches/") of the app's cache.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap(String dir, int quality, Bitmap bitmap) {
        File cache = Utils.getApp().getExternalCacheDir();
        if (cache == null) {
            cache = Utils.getApp().getCacheDir();
        }
        File folder = new File(cache, dir);
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return null;
            }
            File file = File.createTempFile("img_", ".jpg", folder);
            return ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, quality) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG in the gallery's album dir (e.g. "share/"), where the user's
     * photo apps find it.
     */
    public static void insertImageToGallery(Context context, String dir, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ImageUtils.save2Album(bitmap, dir, Bitmap.CompressFormat.JPEG);
            return;
        }
        // save2Album inserts with the MIME type "image/*", which MediaStore refuses from Android 10 on.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + dir);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            resolver.delete(uri, null, null);
        }
    }
}
