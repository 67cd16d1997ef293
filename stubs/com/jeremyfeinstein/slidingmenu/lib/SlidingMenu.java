package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served): the menu view lies over the content and is
 * shown or hidden at once, without the sliding animation.
 */
public class SlidingMenu extends FrameLayout {

    private final FrameLayout content;
    private final FrameLayout menu;

    public SlidingMenu(Context context) {
        super(context);
        this.content = new FrameLayout(context);
        this.menu = new FrameLayout(context);
        this.menu.setVisibility(View.GONE);
        addView(this.content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        this.content.removeAllViews();
        this.content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        this.menu.removeAllViews();
        this.menu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return this.menu.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        this.menu.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        this.menu.setVisibility(View.GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
