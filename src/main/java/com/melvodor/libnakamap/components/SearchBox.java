/*
 * Creates its single EditText in code and hands it out through getEditText, so callers read the
 * text and listen to it directly.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/** A search field; in a layout, android:hint gives its hint. */
public class SearchBox extends FrameLayout {
    private final EditText editText;

    public SearchBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // Reads only android:hint, and a layout without it gives a null hint. The array must be
        // recycled after the read.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
        editText.setHint(a.getString(0));
        a.recycle();
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public EditText getEditText() {
        return editText;
    }
}
