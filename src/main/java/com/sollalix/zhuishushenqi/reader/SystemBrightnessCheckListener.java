/*
 * Check-change handler that passes the switch state straight to the settings widget's controller:
 * checking it turns system brightness on, and unchecking turns it off.
 */
package com.sollalix.zhuishushenqi.reader;

import android.widget.CompoundButton;

/**
 * Follow the system brightness, or go back to the reader's own.
 */
final class SystemBrightnessCheckListener implements CompoundButton.OnCheckedChangeListener {
    private SettingWidget widget;

    SystemBrightnessCheckListener(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.widget.controller.setSystemBrightness(checked);
    }
}
