/*
 * Binds each NovelModel for a card grid by passing its articlename with the tvNovelName id, then
 * its cover URL with the card_imgBookIcon id and the cover_default1 drawable, to chained holder
 * calls.
 */
package com.ixverix.read.adapter;

import android.content.Context;

import com.ixverix.read.R;
import com.ixverix.read.model.NovelModel;

import java.util.List;

public class NovelCardAdapter extends com.yuyh.a.a.a_2<NovelModel> {

    public NovelCardAdapter(Context context, List<NovelModel> datas, int... layoutIds) {
        super(context, datas, layoutIds);
    }

    @Override
    public void a(com.yuyh.a.a.b_2 holder, int position, NovelModel novelModel) {
        holder.a(R.id.tvNovelName, novelModel.articlename)
                .a(R.id.card_imgBookIcon, novelModel.cover,R.drawable.cover_default1);
    }
}
