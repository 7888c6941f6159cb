package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A title over a row of pictures (a topic's); its base is what a tap hits. */
public class GroupWrapper extends LinearLayout {
    private final TextView title;
    private final LinearLayout pictures;

    public GroupWrapper(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        pictures = new LinearLayout(context);
        addView(title);
        addView(pictures);
    }

    /** Shows the pictures at these URLs. */
    public void setData(final List<String> images) {
        // Removes the earlier pictures, so each call replaces the row rather than adding to it.
        pictures.removeAllViews();
        for (final String url : images) {
            final FramedImageLoader picture = new FramedImageLoader(getContext(), null);
            pictures.addView(picture);
            // Each picture loads on its own; they may appear in any order.
            picture.loadImage(url);
        }
    }

    public void setTitle(final String text) {
        title.setText(text);
    }

    /**
     * The whole wrapper is the tap target.
     */
    public View getBase() {
        return this;
    }
}
