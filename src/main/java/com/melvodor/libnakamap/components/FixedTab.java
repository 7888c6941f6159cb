package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** Tabs side by side: each child is a tab, and the one at the position is shown selected. Tapping a tab selects it and tells the listener. */
public class FixedTab extends LinearLayout {
    private OnPositionChangeListener listener;

    public interface OnPositionChangeListener {
        void onPositionChange(int position);
    }

    public FixedTab(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present after inflation get a listener; tabs added later do not respond to
        // taps.
        for (int i = 0; i < getChildCount(); ++i) {
            // Each listener keeps its own copy of the loop index.
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    setPosition(position);
                    // The tab is shown selected before the listener hears of it.
                    if (listener != null)
                        listener.onPositionChange(position);
                }
            });
        }
    }

    /** Shows the tab at position selected; the listener is not told. */
    public void setPosition(final int position) {
        // A position outside the children leaves no tab selected.
        for (int i = 0; i < getChildCount(); ++i)
            getChildAt(i).setSelected(i == position);
    }

    public void setOnPositionChangeListener(final OnPositionChangeListener listener) {
        this.listener = listener;
    }
}
