/*
 * Single-line edit box in the AppCompat edit-text style whose keyboard shows a search action key.
 */
package com.pelratra.sports.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * One-line search box: the keyboard's action key reads 搜索 (search).
 */
public class SearchEditText extends AppCompatEditText {

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        // Passes the editTextStyle attribute as the default style, so the view keeps the AppCompat
        // edit-text look that a 0 would drop.
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Single-line mode makes the keyboard show the action key instead of a newline key.
        setSingleLine(true);
        // This only sets the key. Running the search is left to an editor-action listener set by
        // the caller.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
