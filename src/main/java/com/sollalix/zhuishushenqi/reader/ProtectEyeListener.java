/*
 * Toggles eye-protection mode on each tap, with the widget's current flag choosing the branch.
 * Each branch updates the icon, saves the new value under protect_eye and posts a ProtectEyeEvent
 * carrying that value. It then sets the flag and logs an analytics event whose label differs for
 * on and off.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ProtectEyeEvent;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class ProtectEyeListener implements View.OnClickListener {
    private SettingWidget widget;

    ProtectEyeListener(SettingWidget settingWidget) {
        this.widget = settingWidget;
    }

    public final void onClick(View view) {
        if (!this.widget.protectEye) {
            this.widget.updateProtectEyeOn();
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "protect_eye", true);
            BusProvider.getInstance().post(new ProtectEyeEvent(true));
            this.widget.protectEye = true;
            MobclickAgent.onEvent(this.widget.getContext(), "protect_eye_click", "护眼模式打开");
            // The early return stops the off branch from undoing the switch just made.
            return;
        }
        this.widget.updateProtectEyeOff();
        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "protect_eye", false);
        BusProvider.getInstance().post(new ProtectEyeEvent(false));
        this.widget.protectEye = false;
        MobclickAgent.onEvent(this.widget.getContext(), "protect_eye_click", "护眼模式关闭");
    }
}
