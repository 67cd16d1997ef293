package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ScreenChangeEvent;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class OrientationToggleListener implements View.OnClickListener {
    private ReaderOptionActivity activity;

    OrientationToggleListener(ReaderOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The flag defaults to true (portrait). It is flipped and stored before the event, so the
        // reader and the icon both follow the new value.
        boolean orientation = !SharedPreferencesUtil.get(this.activity, "reader_orientation", true);
        SharedPreferencesUtil.put(this.activity, "reader_orientation", orientation);
        BusProvider.getInstance().post(new ScreenChangeEvent());
        this.activity.orientationButton.setImageResource(orientation ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
    }
}
