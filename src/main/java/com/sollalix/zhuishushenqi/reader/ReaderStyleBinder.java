/*
 * When the reader controller signals a reset, reapplies the settings widget's theme and then its
 * background, using the controller's current theme style.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * Restyles the settings panel when the reader's theme or night mode changes.
 */
final class ReaderStyleBinder implements ReaderController.ResetListener {
    private SettingWidget widget;

    ReaderStyleBinder(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onReset() {
        this.widget.applyTheme();
        this.widget.applyBackground(this.widget.controller.getThemeStyle());
    }
}
