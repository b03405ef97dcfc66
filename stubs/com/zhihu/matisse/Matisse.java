/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served by any registry
 * for AndroidX (only a build on the old Android Support Library is). Written for this app from its
 * callers; it holds only the members the app calls, and hands the pick to the platform's picker.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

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
 * {@link #obtainResult(Intent)}.
 * <p>
 * The platform picker has no counter, camera, grid, theme, "original" box or filter hook:
 * countable, capture, captureStrategy, addFilter, gridExpectedSize, restrictOrientation,
 * thumbnailScale, imageEngine, theme, originalEnable, maxOriginalSize and the two listeners are
 * accepted but have no effect, and the listeners are never called. maxSelectable only decides
 * single or multiple choice; the platform picker does not cap the count.
 */
public final class Matisse {

    private final Activity activity;
    private final Fragment fragment;

    private final Set<MimeType> mimeTypes = new LinkedHashSet<>();
    private int maxSelectable = 1;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** A pick whose result goes to {@code activity}'s onActivityResult. */
    public static Matisse from(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        return new Matisse(activity, null);
    }

    /** A pick whose result goes to {@code fragment}'s onActivityResult (it must be attached). */
    public static Matisse from(Fragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment == null");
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
        return this;
    }

    /** More than 1 lets the user pick several items. */
    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public Matisse addFilter(Filter filter) {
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
}
