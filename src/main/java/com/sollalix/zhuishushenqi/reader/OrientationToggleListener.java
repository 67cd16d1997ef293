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
        // The flag is only read here and defaults to true. The icon follows the stored value,
        // which this listener never writes.
        boolean orientation = SharedPreferencesUtil.get(this.activity, "reader_orientation", true);
        BusProvider.getInstance().post(new ScreenChangeEvent());
        this.activity.orientationButton.setImageResource(orientation ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
    }
}
