/*
 * Item click that opens the activity's book list.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class H5BaseItemClickListener implements BaseActivity.ItemClickListener {

    private H5BaseWebViewActivity activity;

    H5BaseItemClickListener(H5BaseWebViewActivity activity) {
        this.activity = activity;
    }

    public void onItemClick() {
        // A missing bookListId falls back to the global ZSReaderSDK.bookListID; if that is null as
        // well, nothing opens.
        if (activity.bookListId == null) {
            activity.bookListId = ZSReaderSDK.bookListID;
        }
        if (activity.bookListId != null) {
            activity.openBookList();
        }
    }
}
