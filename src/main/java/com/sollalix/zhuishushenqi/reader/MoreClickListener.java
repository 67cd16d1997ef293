/*
 * Forwards a tap on the settings panel's "more" button to the host's ClickActionListener, which
 * decides what opens. When no listener was given, the tap does nothing.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * The panel's "more" button: the host decides what opens.
 */
final class MoreClickListener implements View.OnClickListener {
    private SettingWidget widget;
    private SettingWidget.ClickActionListener listener;

    MoreClickListener(SettingWidget widget, SettingWidget.ClickActionListener listener) {
        this.widget = widget;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onClickAction();
        }
    }
}
