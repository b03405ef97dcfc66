/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served by any registry
 * for AndroidX. Written for this app from its callers; it holds only the members the app calls
 * (MimeType.ofImage()).
 */
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Image MIME types the picker can be limited to. */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }

    /** All image types. */
    public static Set<MimeType> ofImage() {
        return Collections.unmodifiableSet(EnumSet.allOf(MimeType.class));
    }
}
