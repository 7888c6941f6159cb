package com.melvodor.nakamap.sdk;

import android.app.Activity;

import com.melvodor.libnakamap.components.ActionBar;

/** Sets up the action bar of an SDK screen. */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /** The bar's content is the layout's, whose back button the screen wires itself: nothing to add. */
    public static final void setupContent(final Activity activity, final ActionBar actionBar) {
    }

    /** The bar holds no buttons beside its content's back button: nothing to add. */
    public static final void setupButtons(final Activity activity, final ActionBar actionBar) {
    }
}
