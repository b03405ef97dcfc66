/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served by any registry
 * for AndroidX (only a build on the old Android Support Library is). Written for this app from its
 * callers; it holds only the members the app calls, and hands the pick to the platform's picker.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A pick request: {@code Matisse.from(activity or fragment).choose(...)...forResult(requestCode)}.
 * <p>
 * forResult starts {@link Intent#ACTION_GET_CONTENT} for {@code image/*} (with
 * {@link Intent#EXTRA_ALLOW_MULTIPLE} when maxSelectable &gt; 1; ACTION_PICK on the media store
 * when nothing answers GET_CONTENT) by startActivityForResult on the Activity or Fragment given to
 * from(). The result arrives in that component's onActivityResult; read it with
 * {@link #obtainResult(Intent)} or {@link #obtainPathResult(Intent)}.
 * <p>
 * The platform picker has no counter, camera, grid, theme, "original" box or filter hook:
 * countable, capture, captureStrategy, addFilter, gridExpectedSize, restrictOrientation,
 * thumbnailScale, imageEngine, theme, originalEnable, maxOriginalSize and the two listeners are
 * accepted and kept but have no effect, and the listeners are never called. maxSelectable only
 * decides single or multiple choice; the platform picker does not cap the count.
 */
public final class Matisse {

    private static final String TAG = "Matisse";

    /** Application context of the last from(...), used by obtainPathResult to read content URIs. */
    private static volatile Context sAppContext;

    private final Activity activity;
    private final Fragment fragment;

    private final Set<MimeType> mimeTypes = new LinkedHashSet<>();
    private int maxSelectable = 1;
    private final List<Filter> filters = new ArrayList<>();
    private CaptureStrategy captureStrategy;
    private OnSelectedListener onSelectedListener;
    private OnCheckedListener onCheckedListener;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** A pick whose result goes to {@code activity}'s onActivityResult. */
    public static Matisse from(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        sAppContext = activity.getApplicationContext();
        return new Matisse(activity, null);
    }

    /** A pick whose result goes to {@code fragment}'s onActivityResult (it must be attached). */
    public static Matisse from(Fragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment == null");
        }
        Context context = fragment.getContext();
        if (context != null) {
            sAppContext = context.getApplicationContext();
        }
        return new Matisse(null, fragment);
    }

    /** The MIME types offered ({@code mediaTypeExclusive} has no effect). */
    public Matisse choose(Set<MimeType> types, boolean mediaTypeExclusive) {
        mimeTypes.clear();
        if (types != null) {
            mimeTypes.addAll(types);
        }
        return this;
    }

    public Matisse showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse capture(boolean enable) {
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy strategy) {
        this.captureStrategy = strategy;
        return this;
    }

    /** More than 1 lets the user pick several items. */
    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public Matisse addFilter(Filter filter) {
        if (filter != null) {
            filters.add(filter);
        }
        return this;
    }

    public Matisse gridExpectedSize(int size) {
        return this;
    }

    public Matisse restrictOrientation(int orientation) {
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        return this;
    }

    public Matisse imageEngine(GlideEngine engine) {
        return this;
    }

    public Matisse setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
        return this;
    }

    public Matisse theme(int themeId) {
        return this;
    }

    public Matisse originalEnable(boolean enable) {
        return this;
    }

    public Matisse maxOriginalSize(int sizeInMb) {
        return this;
    }

    public Matisse setOnCheckedListener(OnCheckedListener listener) {
        this.onCheckedListener = listener;
        return this;
    }

    /** Opens the platform's picker; the result comes back with {@code requestCode}. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (!mimeTypes.isEmpty() && !mimeTypes.containsAll(MimeType.ofImage())) {
            String[] names = new String[mimeTypes.size()];
            int i = 0;
            for (MimeType t : mimeTypes) {
                names[i++] = t.toString();
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, names);
        }
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            start(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (maxSelectable > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            start(pick, requestCode);
        }
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The picked URIs in a picker result: every item of its ClipData (multiple choice), else its
     * data URI. Empty (never null) for a null intent or an empty result.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !result.contains(uri)) {
                    result.add(uri);
                }
            }
        }
        if (result.isEmpty() && data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }

    /**
     * File paths of the picked items, in the order of {@link #obtainResult(Intent)}: a file://
     * URI gives its path; a content:// URI gives the provider's {@code _data} column where it has
     * one, else a copy of the stream in the app's cache dir ({@code cache/matisse/}). An item that
     * can't be read gives null at its place. Content URIs are read with the application context of
     * the last {@code from(...)}.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = obtainResult(data);
        List<String> paths = new ArrayList<>(uris.size());
        for (Uri uri : uris) {
            paths.add(pathOf(sAppContext, uri));
        }
        return paths;
    }

    private static String pathOf(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String dataPath = queryString(resolver, uri, MediaStore.MediaColumns.DATA);
        if (dataPath != null && !dataPath.isEmpty() && new File(dataPath).canRead()) {
            return dataPath;
        }
        return copyToCache(context, resolver, uri);
    }

    private static String queryString(ContentResolver resolver, Uri uri, String column) {
        try (Cursor c = resolver.query(uri, new String[]{column}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int index = c.getColumnIndex(column);
                if (index >= 0 && !c.isNull(index)) {
                    return c.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Providers may refuse unknown columns (IllegalArgumentException) or the query itself.
            Log.d(TAG, "no " + column + " for " + uri, e);
        }
        return null;
    }

    private static String copyToCache(Context context, ContentResolver resolver, Uri uri) {
        File dir = new File(context.getCacheDir(), "matisse");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String name = queryString(resolver, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null || name.isEmpty()) {
            name = "image";
        }
        name = name.replace('/', '_');
        File out = new File(dir, System.nanoTime() + "_" + name);
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can't copy " + uri, e);
            out.delete();
            return null;
        }
    }
}
