/*
 * Applies a font when its entry is tapped, acting only when the font's state is 2 and ignoring the
 * click otherwise. The applied name is the file name joined with its extension: it is posted as a
 * FontEventChange, saved under the font_type preference and handed to the adapter's listener,
 * while the analytics event gets only the bare file name.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.View;

import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.FontEventChange;
import com.sollalix.zhuishushenqi.model.FontDataModel;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class FontApplyListener implements View.OnClickListener {

    private FontListAdapter fontAdapter;
    private FontDataModel fontData;

    FontApplyListener(FontListAdapter adapter, FontDataModel data) {
        this.fontAdapter = adapter;
        this.fontData = data;
    }

    @Override
    public final void onClick(View v) {
        if (this.fontData.getState() == 2) {
            BusProvider.getInstance().post(new FontEventChange(this.fontData.getFileName() + this.fontData.getFileNameExt()));
            SharedPreferencesUtil.put(this.fontAdapter.context, "font_type", this.fontData.getFileName() + this.fontData.getFileNameExt());
            this.fontAdapter.listener.onFontApplied(this.fontData.getFileName() + this.fontData.getFileNameExt());
            UmengEvents.recordReaderFontEvent(this.fontAdapter.context, this.fontData.getFileName());
        }
    }
}
