/*
 * Shows a brightness popup that is added to a root view. Its seek bar starts from the saved
 * "brightness" preference, default 125. Only drags made by the user apply brightness to the
 * activity through UserManager and save the value. Tapping the ll_cartoon_setting area removes the
 * popup. setRootView must be called before show, or show does nothing.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

public class SettingPopLayout extends RelativeLayout implements View.OnClickListener {
    private ViewGroup rootView;
    private SeekBar brightnessBar;

    public SettingPopLayout(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.cartoon_setting_layout, this).findViewById(R.id.ll_cartoon_setting).setOnClickListener(this);
        brightnessBar = (SeekBar) findViewById(R.id.sb_brightness);
        brightnessBar.setOnSeekBarChangeListener(new BrightnessListener());
        // The listener is attached before this setProgress, but the change is not from the user.
        // So opening the popup neither reapplies brightness nor rewrites the preference.
        brightnessBar.setProgress(SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "brightness", 125));
    }

    final class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
        private SettingPopLayout owner = SettingPopLayout.this;

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (fromUser) {
                // Enforces a floor of 15. A drag to 5 applies and saves 15 while the bar still
                // shows 5.
                if (progress < 15) {
                    progress = 15;
                }
                // The context must be an Activity for this cast.
                UserManager.getInstance().setScreenBrightness((Activity) owner.getContext(), progress);

                SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "brightness", progress);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public final void show() {
        // Prevents the popup from being added twice and waits for a root view to be set.
        if ((getParent() != null) || (this.rootView == null)) {
            return;
        }
        this.rootView.addView(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_cartoon_setting && rootView != null) {
            rootView.removeView(this);
        }
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

}
