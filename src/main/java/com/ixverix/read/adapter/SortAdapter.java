/*
 * Fills a grid of category buttons, one per SortModel. Each button is labelled with the category
 * name and opens NovelCategoryDetailActivity with that SortModel when tapped.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quavatra.base.callback.SafeClickListener;
import com.ixverix.read.R;
import com.ixverix.read.activity.NovelCategoryDetailActivity;
import com.ixverix.read.constant.CategoryNames;
import com.ixverix.read.model.SortModel;

import java.util.List;

public class SortAdapter extends com.yuyh.a.a.a_2<SortModel>  {
    /**
     * The click listener needs this context to build and start the Intent.
     */
    private Context context;

    public SortAdapter(Context context, List<SortModel> datas, int... layoutIds) {
        super(context, datas, layoutIds);
        this.context = context;
    }

    @Override
    public void a(com.yuyh.a.a.b_2 holder, int position, final SortModel sort) {
        String sortId = sort.sortId;
        // Ids above 16 fold into 16, so "20" shows the name stored under "16"; the id must parse
        // as an integer.
        if(Integer.parseInt(sortId) > 16){ sortId = "16"; }
        holder.a(R.id.btn_sort_item,CategoryNames.names.get(sortId));
        holder.a(R.id.btn_sort_item, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(context, NovelCategoryDetailActivity.class);
                intent.putExtra("sort", sort);
                context.startActivity(intent);

            }
        });
    }
}
