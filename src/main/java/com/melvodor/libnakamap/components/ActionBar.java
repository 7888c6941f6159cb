package com.melvodor.libnakamap.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

/** The bar at the top of the SDK's screens; its content is its first child. */
public class ActionBar extends LinearLayout {

    public ActionBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public View getContent() {
        return getChildAt(0);
    }

    /** Puts content in the place of the current one, filling the bar beside the buttons. */
    public void setContent(final View content) {
        removeView(getContent());
        addView(content, 0, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Adds a button at the bar's right end. */
    public void addButton(final Button button) {
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** A button of the bar that shows an icon. */
    public static class Button extends ImageView {

        public Button(final Context context) {
            super(context);
            setScaleType(ScaleType.CENTER);
        }

        public void setIconImage(final int drawableId) {
            setImageResource(drawableId);
        }
    }

    /** A back button and a title; in a layout, android:text gives the title. */
    public static class BackableContent extends LinearLayout {

        public BackableContent(final Context context) {
            this(context, null);
        }

        public BackableContent(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            inflate(context, ResourceHelper.getResourceId("layout", "lobi_action_bar_content_backable"), this);
            final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
            setText(a.getString(0));
            a.recycle();
        }

        public void setOnBackButtonClickListener(final View.OnClickListener listener) {
            findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar_back_button")).setOnClickListener(listener);
        }

        public void setText(final String title) {
            ((TextView) findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar_title"))).setText(title);
        }
    }
}
