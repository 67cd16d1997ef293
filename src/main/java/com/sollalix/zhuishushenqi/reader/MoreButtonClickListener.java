/*
 * Stores line height level 2 under "new_line_height" in shared preferences, then calls
 * SettingWidget.applyLineHeight; the preference is written before the apply step runs.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * Line height level 2 (the small button).
 */
final class MoreButtonClickListener implements View.OnClickListener {
    private SettingWidget widget;

    MoreButtonClickListener(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_line_height", 2);
        this.widget.applyLineHeight();
    }
}
