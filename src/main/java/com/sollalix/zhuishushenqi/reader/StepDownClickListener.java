/*
 * Lowers the reader text size through the controller, then shows the resulting level in the label
 * and reapplies the line height to match.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class StepDownClickListener implements View.OnClickListener {
    private SettingWidget widget;

    StepDownClickListener(SettingWidget settingWidget) {
        this.widget = settingWidget;
    }

    public final void onClick(View view) {
        this.widget.controller.decreaseTextSize();
        this.widget.setTextSizeLabel(this.widget.controller.getTextSizeLevel());
        this.widget.applyLineHeight();
    }
}
