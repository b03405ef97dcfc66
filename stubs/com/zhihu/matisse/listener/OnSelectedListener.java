/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served by any registry
 * for AndroidX. Written for this app from its callers, which implement onSelected(List, List).
 */
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

/**
 * Told of the selection while the user picks. The platform picker that the stand-in starts reports
 * nothing until it returns, so it is never called; the result comes through onActivityResult and
 * Matisse.obtainResult.
 */
public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
