/*
 * Runs the activity's chapter-list load off the UI thread and reports back through the handler. On
 * success the message has what 1 and the list in obj; if loading throws, what is -1 and obj is
 * left empty.
 */
package com.sollalix.zhuishushenqi.reader;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class ChapterListLoadThread extends Thread {
    private LocalChapterListActivity activity;
    private Handler handler;

    ChapterListLoadThread(LocalChapterListActivity localChapterListActivity, Handler handler) {
        this.activity = localChapterListActivity;
        this.handler = handler;
    }

    public final void run() {
        Message message = new Message();
        try {
            ArrayList list = this.activity.loadChapterList();
            message.what = 1;
            message.obj = list;
        } catch (Exception e) {
            e.printStackTrace();
            message.what = -1;
        }
        // Both paths reach this send, so the handler gets a message whether or not loading worked.
        this.handler.sendMessage(message);
    }
}
