/*
 * Stand-in for the hmy PopWindow library (com.hmy.popwindow, not served by any registry),
 * written for this app with only the members the app calls.
 *
 * One button of a PopWindow: its text, its style and what it does when clicked. Clicking any
 * action dismisses the window; a Normal action then calls its listener (if not null), a Cancel
 * action only dismisses (its listener, if given, is called too).
 */
package com.hmy.popwindow;

public class PopItemAction {

    public enum PopItemStyle {
        /** A normal action, listed in the order added. */
        Normal,
        /** A cancel action, shown apart below the normal ones. */
        Cancel
    }

    public interface OnClickListener {
        void onClick();
    }

    private final String mText;
    private final PopItemStyle mStyle;
    private final OnClickListener mListener;

    public PopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }

    public PopItemAction(String text, PopItemStyle style, OnClickListener listener) {
        this.mText = text;
        this.mStyle = style == null ? PopItemStyle.Normal : style;
        this.mListener = listener;
    }

    String getText() {
        return mText;
    }

    PopItemStyle getStyle() {
        return mStyle;
    }

    OnClickListener getListener() {
        return mListener;
    }
}
