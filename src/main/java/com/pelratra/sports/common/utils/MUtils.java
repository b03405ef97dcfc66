/*
 * Groups thin static forwards under nested classes, so screens can write calls such as
 * MUtils.SPAppData.put(key, value) or MUtils.DateFormat.format(millis, pattern). Each method hands
 * its arguments to one other helper, converting at most a resource id on the way. SPAppData goes
 * through the SPUtils that AppData returns, Glide goes to GlideUtil, and DateFormat goes to
 * DateFormatUtil.INSTANCE. Defaults for missing keys, placeholders and formatting therefore all
 * come from those helpers.
 */
package com.pelratra.sports.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.pelratra.sports.common.assist.AppData;

import java.util.Date;

/**
 * Short names for the helpers screens use most: {@code MUtils.SPAppData}, {@code MUtils.Glide},
 * {@code MUtils.DateFormat}.
 */
public class MUtils {

    /**
     * Simple values in the app's preferences, the same store AppData keeps (Consts.SPKeys.NAME_APP_DATA).
     */
    public static class SPAppData {

        /**
         * The store is asked of AppData on every call rather than kept in a field, so each read
         * and write goes to whatever AppData.getSpUtils() returns at that moment.
         */
        private static SPUtils sp() {
            return AppData.getInstance().getSpUtils();
        }

        /**
         * The stored text, or null when nothing is stored under key.
         */
        public static String getString(String key) {
            return sp().getString(key, null);
        }

        public static String getString(String key, String defaultValue) {
            return sp().getString(key, defaultValue);
        }

        public static boolean getBoolean(String key, boolean defaultValue) {
            // defaultValue is what comes back when nothing is stored under key.
            return sp().getBoolean(key, defaultValue);
        }

        public static void put(String key, String value) {
            // Java picks the put overload by the argument's static type, so put(key, 5) stores an
            // int, not the text "5".
            sp().put(key, value);
        }

        public static void put(String key, boolean value) {
            sp().put(key, value);
        }

        public static void put(String key, int value) {
            sp().put(key, value);
        }
    }

    /**
     * Image loading; see GlideUtil.
     */
    public static class Glide {

        public static void loadImage(Context context, String url, ImageView imageView) {
            GlideUtil.loadImage(context, url, imageView);
        }

        public static void loadImage(Context context, String url, ImageView imageView, Drawable placeholder) {
            GlideUtil.loadImage(context, url, imageView, placeholder);
        }

        public static void loadCircle(Context context, String url, ImageView imageView, int placeholderResId) {
            // The resource id is turned into a Drawable here because GlideUtil.loadCircle takes a
            // Drawable, which it uses both while loading and after a failed load.
            GlideUtil.loadCircle(context, url, imageView, ContextCompat.getDrawable(context, placeholderResId));
        }
    }

    /**
     * Time formatting; see DateFormatUtil.
     */
    public static class DateFormat {

        public static String format(Date date, String pattern) {
            // A new SimpleDateFormat is built for each call in the default locale, so these calls
            // can run on any thread.
            return DateFormatUtil.INSTANCE.format(date, pattern);
        }

        public static String format(long millis, String pattern) {
            return DateFormatUtil.INSTANCE.format(millis, pattern);
        }
    }
}
