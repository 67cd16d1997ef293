/*
 * Feeds a list view with tall novel cards. setNovels copies novels into the adapter's own list;
 * getView reuses recycled rows through a ViewHolder kept in the view tag, gives each new card a
 * container height taken from the screen size, and starts an asynchronous Universal Image Loader
 * cover load whose completion sets the blurred bitmap as the card background. Author, word count,
 * category name, blurb and title are filled in on every call.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixverix.read.R;
import com.ixverix.read.config.NovelSorts;
import com.ixverix.read.util.ScreenUtils2;
import com.ixverix.read.model.NovelModel;

import net.qiujuer.genius.blur.a_2;

import java.util.ArrayList;
import java.util.List;

public class NovelCoverAdapter2 extends BaseAdapter {
    private List<NovelModel> novels = new ArrayList<NovelModel>();
    private LayoutInflater inflater;
    private int itemHeight = 20;
    private DisplayImageOptions displayOptions;    //通用配置

    public NovelCoverAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        // Index 1 of the screen-size array minus 120; for example 1920 gives 1800, which getView
        // passes to ScreenUtils2.dpToPx for the container height.
        itemHeight = ScreenUtils2.getScreenSize(context)[1] - 50 - 70;
        // Shared by every row: cover_default1 shows while loading, results are cached in memory
        // and on disk, and each load waits 100 ms before starting.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cover_default1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(100)
                .build();
    }

    public void setNovels(List<NovelModel> datas) {
        // The list is copied, so later edits to datas are not seen; notifyDataSetChanged is not
        // called here.
        novels.clear();
        novels.addAll(datas);
    }

    @Override
    public int getCount() {
        return novels != null && novels.size() > 0 ? novels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return novels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a novel when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Height and view lookups are done only when a row is first inflated; recycled rows keep
        // them through the tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recom_view_cover, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.reco_view);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils2.dpToPx(itemHeight));
            holder.container.setLayoutParams(p);

            holder.coverView = (ImageView) convertView.findViewById(R.id.ivRecommendCover);
            holder.shortView = (TextView) convertView.findViewById(R.id.tvRecommendShort);
            holder.infoView = (TextView) convertView.findViewById(R.id.tvinfo);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvNovelName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NovelModel novel = novels.get(position);
        // The anonymous listener can only capture a final local, hence this copy of holder.
        final ViewHolder viewHolder = holder;
        ImageLoader.getInstance().displayImage(novel.cover, holder.coverView, displayOptions,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // blurred cover as the item background
                        Bitmap srcBmp = a_2.a(loadedImage, 50, false);
                        viewHolder.container.setBackgroundDrawable(new BitmapDrawable(srcBmp));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // For author "X", word count "120k" and a Sortid mapped to "Fantasy" this shows "byX
        // 120k\t|\tFantasy", with no space after "by"; the name comes from NovelSorts.sortNames
        // keyed by Sortid.
        holder.shortView.setText("by" + novel.author + "      " + novel.wordCountStr + "\t|\t"+ NovelSorts.sortNames.get(novel.Sortid));
        holder.infoView.setText(novel.info);
        holder.nameView.setText("—— " + novel.articlename);
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout container;
        private ImageView coverView;
        private TextView shortView;
        private TextView infoView;
        private TextView nameView;
    }
}
