/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served by any registry
 * for AndroidX. Written for this app from its callers, which only construct it
 * (new GlideEngine()) and pass it to Matisse's imageEngine(...).
 */
package com.zhihu.matisse.engine.impl;

/**
 * Marker for "thumbnails through Glide". The stand-in hands the pick to the platform's picker,
 * which draws its own thumbnails, so no member of it is used.
 */
public class GlideEngine {
}
