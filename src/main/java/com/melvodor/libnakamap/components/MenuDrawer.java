/*
 * Builds the SDK's side menu in code and adds it to a caller's DrawerLayout. The menu has a home
 * item that closes the drawer, plus a listener that fades the content as the drawer slides.
 * setSelected marks one item by finding it in the drawer and walking its siblings. The class holds
 * only static helpers and cannot be instantiated.
 */
package com.melvodor.libnakamap.components;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * The SDK's menu, in a drawer at the screen's start edge: its one item is home
 * (lobi_popup_menu_home), which closes the drawer. The content behind dims as the drawer opens.
 */
public final class MenuDrawer {

    private MenuDrawer() {
    }

    /** Puts the menu into drawer, whose content is content; returns drawer. */
    public static DrawerLayout attach(final Activity activity, final DrawerLayout drawer, final ViewGroup content) {
        final LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        menu.setClickable(true);
        final TextView home = new TextView(activity);
        home.setId(ResourceHelper.getResourceId("id", "lobi_popup_menu_home"));
        home.setText(activity.getString(ResourceHelper.getResourceId("string", "lobi_home")));
        home.setTextColor(Color.WHITE);
        home.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        home.setPadding(dp(activity, 16), dp(activity, 12), dp(activity, 16), dp(activity, 12));
        home.setBackgroundResource(ResourceHelper.getResourceId("drawable", "lobi_selected_background"));
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                drawer.closeDrawers();
            }
        });
        menu.addView(home, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The menu is 240dp wide and fills the height. Gravity.START is what makes DrawerLayout
        // treat it as a drawer rather than as the main content.
        drawer.addView(menu, new DrawerLayout.LayoutParams(dp(activity, 240), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        // A DrawerLayout holds one listener set this way, so this replaces any listener set
        // earlier.
        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(final View drawerView, final float slideOffset) {
                // slideOffset runs from 0 (closed) to 1 (open), so alpha runs from 1 down to 0.5;
                // at half open it is 1 - 0.25 = 0.75.
                content.setAlpha(1 - slideOffset / 2);
            }
        });
        return drawer;
    }

    /** Shows the menu's item viewId selected and the others not. */
    public static void setSelected(final DrawerLayout drawer, final int viewId) {
        // viewId must name a view inside the drawer, or findViewById gives null. Its parent is
        // taken as the menu, so only that view's siblings change.
        final ViewGroup menu = (ViewGroup) drawer.findViewById(viewId).getParent();
        for (int i = 0; i < menu.getChildCount(); ++i)
            menu.getChildAt(i).setSelected(menu.getChildAt(i).getId() == viewId);
    }

    private static int dp(final Activity activity, final int dp) {
        // Converts density-independent pixels to pixels and rounds the result; for example, 16dp
        // at density 1.5 gives 24px.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
