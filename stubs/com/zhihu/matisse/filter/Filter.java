/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served by any registry
 * for AndroidX. Written for this app from its callers: they read Filter.K and pass a subclass
 * (com.pelratra.sports.common.utils.GifSizeFilter) to Matisse's addFilter(...).
 */
package com.zhihu.matisse.filter;

/**
 * Base of the filters given to Matisse's addFilter(Filter).
 * <p>
 * Contract for a subclass: nothing to override. A subclass only holds its own limits (for
 * example GifSizeFilter(minWidth, minHeight, maxSizeInBytes), with sizes written as
 * {@code 5 * Filter.K}) and may offer its own check method. The stand-in hands the pick to the
 * platform's picker, which has no hook for filters, so Matisse takes them but does not run them.
 */
public abstract class Filter {

    /** Bytes in a kilobyte, for sizes such as {@code 5 * Filter.K}. */
    public static final int K = 1024;

    protected Filter() {
    }
}
