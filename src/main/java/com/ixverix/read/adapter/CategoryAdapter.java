/*
 * Fills the category grid with one tile per SortModel, each showing a category name and a drawable
 * picked by sort id. Tapping a tile opens NovelCategoryDetailActivity with that SortModel. setData
 * replaces the list without notifying, so the caller refreshes the view, and getView reuses tiles
 * through the holder stored in the view tag.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.base.callback.SafeClickListener;
import com.ixverix.read.R;
import com.ixverix.read.activity.NovelCategoryDetailActivity;
import com.ixverix.read.constant.CategoryNames;
import com.ixverix.read.model.SortModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter  extends BaseAdapter{

    private List<SortModel> sorts = new ArrayList<SortModel>();
    private LayoutInflater inflater;
    private Context context ;

    public CategoryAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(List<SortModel> sortModels){
        sorts.clear();
        sorts.addAll(sortModels);
    }

    @Override
    public int getCount() {
        if(sorts!= null &&  sorts.size()>0) {
            return sorts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return sorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if(convertView == null){
            holder = new CategoryViewHolder();
            convertView = inflater.inflate(R.layout.cate_item,null);
            holder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.cate_item_lay);
            holder.categoryImage = (ImageView) convertView.findViewById(R.id.img_cate_item);
            holder.categoryName = (TextView) convertView.findViewById(R.id.txt_cate_img);
            convertView.setTag(holder);
        }else{
            holder = (CategoryViewHolder) convertView.getTag();
        }
        String sortId = sorts.get(position).sortId;
        // Ids above 16 are folded into 16, so sortId "23" takes the name stored under "16" and the
        // drawable cb_category_16; the id must parse as an integer.
        if(Integer.parseInt(sortId) > 16){ sortId = "16"; }
        holder.categoryName.setText(CategoryNames.names.get(sortId));

        // Looks up the drawable named cb_category_<id> at run time. getIdentifier returns 0 when
        // none exists, and the tile is then returned without its image or click listener being set
        // in this call.
        int resId = context.getResources().getIdentifier("cb_category_"+sortId, "drawable", context.getPackageName());
        if(resId == 0){
            return convertView;
        }

        holder.categoryImage.setBackgroundResource(resId);

        // A new listener is attached on every bind; when tapped it reads sorts.get(position) and
        // passes that model as the Serializable extra "sort".
        holder.categoryLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(context, NovelCategoryDetailActivity.class);
                intent.putExtra("sort", (Serializable) sorts.get(position));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class CategoryViewHolder {
        private LinearLayout categoryLayout;
        private ImageView categoryImage;
        private TextView categoryName;

    }
}
