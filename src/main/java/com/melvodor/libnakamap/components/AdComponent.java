/*
 * Stand-in: an ad of the SDK's popup menu. Ads are an outside service; this is a plain view that
 * shows nothing (the group list takes its frames out of the popup).
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A frame of the popup menu where an ad would be. */
public class AdComponent extends View {

    /**
     * Only the layout's attributes apply; the view draws nothing of its own.
     */
    public AdComponent(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
