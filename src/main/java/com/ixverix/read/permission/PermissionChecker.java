/*
 * Checks runtime permissions against the application context taken in the constructor, so the
 * checker holds no reference to a shorter-lived activity.
 */
package com.ixverix.read.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * @description 权限检测类
 */
public class PermissionChecker {
    private final Context appContext;
    public PermissionChecker(Context context) {
        appContext = context.getApplicationContext();
    }

    private boolean isDenied(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    // 动态检测权限
    public boolean hasDeniedPermission(String... permissions) {
        // Returns true at the first denied permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (isDenied(permission)) {
                return true;
            }
        }
        return false;
    }
}
