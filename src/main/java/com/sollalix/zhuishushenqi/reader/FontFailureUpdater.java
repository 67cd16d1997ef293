/*
 * Runnable that marks one font row as failed by giving its FontDataModel state 1. It then tells
 * the dialog's adapter to redraw. The row comes from the event's position.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.event.FailureEvent;
import com.sollalix.zhuishushenqi.model.FontDataModel;

final class FontFailureUpdater implements Runnable {
    private FontSettingDialog dialog;
    private FailureEvent event;

    FontFailureUpdater(FontSettingDialog dialog, FailureEvent event) {
        this.dialog = dialog;
        this.event = event;
    }

    @Override
    public final void run() {
        // A bad position or a non-FontDataModel entry throws, and the exception is silently
        // dropped, so the list is left unchanged.
        try {
            ((FontDataModel) this.dialog.fontList.get(this.event.getPosition())).setState(1);
            this.dialog.fontAdapter.notifyDataSetChanged();
        } catch (Exception exception) {
        }
    }
}
