/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served by any registry
 * for AndroidX. Written for this app from its callers, which only construct it
 * (new CaptureStrategy(boolean, String authority)).
 */
package com.zhihu.matisse.internal.entity;

/**
 * Where a photo taken from the picker would be stored: in public storage or not, shared through
 * the FileProvider with {@code authority}. Matisse's builder takes it; the platform picker that the
 * stand-in starts offers no camera, so it keeps nothing.
 */
public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
