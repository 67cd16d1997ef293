/*
 * Item click for ReadHistoryActivity that records a read-history Umeng event and then reloads the
 * list through reloadHistory.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class ReadHistoryItemClickListener implements BaseActivity.ItemClickListener {

    private ReadHistoryActivity activity;

    ReadHistoryItemClickListener(ReadHistoryActivity activity) {
        this.activity = activity;
    }

    public void onItemClick() {
        UmengEvents.recordUseReadHistoryEvent(activity, "");
        activity.reloadHistory();
    }
}
