/*
 * Asks the reader to refresh its content when an operation reports success. Failures are ignored,
 * so the reader stays unchanged and the user gets no feedback.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

/**
 * Callback that refreshes the EPUB content on success.
 */
final class EpubRefreshCallback implements ResultCallback {
    private EpubReader reader;

    EpubRefreshCallback(EpubReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onFailure(Object result) {
    }

    @Override
    public final void onSuccess(Object result) {
        reader.refreshContent();
    }
}
