/*
 * Handles a tap on the third background swatch: it selects that swatch alone among the four and
 * sets theme 3 on the controller. It refreshes the action bar, the widget theme and the
 * background, records 3 in ZSReaderSDK.buttonNumber and posts a background-change event.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BackgroundChangeEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;

final class BackgroundOption3Listener implements View.OnClickListener {
    private SettingWidget widget;

    BackgroundOption3Listener(SettingWidget settingWidget) {
        this.widget = settingWidget;
    }

    public final void onClick(View view) {
        this.widget.bgSwatch2.setSelected(false);
        this.widget.bgSwatch3.setSelected(true);
        this.widget.bgSwatch6.setSelected(false);
        this.widget.bgSwatch10.setSelected(false);
        this.widget.controller.setTheme(3);
        this.widget.actionBar.updateTheme();
        this.widget.applyTheme();
        this.widget.applyBackground(3);
        // Only the option 2 and 3 handlers write this shared SDK field; the option 6 and 10
        // handlers leave it at its last value.
        ZSReaderSDK.buttonNumber = 3;
        try {
            BusProvider.getInstance().post(new BackgroundChangeEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
