package com.pelratra.sports.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelratra.sports.common.R;
import com.pelratra.sports.common.utils.glide.transformations.RoundedCornersTransformation;

/**
 * Loads images into ImageViews with Glide. The placeholder shows while loading and stays when the
 * load fails; a null placeholder leaves the view empty.
 */
public class GlideUtil {

    /**
     * The app's grey image placeholder.
     */
    public static Drawable getDefaultDrable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_placeholder);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, Drawable placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderResId).error(placeholderResId))
                .into(imageView);
    }

    /**
     * Loads a drawable resource of the app.
     */
    public static void loadImage(Context context, int resId, ImageView imageView, Drawable placeholder) {
        Glide.with(context).load(resId)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Loads the image cropped to a circle (avatars).
     */
    public static void loadCircle(Context context, String url, ImageView imageView, Drawable placeholder) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Loads the image centre-cropped, with rounded corners of radius pixels.
     */
    public static void loadRound(Context context, String url, ImageView imageView, int radius,
                                 RoundedCornersTransformation.CornerType cornerType, int placeholderResId) {
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0, cornerType)))
                        .placeholder(placeholderResId).error(placeholderResId))
                .into(imageView);
    }

    /**
     * Loads the image, first showing a copy at sizeMultiplier of the view's size (0 for none).
     */
    public static void loadThumbnail(Context context, String url, ImageView imageView, float sizeMultiplier, Drawable placeholder) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (sizeMultiplier > 0) {
            Glide.with(context).load(url).thumbnail(sizeMultiplier).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Shows a bitmap made in code (e.g. a QR code).
     */
    public static void loadBitmap(Bitmap bitmap, ImageView imageView) {
        Glide.with(imageView).load(bitmap).into(imageView);
    }
}
