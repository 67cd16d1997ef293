/*
 * Handles a tap on the sixth background swatch: it selects that swatch alone among the four and
 * sets theme 6. It reapplies the widget theme, the background and the action bar theme, then posts
 * a background-change event.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.event.BackgroundChangeEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;

final class BackgroundOption6Listener implements View.OnClickListener {
    private SettingWidget widget;

    BackgroundOption6Listener(SettingWidget settingWidget) {
        this.widget = settingWidget;
    }

    public final void onClick(View view) {
        this.widget.bgSwatch2.setSelected(false);
        this.widget.bgSwatch3.setSelected(false);
        this.widget.bgSwatch6.setSelected(true);
        this.widget.bgSwatch10.setSelected(false);
        this.widget.controller.setTheme(6);
        this.widget.applyTheme();
        this.widget.applyBackground(6);
        this.widget.actionBar.updateTheme();
        // Post errors are only printed, leaving the applied theme in place.
        try {
            BusProvider.getInstance().post(new BackgroundChangeEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
