/*
 * Lists reading themes, loading each theme's background through ThemeImageLoader and marking the
 * theme at selectedPosition.
 */
package com.ixverix.read.adapter;

import android.content.Context;

import com.quavatra.base.manager.ThemeImageLoader;
import com.quavatra.base.manager.support.Theme;
import com.ixverix.read.R;

import java.util.List;

public class ThemeAdapter extends com.yuyh.a.a.a_2<Theme> {
    private int selectedPosition = 0;

    public ThemeAdapter(Context context, List<Theme> datas, int selectedPosition) {
        super(context, datas, R.layout.item_read_theme);
        this.selectedPosition = selectedPosition;
    }

    /**
     * Calls notifyDataSetChanged so every row rebinds and the mark moves from the old position to
     * the new one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void a(com.yuyh.a.a.b_2 holder, int position, Theme theme) {
        // A null entry returns before any binding, so a recycled row keeps whatever it showed
        // before.
        if (theme == null) {
            return;
        }
        ThemeImageLoader.load(theme.background, holder.b(R.id.ivThemeBg));
        holder.a(R.id.ivSelected, selectedPosition == position);
    }
}
