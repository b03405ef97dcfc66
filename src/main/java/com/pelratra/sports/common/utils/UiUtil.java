package com.pelratra.sports.common.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Small view helpers.
 */
public class UiUtil {

    /**
     * Gives the view a background that shows pressedColor while it is pressed and normalColor
     * otherwise, so a tap on it is seen.
     */
    public static void setOnclickFeedBack(Context context, int normalColor, int pressedColor, View view) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        background.addState(new int[]{}, new ColorDrawable(normalColor));
        view.setBackground(background);
    }
}
