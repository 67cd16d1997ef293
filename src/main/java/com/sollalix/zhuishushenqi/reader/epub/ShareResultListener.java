/*
 * Listens for the outcome of a ShareSDK platform action. Cancel and completion are ignored, and
 * only an error that carries a message is shown, as a toast in the loader's context.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The result of sharing the book; a failure shows the platform's message.
 */
final class ShareResultListener implements PlatformActionListener {
    private EpubChapterLoader loader;
    private int platform;

    ShareResultListener(EpubChapterLoader loader, int platform) {
        this.loader = loader;
        this.platform = platform;
    }

    @Override
    public final void onCancel(Platform p, int action) {
    }

    @Override
    public final void onComplete(Platform p, int action, HashMap<String, Object> result) {
    }

    @Override
    public final void onError(Platform p, int action, Throwable error) {
        // All three checks guard the toast: without a context, an error or its message there is
        // nothing to show, so the error passes silently.
        if (loader.context != null && error != null && error.getMessage() != null) {
            com.sollalix.zhuishushenqi.util.AppManager.showToast(loader.context, error.getMessage());
        }
    }
}
