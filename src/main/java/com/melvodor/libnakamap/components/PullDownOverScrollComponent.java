package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list under a line of text that tells when it was last updated. Pulling the list down from its
 * top by a quarter of this view's height asks for an update (setOnPullListener). The list is the
 * last child.
 */
public class PullDownOverScrollComponent extends LinearLayout {
    private final TextView updateTextView;
    private Runnable onPull;
    private float downY;
    private boolean atTop;

    public PullDownOverScrollComponent(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        updateTextView = new TextView(context);
        updateTextView.setGravity(Gravity.CENTER);
        // The update text is always the first child; the list is added after it by the layout.
        addView(updateTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public TextView getUpdateTextView() {
        return updateTextView;
    }

    public void setOnPullListener(final Runnable onPull) {
        this.onPull = onPull;
    }

    /** Takes the touch from the list once the finger moves down from the list's top. */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return pullsDown(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // With a height of 800 pixels, the finger must end more than 200 pixels below where it
        // went down.
        if (pullsDown(event) && event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY > getHeight() / 4 && onPull != null)
            onPull.run();
        // Returns true so that the rest of the gesture keeps coming here.
        return true;
    }

    private boolean pullsDown(final MotionEvent event) {
        // The start point and whether the list is at its top are fixed when the finger goes down.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            // The list is at its top when it cannot scroll further up.
            atTop = !getChildAt(getChildCount() - 1).canScrollVertically(-1);
        }
        // Movement within the touch slop stays with the list, so taps and small jitters still
        // reach it.
        return atTop && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
