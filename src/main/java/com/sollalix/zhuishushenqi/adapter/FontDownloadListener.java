/*
 * Starts a font download when tapped: the font is set to state 3 and its row is redrawn through
 * FontListAdapter.applyState, and only then does the adapter's listener receive the font and its
 * position, so the row shows the new state first.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.View;

import com.sollalix.zhuishushenqi.model.FontDataModel;

final class FontDownloadListener implements View.OnClickListener {

    private FontListAdapter fontAdapter;
    private FontDataModel fontData;
    private FontListAdapter.FontViewHolder viewHolder;
    private int position;

    FontDownloadListener(FontListAdapter adapter, FontDataModel data, FontListAdapter.FontViewHolder holder, int pos) {
        this.fontAdapter = adapter;
        this.fontData = data;
        this.viewHolder = holder;
        this.position = pos;
    }

    @Override
    public final void onClick(View v) {
        this.fontData.setState(3);
        FontListAdapter.applyState(this.viewHolder, this.fontData.getState());
        this.fontAdapter.listener.onFontDownload(this.fontData, this.position);
    }
}
