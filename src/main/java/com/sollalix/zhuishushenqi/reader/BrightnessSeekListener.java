/*
 * Only user drags count here. Each one unticks the follow-system box and passes the bar's progress
 * to ReaderController.setBrightness. Progress set from code is ignored, so restoring the bar's
 * position leaves the box alone.
 */
package com.sollalix.zhuishushenqi.reader;

import android.widget.SeekBar;

/**
 * Moving the brightness bar sets the reader's own brightness and leaves the system brightness.
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    private SettingWidget widget;

    BrightnessSeekListener(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.widget.systemBrightnessBox.setChecked(false);
            this.widget.controller.setBrightness(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
