/*
 * Holds the reader's display settings: the handedness habit, the reader mode and whether a quality
 * switch is offered. They are built once through the nested Builder and changed later through
 * setters. The habit and mode setters store the new value and then call the registered
 * ISettingChangeListener, which is how a mode change reaches the view showing the pages.
 * setShowQuality only stores its flag.
 */
package com.zenririo.comicsreader.reader.setting;

import com.zenririo.comicsreader.listener.ISettingChangeListener;

public class Setting {

    private ISettingChangeListener settingChangeListener;

    public boolean getQuality() {
        return showQuality;
    }

    /**
     * 是否显示图片质量选择
     */
    private boolean showQuality;

    private Habit mHabit;
    private ReaderMode mReaderMode;

    public ReaderMode getReaderMode() {
        return mReaderMode;
    }

    public Habit getmHabit() {
        return mHabit;
    }

    /**
     * Copies the builder's values, so a Builder with no setters called gives RIGHT_HABIT,
     * MODE_VIEWPAGER and no quality switch.
     */
    private Setting(Builder bulider){
        mHabit = bulider.mHabit;
        mReaderMode = bulider.mReaderMode;
        showQuality = bulider.showQuality;
    }

    public void setSettingChangeListener(ISettingChangeListener settingChangeListener) {
        this.settingChangeListener = settingChangeListener;
    }

    public void setShowQuality(boolean showQuality) {
        this.showQuality = showQuality;
    }

    public void setmHabit(Habit mHabit) {
        this.mHabit = mHabit;
        if (settingChangeListener != null){
            settingChangeListener.onHabitChanged(mHabit);
        }
    }

    /**
     * The field is assigned before the listener runs, so a listener that reads getReaderMode()
     * back sees the new mode. With no listener set, the change is stored silently.
     */
    public void setmReaderMode(ReaderMode mReaderMode) {
        this.mReaderMode = mReaderMode;
        if (settingChangeListener != null){
            settingChangeListener.onReaderModeChanged(mReaderMode);
        }
    }

    public static class Builder{

        private Habit mHabit = Habit.RIGHT_HABIT;
        private ReaderMode mReaderMode = ReaderMode.MODE_VIEWPAGER;
        private boolean showQuality = false;

        public Builder(){

        }

        public Builder setHabit(Habit mHabit) {
            this.mHabit = mHabit;
            return this;
        }

        public Builder setReaderMode(ReaderMode mReaderMode) {
            this.mReaderMode = mReaderMode;
            return this;
        }

        public Builder setShowQuality(boolean showQuality) {
            this.showQuality = showQuality;
            return this;
        }

        public Setting build(){
            return new Setting(this);
        }
    }
}
