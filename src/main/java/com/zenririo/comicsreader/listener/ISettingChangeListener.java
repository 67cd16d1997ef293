/*
 * Callback for reading-habit and reader-mode changes in the reader settings.
 */
package com.zenririo.comicsreader.listener;

import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.ReaderMode;

/**
 * Setting 的变化通知
 */
public interface ISettingChangeListener {

    void onHabitChanged(Habit mHabit);

    void onReaderModeChanged(ReaderMode mReaderMode);
}
