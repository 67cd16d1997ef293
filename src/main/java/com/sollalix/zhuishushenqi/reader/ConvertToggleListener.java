/*
 * Toggles the stored "convert_t" flag, which starts as false, when tapped. It updates the check
 * icon and posts a ConvertEvent so listeners can react.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ConvertEvent;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class ConvertToggleListener implements View.OnClickListener {
    private ReaderOptionActivity activity;

    ConvertToggleListener(ReaderOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Boolean converted = SharedPreferencesUtil.get(this.activity, "convert_t", false);
        SharedPreferencesUtil.put(this.activity, "convert_t", !converted.booleanValue());
        // The icon is chosen from the old value, which is why the choice looks reversed. An old
        // false shows the true icon, matching the stored true.
        this.activity.convertButton.setImageResource(converted.booleanValue() ? R.drawable.ic_check_button_false : R.drawable.ic_check_button_true);
        BusProvider.getInstance().post(new ConvertEvent());
    }
}
