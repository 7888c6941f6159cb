/*
 * The notifications are the chat app's, which keeps them and their count: openNotifications hands
 * over to it, and updateNotifications, which would show a count on the bar, has none to show.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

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

    /** Adds the notifications button (お知らせ), which opens the notifications. */
    public static final ActionBar.TextButton addTitleButton(final Context context, final ActionBar actionBar) {
        // The label is looked up by resource name at run time.
        final ActionBar.TextButton button = new ActionBar.TextButton(context, context.getString(ResourceHelper.getResourceId("string", "lobi_notification")));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openNotifications(context, actionBar);
            }
        });
        actionBar.addButton(button);
        return button;
    }

    /** Shows the count of new notifications on the bar: the chat app keeps it, so there is none here. */
    public static final void updateNotifications(final Context context, final ActionBar actionBar) {
    }

    /** Opens the user's notifications in the chat app (nakamap://notifications). */
    public static final void openNotifications(final Context context, final ActionBar actionBar) {
        try {
            // With no app to take the link, startActivity throws ActivityNotFoundException. It is
            // logged and the tap does nothing.
            context.startActivity(Nakamap.chatAppIntent(Uri.parse("nakamap://notifications")));
        } catch (final ActivityNotFoundException e) {
            Log.w("ActionBarHelper", "no chat app", e);
        }
    }
}
