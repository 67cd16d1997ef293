/*
 * Links ReaderController's refresh to SettingWidget.updateFontSizeButtons, so the size buttons are
 * reset on every refresh the controller reports.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * After a typography change the text-size buttons get their limits back from the new level.
 */
final class ControllerChangeListener implements ReaderController.RefreshListener {
    private SettingWidget widget;

    ControllerChangeListener(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onRefresh() {
        this.widget.updateFontSizeButtons();
    }
}
