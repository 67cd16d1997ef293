/*
 * Flips the reader's auto-buy setting when its button is tapped. It keeps the activity field, the
 * stored "auto_buy_chapter" preference, the check icon and an AutoBuyEvent on the bus in step.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.AutoBuyEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class AutoBuyToggleListener implements View.OnClickListener {
    private ReaderOptionActivity activity;

    AutoBuyToggleListener(ReaderOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ReaderOptionActivity readerOptionActivity = this.activity;
        // The new value is taken from the activity field, not from preferences, so the field must
        // already hold the current setting.
        boolean enabled = !this.activity.autoBuy;
        readerOptionActivity.autoBuy = enabled;
        SharedPreferencesUtil.put(this.activity, "auto_buy_chapter", enabled);
        this.activity.autoBuyButton.setImageResource(this.activity.autoBuy ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
        BusProvider.getInstance().post(new AutoBuyEvent(this.activity.autoBuy));
    }
}
