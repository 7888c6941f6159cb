package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The check box of the SDK's rows. */
public class CustomCheckbox extends CheckBox {

    /**
     * Takes its look from the layout; it behaves as a plain CheckBox.
     */
    public CustomCheckbox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
