/*
 * Shows the user's books in a selection mode, one row per NovLibModel, as cards or list rows
 * depending on the cardMode flag fixed at construction. Each row shows a checkmark whose state
 * comes from the selectedMap that setData receives together with the books. The map is keyed by
 * row position, not by book. setData does not notify the view, so the caller refreshes after it
 * and after changing the map.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixverix.read.R;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.util.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NovelLibAdapter extends BaseAdapter {

    private List<NovLibModel> books = new ArrayList<NovLibModel>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Maps each position to a selected flag. getView unboxes the entry for every position it
     * binds, so the map needs an entry for each index from 0 to size - 1.
     */
    private Map<Integer,Boolean> selectedMap = new HashMap<>();
    private Boolean cardMode;

    public NovelLibAdapter(Context context, Boolean cardMode) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.cardMode =cardMode;
    }

    /**
     * The map reference is replaced rather than copied, so changes the caller makes in that map
     * appear on the next bind; the book list itself is copied.
     */
    public void setData(List<NovLibModel> novelModels, Map<Integer,Boolean> selectedMap) {
        books.clear();
        this.selectedMap = selectedMap;
        books.addAll(novelModels);
    }

    @Override
    public int getCount() {
        if (books != null ) {
            return books.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NovelViewHolder holder = null;
        final NovLibModel novelLibModel = books.get(position);

        // Card rows use selectImg for the checkmark and show only a read or unread label.
        if(cardMode){
            if (convertView == null) {
                holder = new NovelViewHolder();
                convertView = inflater.inflate(R.layout.view_novel_card_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tvNovelName);
                holder.status = (TextView) convertView.findViewById(R.id.ivUnReadDot);
                holder.cover = (ImageView) convertView.findViewById(R.id.card_imgBookIcon);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectImg);
                convertView.setTag(holder);
            } else {
                holder = (NovelViewHolder) convertView.getTag();
            }

            holder.selectIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(novelLibModel.cover).placeholder(R.drawable.cover_default1).into(holder.cover);

            // A selected position gets ic_select_true and any other gets ic_select_false. Both
            // branches set the image, so a recycled row never keeps the previous row's mark.
            if (selectedMap.get(position)) {
                holder.selectIcon.setImageResource(R.drawable.ic_select_true);
            } else {
                holder.selectIcon.setImageResource(R.drawable.ic_select_false);
            }
            holder.name.setText(novelLibModel.articleName);

            // A set lastReadChapterId shows 已读 (read); otherwise the label is 未读 (unread).
            if (novelLibModel.lastReadChapterId != null) {
                holder.status.setText("已读");
            } else {
                holder.status.setText("未读");
            }
        }else {
            // List rows use ckSelect for the checkmark and put the time text in the status view
            // instead of tvTime.
            if (convertView == null) {
                holder = new NovelViewHolder();
                convertView = inflater.inflate(R.layout.view_novel_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tvNovelName);
                holder.status = (TextView) convertView.findViewById(R.id.tvRecommendShort);
                holder.cover = (ImageView) convertView.findViewById(R.id.ivRecommendCover);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ckSelect);
                convertView.setTag(holder);
            } else {
                holder = (NovelViewHolder) convertView.getTag();
            }

            holder.selectIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(novelLibModel.cover).placeholder(R.drawable.cover_default1).into(holder.cover);

            if (selectedMap.get(position)) {
                holder.selectIcon.setImageResource(R.drawable.ic_select_true);
            } else {
                holder.selectIcon.setImageResource(R.drawable.ic_select_false);
            }
            holder.name.setText(novelLibModel.articleName);

            holder.name.setText(novelLibModel.articleName);
            // lastTime is turned into a string before formatting; the suffix is 阅读 (read) for
            // opened books and 添加 (added) for the rest.
            if (novelLibModel.lastReadChapterId != null) {
                holder.status.setText(TimeFormatter.format("" + novelLibModel.lastTime) + "阅读");
            } else {
                holder.status.setText(TimeFormatter.format("" + novelLibModel.lastTime) + "添加");
            }

            // tvTime is not in the holder, so it is looked up on each bind and hidden, since the
            // time already appears in the status view.
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            tvTime.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class NovelViewHolder {
        private TextView name;
        private TextView status;
        private ImageView cover;
        private ImageView selectIcon;
    }
}
