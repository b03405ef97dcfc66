/*
 * A Glide bitmap transformation that redraws the loaded image into a same-sized bitmap, filling
 * only a rounded-rectangle path and leaving everything outside it transparent. Glide calls
 * transform for each load. equals, hashCode and updateDiskCacheKey are all built from the radius,
 * margin and corner type, so results made with different settings are cached apart.
 */
package com.pelratra.sports.common.utils.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded image: all four, or the top two.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Prefixed to both the hash and the disk cache key, so keys from this transformation stay
     * distinct from those of other transformations.
     */
    private static final String ID = "com.pelratra.sports.common.utils.glide.transformations.RoundedCornersTransformation";

    public enum CornerType {
        ALL, TOP
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    /**
     * @param radius     corner radius in pixels
     * @param margin     space left around the image, in pixels
     * @param cornerType which corners are rounded
     */
    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.mRadius = radius;
        this.mMargin = margin;
        this.mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output has the source's size, not outWidth x outHeight; the size is set by whatever
        // ran earlier, such as CenterCrop in GlideUtil.loadRound.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the bitmap as having alpha, so the corners left undrawn are transparent rather
        // than treated as opaque.
        bitmap.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a bitmap shader the path is filled with the source pixels at their own positions,
        // so the image is clipped and never scaled.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // For example, 200 x 100 with margin 10 gives the rectangle (10, 10, 190, 90); GlideUtil
        // passes 0, so the whole bitmap is used.
        RectF rect = new RectF(mMargin, mMargin, width - mMargin, height - mMargin);
        float r = mRadius;
        // Corner radii in the order Path expects: top-left, top-right, bottom-right, bottom-left.
        float[] radii = mCornerType == CornerType.TOP
                ? new float[]{r, r, r, r, 0, 0, 0, 0}
                : new float[]{r, r, r, r, r, r, r, r};
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(path, paint);
        // Detaches the canvas before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.mRadius == mRadius && other.mMargin == mMargin && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal objects give equal hashes.
        return ID.hashCode() + mRadius * 1000 + mMargin * 100 + mCornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius 20, margin 0 and TOP give the key ID + "200TOP".
        messageDigest.update((ID + mRadius + mMargin + mCornerType).getBytes(Charset.forName("UTF-8")));
    }
}
