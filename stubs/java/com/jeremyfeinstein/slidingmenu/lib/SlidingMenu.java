/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served on Maven Central):
 * a menu that slides in from the left over the activity's content; toggle shows or hides it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;

    private View menu;
    private int behindOffset;
    private float fadeDegree;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Only LEFT is supported. */
    public void setMode(int mode) {
    }

    /** The width of the content left visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    /** How much the content dims (0 to 1) while the menu is open. */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Moves the activity's content into this layout, under the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View[] children = new View[content.getChildCount()];
        for (int i = 0; i < children.length; i++) children[i] = content.getChildAt(i);
        content.removeAllViews();
        for (View child : children) addView(child);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        menu.setVisibility(GONE);
        menu.setClickable(true);
        int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
        addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        showing = true;
        menu.setVisibility(VISIBLE);
        menu.bringToFront();
        menu.setTranslationX(-menu.getLayoutParams().width);
        menu.animate().translationX(0).setDuration(250).start();
        setForeground(new android.graphics.drawable.ColorDrawable(((int) (fadeDegree * 255) << 24)));
        getForeground().setBounds(menu.getLayoutParams().width, 0, getWidth(), getHeight());
    }

    public void showContent() {
        showing = false;
        menu.animate().cancel();
        menu.setVisibility(GONE);
        setForeground(null);
    }

    public void toggle() {
        if (showing) showContent();
        else showMenu();
    }
}
