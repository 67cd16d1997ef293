/*
 * A long press on a read-history row opens a dialog titled with that entry's book name. The
 * dialog's positive button deletes the entry through ReadHistoryDeleteListener, and the press is
 * also recorded as a read-history Umeng event.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.db.ReadHistory.ReadHistoryInfo;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class ReadHistoryLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    /**
     * Package-visible so that ReadHistoryDeleteListener can reach deleteHistory through it.
     */
    final ReadHistoryActivity activity;

    ReadHistoryLongClickListener(ReadHistoryActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        ReadHistoryInfo readHistoryInfo = (ReadHistoryInfo) activity.adapter.getItem(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext);
        builder.setTitle(readHistoryInfo.getBook_Name());
        UmengEvents.recordUseReadHistoryEvent(activity, "\u5220\u9664\u5355\u672c\u4e66\u7684\u9605\u8bfb\u5386\u53f2\u6570\u91cf");
        builder.setPositiveButton("", new ReadHistoryDeleteListener(this, view, readHistoryInfo, position));
        builder.create().show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
