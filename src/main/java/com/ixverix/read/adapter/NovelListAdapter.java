/*
 * Binds each NovelModel to a list row by passing its name, keywords, author and cover URL, along
 * with the cover_default1 drawable, to the helper's chained calls keyed by view id.
 */
package com.ixverix.read.adapter;

import android.content.Context;

import com.ixverix.read.R;
import com.ixverix.read.model.NovelModel;
import com.yuyh.a.a.a_2;
import com.yuyh.a.a.b_2;

import java.util.List;

public class NovelListAdapter extends a_2<NovelModel> {

    public NovelListAdapter(Context context, List<NovelModel> mDatas, int... layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void a(b_2 helper, int position, NovelModel item) {
        helper.a(R.id.tvNovelName, item.articlename)
                .a(R.id.tvRecommendShort, item.keywords)
                .a(R.id.tvTime, item.author)
                .a(R.id.ivRecommendCover, item.cover, R.drawable.cover_default1);
    }
}
