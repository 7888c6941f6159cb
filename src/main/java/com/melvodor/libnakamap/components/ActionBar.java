package com.melvodor.libnakamap.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.SessionManager;

/** The bar at the top of the SDK's screens; its content is its first child. */
public class ActionBar extends LinearLayout {

    public ActionBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content is always child 0; every child after it is a button.
     */
    public View getContent() {
        return getChildAt(0);
    }

    /** Puts content in the place of the current one, filling the bar beside the buttons. */
    public void setContent(final View content) {
        // Replaces child 0 only, so the buttons stay where they are.
        removeView(getContent());
        // Width 0 with weight 1 lets the content take all the width the buttons leave.
        addView(content, 0, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Adds a button (a Button or a TextButton) at the bar's right end. */
    public void addButton(final View button) {
        // Added last, so buttons appear in the order they are added, after the content.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Takes the buttons out of the bar; the content stays. */
    public void clearButtons() {
        // Starts at index 1 so that child 0, the content, is kept.
        removeViews(1, getChildCount() - 1);
    }

    /** A button of the bar that shows an icon. */
    public static class Button extends ImageView {

        public Button(final Context context) {
            super(context);
            // The icon keeps its own size and is centred rather than scaled to the bar.
            setScaleType(ScaleType.CENTER);
        }

        public void setIconImage(final int drawableId) {
            setImageResource(drawableId);
        }
    }

    /** A button of the bar that shows a word. */
    public static class TextButton extends TextView {
        private final String word;

        public TextButton(final Context context, final String word) {
            super(context);
            this.word = word;
            setGravity(Gravity.CENTER);
            // These paddings are in pixels, not dp.
            setPadding(16, 0, 16, 0);
            setTextColor(Color.WHITE);
            reset();
        }

        /** Shows the button's word again. */
        public void reset() {
            setText(word);
        }
    }

    /** A menu button (lobi_action_bar_menu_button) at the start of the bar's content. */
    public static class MenuButtonContent extends LinearLayout {

        public MenuButtonContent(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnMenuButtonClickListener(final View.OnClickListener listener) {
            findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar_menu_button")).setOnClickListener(listener);
        }

        /** Shows the current account's icon (lobi_action_bar_account), where the content has one. */
        public void refresh() {
            final View account = findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar_account"));
            // Content without an account view, or whose account view is not a FramedImageLoader,
            // is left as it is.
            if (account instanceof FramedImageLoader)
                ((FramedImageLoader) account).loadImage(SessionManager.getCurrentUser().getIcon());
        }
    }

    /** The menu button, the current account's icon (lobi_action_bar_account) and its name. */
    public static class SelectAccountContent extends MenuButtonContent {

        public SelectAccountContent(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            // The layout is inflated into this view, so the lookups in setText and refresh find
            // its children.
            inflate(context, ResourceHelper.getResourceId("layout", "lobi_action_bar_content_select_account"), this);
        }

        public void setText(final String name) {
            ((TextView) findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar_account_name"))).setText(name);
        }
    }

    /** A back button and a title; in a layout, android:text gives the title. */
    public static class BackableContent extends LinearLayout {

        public BackableContent(final Context context) {
            // With no attributes, the title starts empty.
            this(context, null);
        }

        public BackableContent(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            // Inflating comes first: setText below looks up the title view inside this layout.
            inflate(context, ResourceHelper.getResourceId("layout", "lobi_action_bar_content_backable"), this);
            final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
            // getString gives null when the layout sets no android:text, which leaves the title
            // empty.
            setText(a.getString(0));
            // The TypedArray must be recycled once it has been read.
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
