package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ConvertEvent;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class ConvertToggleListener2 implements View.OnClickListener {
    private SettingWidget widget;

    ConvertToggleListener2(SettingWidget settingWidget) {
        this.widget = settingWidget;
    }

    /**
     * Exactly one branch runs on each click, because the else-if test is always true when reached.
     * Each branch saves the value traditional takes after the click, then flips it.
     */
    public final void onClick(View view) {
        if (this.widget.traditional) {
            this.widget.updateSimplifiedIcon();
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "convert_t", false);
            BusProvider.getInstance().post(new ConvertEvent());
            this.widget.traditional = !this.widget.traditional;
        } else if (!this.widget.traditional) {
            this.widget.updateTraditionalIcon();
            SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "convert_t", true);
            BusProvider.getInstance().post(new ConvertEvent());
            this.widget.traditional = !this.widget.traditional;
        }
    }
}
