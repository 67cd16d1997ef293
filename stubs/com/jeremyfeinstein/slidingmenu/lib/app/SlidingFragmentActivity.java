package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served): the content view
 * and the behind (menu) view share one SlidingMenu, which is the activity's content.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.slidingMenu = new SlidingMenu(this);
        super.setContentView(this.slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        this.slidingMenu.setContent(view);
    }

    /**
     * Optional here; the SlidingMenu library's activity throws IllegalStateException after
     * onCreate when no behind view was set.
     */
    public void setBehindContentView(View view) {
        this.slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return this.slidingMenu;
    }

    public void toggle() {
        this.slidingMenu.toggle();
    }

    public void showMenu() {
        this.slidingMenu.showMenu();
    }

    public void showContent() {
        this.slidingMenu.showContent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
