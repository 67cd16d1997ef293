/*
 * Merges the server's chapter keys into the manager's key map, writes the map back through one of
 * three store calls chosen by the account's state, then refreshes the manager's keys. Success and
 * failure both end in done. With loadAfterSync, the current chapter is fetched whatever the
 * outcome; otherwise the load listener, if set, hears onLoaded or onError.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.ComicChapterKeysRoot;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.HashMap;

/**
 * The keys the account holds for the comic join the key store (the same store as the purchases:
 * monthly, new-user period or default). Then the current chapter loads, or, after a login, the
 * load listener hears of it.
 */
final class SyncStateCallback implements ResultCallback {
    private UserManager manager;
    private boolean loadAfterSync;

    SyncStateCallback(UserManager manager, boolean loadAfterSync) {
        this.manager = manager;
        this.loadAfterSync = loadAfterSync;
    }

    @Override
    public void onSuccess(Object result) {
        ComicChapterKeysRoot root = (ComicChapterKeysRoot) result;
        // A null, non-OK or key-less response changes no keys, but it still ends as synced.
        if (root != null && root.isOk() && root.getKeys() != null) {
            HashMap<Integer, String> keys = manager.loadChapterKeys();
            for (ComicChapterKeysRoot.ChapterKey key : root.getKeys()) {
                if (!com.handmark2.pulltorefresh.library.internal.e.r(key.getKey())) {
                    // Server keys replace local ones with the same chapter order. Keys for which
                    // e.r returns true are skipped.
                    keys.put(key.getOrder(), key.getKey());
                }
            }
            // The store is chosen in order: the monthly member check first, then the new-user
            // period, then the default call.
            if (manager.isMonthlyVip()) {
                com.handmark2.pulltorefresh.library.internal.e.d(manager.bookId, keys);
            } else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
                com.handmark2.pulltorefresh.library.internal.e.f(manager.bookId, keys);
            } else {
                com.handmark2.pulltorefresh.library.internal.e.a(manager.bookId, keys);
            }
            manager.refreshChapterKeys();
        }
        done(true);
    }

    @Override
    public void onFailure(Object error) {
        done(false);
    }

    private void done(boolean synced) {
        if (loadAfterSync) {
            // The fetch runs even when the sync failed.
            manager.fetchCurrentChapter();
        } else if (manager.loadListener != null) {
            if (synced) {
                manager.loadListener.onLoaded();
            } else {
                manager.loadListener.onError();
            }
        }
    }
}
