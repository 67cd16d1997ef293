/*
 * Applies brightness-bar moves made by the user. The raw 0..100 value goes to the panel's setting.
 * A 0..255 value is stored as "brightness" and, when the bar sits in an Activity, set on the
 * window. Changes that do not come from the user are ignored.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.widget.SeekBar;

import com.sollalix.zhuishushenqi.reader.cartoon.UserManager;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * The brightness bar (0..100): the engine's screen light, the window brightness and the stored
 * "brightness" (0..255, as the panel reads it back).
 */
final class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
    private EpubSettingPanel panel;

    BrightnessListener(EpubSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // Scaled to 0..255 and truncated: 40 gives 102, 100 gives 255, 1 gives 2.
        int brightness = (int) (progress * 2.55D);
        if (panel.setting != null) {
            // The setting takes the unscaled 0..100 value.
            panel.setting.setScreenLight(progress);
        }
        SharedPreferencesUtil.put(seekBar.getContext(), "brightness", brightness);
        if (seekBar.getContext() instanceof Activity) {
            UserManager.setScreenBrightness((Activity) seekBar.getContext(), brightness);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
