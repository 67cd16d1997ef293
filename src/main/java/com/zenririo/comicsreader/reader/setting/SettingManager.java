/*
 * Passes setting changes on to a ComicsReaderView: a reader-mode change goes to the view's
 * changeReaderMode, while a habit change is only logged.
 */
package com.zenririo.comicsreader.reader.setting;

import com.zenririo.comicsreader.listener.ISettingChangeListener;
import com.zenririo.comicsreader.reader.view.ComicsReaderView;
import com.zenririo.comicsreader.utils.LogUtils;

public class SettingManager implements ISettingChangeListener {

    private ComicsReaderView comicsReaderView;

    public SettingManager(ComicsReaderView comicsReaderView) {
        this.comicsReaderView = comicsReaderView;
    }

    @Override
    public void onHabitChanged(Habit mHabit) {
        LogUtils.d("reader_dev","onReaderModeChanged=================" + (mHabit == Habit.LEFT_HABIT ? "左手模式" : "右手模式"));
    }

    @Override
    public void onReaderModeChanged(ReaderMode mReaderMode) {
        // A null view makes mode changes no-ops; the view itself also ignores a mode it already
        // shows.
        if (comicsReaderView != null){
            comicsReaderView.changeReaderMode(mReaderMode);
        }
    }
}
