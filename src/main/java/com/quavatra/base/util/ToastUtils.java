/*
 * Shows messages through one Toast that is reused, so a new message replaces the text of the one
 * on screen. Each display is posted through BaseApplication.post, and the enabled flag is checked
 * when the posted task runs.
 */
package com.quavatra.base.util;

import android.widget.Toast;

import com.quavatra.base.BaseApplication;

public class ToastUtils {
    private static Toast toast;
    private static boolean enabled = true;

    static {
        // Runs on first use of the class, so BaseApplication.getApplication must already give the
        // application by then.
        toast = Toast.makeText(BaseApplication.getApplication(), "", Toast.LENGTH_SHORT);
    }

    public static void enableToast() {
        ToastUtils.enabled = true;
    }

    public static void show(final String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showToast(final String message) {
        show(message);
    }

    public static void showToast(final String message, final int duration) {
        BaseApplication.post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the task runs, not when it is posted.
                if (!enabled) {
                    return;
                }

                if (BaseApplication.getApplication() == null) {
                    return;
                }
                // The static initializer has usually created the toast already, so the duration
                // passed here only applies when toast is null; otherwise the existing toast keeps
                // its own duration.
                if (toast == null) {
                    toast = Toast.makeText(BaseApplication.getApplication(), message, duration);
                } else {
                    toast.setText(message);
                }
                toast.show();
            }
        });
    }
}
