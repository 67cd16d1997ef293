/*
 * Handles a tap on the second background swatch: it selects that swatch alone among the four and
 * sets theme 2 on the controller. It refreshes the action bar, the widget theme and the
 * background, records 2 in ZSReaderSDK.buttonNumber and posts a background-change event.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BackgroundChangeEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;

final class BackgroundOption2Listener implements View.OnClickListener {
    private SettingWidget widget;

    BackgroundOption2Listener(SettingWidget settingWidget) {
        this.widget = settingWidget;
    }

    public final void onClick(View view) {
        this.widget.bgSwatch2.setSelected(true);
        this.widget.bgSwatch3.setSelected(false);
        this.widget.bgSwatch6.setSelected(false);
        this.widget.bgSwatch10.setSelected(false);
        this.widget.controller.setTheme(2);
        this.widget.actionBar.updateTheme();
        this.widget.applyTheme();
        this.widget.applyBackground(2);
        // Only the option 2 and 3 handlers write this shared SDK field; the option 6 and 10
        // handlers leave it at its last value.
        ZSReaderSDK.buttonNumber = 2;
        try {
            BusProvider.getInstance().post(new BackgroundChangeEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
