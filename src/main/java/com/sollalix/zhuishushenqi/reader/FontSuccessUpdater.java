/*
 * Runnable that marks one font row as done by giving its FontDataModel state 2. It then tells the
 * dialog's adapter to redraw. The row comes from the event's position.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.event.SuccessEvent;
import com.sollalix.zhuishushenqi.model.FontDataModel;

final class FontSuccessUpdater implements Runnable {
    private FontSettingDialog dialog;
    private SuccessEvent event;

    FontSuccessUpdater(FontSettingDialog dialog, SuccessEvent event) {
        this.dialog = dialog;
        this.event = event;
    }

    @Override
    public final void run() {
        // A bad position or wrong entry type is swallowed with no update, the same as in the
        // failure updater.
        try {
            ((FontDataModel) this.dialog.fontList.get(this.event.getPosition())).setState(2);
            this.dialog.fontAdapter.notifyDataSetChanged();
        } catch (Exception exception) {
        }
    }
}
