/*
 * Watches a PayAccountActivity text field and switches its hint view and confirm button colour
 * depending on whether the field is empty; the before and after callbacks are left empty.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sollalix.zhuishushenqi.R;

final class PayAccountTextWatcher implements TextWatcher {

    private PayAccountActivity activity;

    PayAccountTextWatcher(PayAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Non-empty text shows hintView and colours confirmView with new_dialog_confirm_color,
            // while empty text hides hintView and uses border_gray_TE. This runs on every change,
            // so deleting the last character switches back at once.
            if (s.length() > 0) {
                activity.hintView.setVisibility(View.VISIBLE);
                activity.confirmView.setTextColor(activity.getResources()
                        .getColor(R.color.new_dialog_confirm_color));
            } else {
                activity.hintView.setVisibility(View.GONE);
                activity.confirmView.setTextColor(activity.getResources()
                        .getColor(R.color.border_gray_TE));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
