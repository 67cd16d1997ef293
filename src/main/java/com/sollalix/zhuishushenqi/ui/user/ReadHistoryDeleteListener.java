/*
 * Positive-button handler of the delete dialog built by ReadHistoryLongClickListener. It calls
 * deleteHistory on that listener's activity with the row view, the history entry and the list
 * position captured when the dialog was made.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.DialogInterface;
import android.view.View;

import com.sollalix.zhuishushenqi.db.ReadHistory.ReadHistoryInfo;

final class ReadHistoryDeleteListener implements android.content.DialogInterface.OnClickListener {
    private ReadHistoryInfo item;
    /**
     * Captured at the time of the long press, so it is not updated if the list changes while the
     * dialog is open.
     */
    private int position;
    private View itemView;
    private ReadHistoryLongClickListener listener;

    ReadHistoryDeleteListener(ReadHistoryLongClickListener longClickListener, View view, ReadHistoryInfo readHistoryInfo, int pos) {
        listener = longClickListener;
        itemView = view;
        item = readHistoryInfo;
        position = pos;

    }

    public void onClick(DialogInterface dialog, int whichButton) {
        listener.activity.deleteHistory(itemView, item, position);
    }

}
