/*
 * Builds a dialog from the shared lobi_custom_dialog layout and puts the caller's view into its
 * content area. The title and each footer button appear only once they are set. setTitle and the
 * two button setters fill the matching view from the layout and make it visible, and both button
 * setters share setButton.
 */
package com.melvodor.libnakamap.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

/** The SDK's dialog: a title, when one is set, the content view, and the buttons that are set. */
public class CustomDialog extends Dialog {

    public CustomDialog(final Context context, final View content) {
        super(context);
        // The window's own title is turned off because the layout has a title view of its own.
        // Dialog requires requestWindowFeature to run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getResourceId("layout", "lobi_custom_dialog"));
        ((ViewGroup) findViewById(ResourceHelper.getResourceId("id", "lobi_custom_dialog_content_view"))).addView(content);
    }

    /** A dialog that shows text. */
    public static CustomDialog createTextDialog(final Context context, final String text) {
        // The text view is created in code with default styling, and the constructor then places
        // it in the content area.
        final TextView view = new TextView(context);
        view.setText(text);
        return new CustomDialog(context, view);
    }

    /** Shows the title above the content (setTitle(int) comes here too). */
    @Override
    public void setTitle(final CharSequence title) {
        final TextView view = (TextView) findViewById(ResourceHelper.getResourceId("id", "lobi_custom_dialog_title"));
        view.setText(title);
        view.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(final String label, final View.OnClickListener listener) {
        setButton("lobi_custom_dialog_footer_positive_button", label, listener);
    }

    public void setNegativeButton(final String label, final View.OnClickListener listener) {
        setButton("lobi_custom_dialog_footer_negative_button", label, listener);
    }

    /**
     * The id is a resource name that is looked up on each call. The listener is attached as given,
     * so the dialog closes on a tap only if that listener dismisses it.
     */
    private void setButton(final String id, final String label, final View.OnClickListener listener) {
        final Button button = (Button) findViewById(ResourceHelper.getResourceId("id", id));
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
