/*
 * Colors an Activity's status bar. From Lollipop on it sets the window's own status bar color. On
 * KitKat it places, or reuses, a colored View of status-bar height inside the content frame. A
 * color of -1 selects the app's colorPrimaryDark.
 */
package com.ixverix.read.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.ixverix.read.R;

/**
 * Status bar tool
 *
 */

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen by name; if the resource is absent, 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static View setStatusBarColor2(Activity activity, int statusColor) {

        int defaultStatusColor = ContextCompat.getColor(activity, R.color.colorPrimaryDark);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // -1 is the sentinel for the default color; it also equals opaque white, 0xFFFFFFFF,
            // so plain white cannot be requested.
            if (statusColor == -1)
                statusColor = defaultStatusColor;

            activity.getWindow().setStatusBarColor(statusColor);
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            if (statusColor == -1)
                statusColor = defaultStatusColor;

            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

            View  statusBarView =  (View) contentView.getChildAt(0);

            // A first child whose measured height equals the status bar height is taken as the
            // view from an earlier call and recolored, instead of adding another.
            if (statusBarView != null && statusBarView.getMeasuredHeight() == getStatusBarHeight(activity)) {
                statusBarView.setBackgroundColor(statusColor);
                return statusBarView;
            }
            statusBarView = new View(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(statusColor);
            // The new view is added to the content frame at full width and status-bar height, then
            // returned so the caller can keep it.
            contentView.addView(statusBarView, layoutParams);
            return statusBarView;
        }

        // Versions before KitKat are left unchanged and get null.
        return null;
    }

}
