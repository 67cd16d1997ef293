/*
 * Stores line height level 3 under "new_line_height" in shared preferences, then calls
 * SettingWidget.applyLineHeight; the preference is written before the apply step runs.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * Line height level 3 (the middle button).
 */
final class FontMiddleClickListener implements View.OnClickListener {
    private SettingWidget widget;

    FontMiddleClickListener(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", 3);
        this.widget.applyLineHeight();
    }
}
