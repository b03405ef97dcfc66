package com.pelratra.sports.common.citypicker.Toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a platform toast, long or short.
 */
public class ToastUtils {

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
