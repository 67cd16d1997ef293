/*
 * Shows novels as cover tiles, each with a title and a cover image fetched by Universal Image
 * Loader. The constructor builds one shared set of display options. getView reuses tiles through a
 * CoverViewHolder in the view tag and applies the title, image and display settings on each bind.
 * setData replaces the list without notifying the view, so the caller triggers the refresh.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixverix.read.R;
import com.ixverix.read.model.NovelModel;

import java.util.ArrayList;
import java.util.List;

public class NovelCoverAdapter  extends BaseAdapter{

    private List<NovelModel> novels = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private LinearLayout.LayoutParams coverParams;

    public NovelCoverAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Shows cover_default1 while an image loads and caches loaded covers in memory and on
        // disk, so scrolling back to a tile reuses the cached image.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cover_default1)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        // getInstance returns the shared loader, which must be initialised with a configuration
        // before displayImage is called.
        imageLoader = ImageLoader.getInstance();
        coverParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        coverParams.gravity = Gravity.CENTER;
    }

    public void setData(List<NovelModel> data) {
        novels.clear();
        novels.addAll(data);
    }

    @Override
    public int getCount() {
        if (novels != null && novels.size() > 0) {
            return novels.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return novels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CoverViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_info_item, null);
            holder = new CoverViewHolder((ImageView)convertView.findViewById(R.id.card_imgBookIcon)
                    ,(TextView)convertView.findViewById(R.id.tvNovelName));
            convertView.setTag(holder);
        } else {
            holder = (CoverViewHolder) convertView.getTag();
        }

        holder.name.setText(novels.get(position).articlename);
        imageLoader.displayImage(novels.get(position).cover, holder.cover, displayOptions);
        // Ellipsis and center crop are set on every bind: long titles are cut at the end and the
        // cover fills the tile.
        holder.name.setEllipsize(TextUtils.TruncateAt.END);
        holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return convertView;
    }

    /**
     * Built with the cover and name views found at inflation and then stored in the view tag.
     */
    class CoverViewHolder {
        protected ImageView cover;
        protected TextView name;

        public CoverViewHolder(ImageView ivCover, TextView tvName) {
            name = tvName;
            cover = ivCover;
        }
    }

}
