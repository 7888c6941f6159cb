package com.melvodor.libnakamap.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the group list's tabs; in a layout, it needs an id (its pages' fragments are tagged by it). */
public class InterceptableViewPager extends ViewPager {

    /**
     * Adds nothing to ViewPager; layouts name this class to get the pager.
     */
    public InterceptableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
