/*
 * Dialog button handler that writes true to the auto_buy_chapter preference, then closes the
 * dialog. The which argument is not read, so every button using this listener has the same effect.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * Auto-buy confirmed in its prompt: it stays on.
 */
final class ConfirmAutoBuyListener implements DialogInterface.OnClickListener {
    private CartoonBatchBuyActivity activity;

    ConfirmAutoBuyListener(CartoonBatchBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferencesUtil.put(activity, "auto_buy_chapter", true);
        dialog.dismiss();
    }
}
