/*
 * Builds one DisplayImageOptions on first use and shares it. It shows the default user icon while
 * loading, for an empty URI and on failure, and caches in memory and on disk.
 */
package com.quavatra.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavatra.base.R;

/**
 * The one set of image display options (avatars and pictures), under the four names the code uses.
 */
public class ImageOptions {

    private static DisplayImageOptions options;

    public static DisplayImageOptions getOptions() {
        // Built on the first call only; every later call, from any of the four getters, returns
        // this same object.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_user_icon)
                    .showImageForEmptyUri(R.drawable.default_user_icon)
                    .showImageOnFail(R.drawable.default_user_icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return options;
    }

    /**
     * The three other getters all return getOptions(), so a change to the builder reaches every
     * caller.
     */
    public static DisplayImageOptions getDisplayOptions() {
        return getOptions();
    }

    public static DisplayImageOptions getDefaultOptions() {
        return getOptions();
    }

    public static DisplayImageOptions defaultOptions() {
        return getOptions();
    }
}
