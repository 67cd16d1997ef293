/*
 * Binds a NovelModel into an info row by passing its title, summary, author with 著 appended, cover
 * with the cover_default1 drawable, and a word-count-plus-category line to chained holder calls.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.view.View;

import com.ixverix.read.R;
import com.ixverix.read.constant.CategoryNames;
import com.ixverix.read.model.NovelModel;

import java.util.List;

public class NovelInfoAdapter  extends com.yuyh.a.a.a_2<NovelModel> {

    private Boolean showFinishBadge= false;

    public NovelInfoAdapter(Context context, List<NovelModel> datas, int... layoutIds) {
        super(context, datas, layoutIds);
    }

    @Override
    public void a(com.yuyh.a.a.b_2 holder, int position, NovelModel novelModel) {
        // The category name comes from CategoryNames.names keyed by Sortid and is joined to
        // wordCountStr with a tab, a bar and a tab.
        holder.a(R.id.tvNovelName, novelModel.articlename)
                .a(R.id.tv_info_arc, novelModel.info)
                .a(R.id.tvauthor,novelModel.author+"  著")
                .a(R.id.tv_nov_num,
                        novelModel.wordCountStr
                                + "\t|\t"
                                + CategoryNames.names.get(novelModel.Sortid))
                .a(R.id.ivRecommendCover, novelModel.cover,R.drawable.cover_default1);

        //是否显示完本标示
        if(showFinishBadge){
            // With the badge flag on, a fullflag other than "0" gets the jiaobiao drawable and "0"
            // gets INVISIBLE; with the flag off, the badge view gets GONE.
            holder.b(R.id.img_is_end,View.VISIBLE);
            if(!novelModel.fullflag.equals("0")) {
                holder.a(R.id.img_is_end,R.drawable.jiaobiao);
            } else {
               holder.b(R.id.img_is_end,View.INVISIBLE);
            }
        } else {
            holder.b(R.id.img_is_end, View.GONE);
        }
    }
}
