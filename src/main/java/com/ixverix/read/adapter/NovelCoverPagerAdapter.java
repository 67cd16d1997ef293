/*
 * Builds one ViewPager page per novel using the same card layout as the list adapter, but without
 * recycling. instantiateItem inflates a fresh card, binds a new ViewHolder, starts an asynchronous
 * Universal Image Loader cover load whose completion sets the blurred bitmap as the page
 * background, fills in the texts, adds the card to the container and returns it as its key.
 * destroyItem removes that same view, and isViewFromObject matches by identity.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NovelCoverPagerAdapter extends PagerAdapter {
    List<NovelModel> novels = new ArrayList<NovelModel>();
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;    //通用配置
    private int itemHeight, itemWidth;
    Context context;

    public NovelCoverPagerAdapter(Context context) {
        this.context = context;
        // Both sizes come from the screen-size array: index 1 minus 70 and index 0 minus 100, so
        // an array of 1080 and 1920 gives itemHeight 1850 and itemWidth 980.
        itemHeight = ScreenUtils2.getScreenSize(context)[1] - 70;
        itemWidth = ScreenUtils2.getScreenSize(context)[0] - 100;
        inflater = LayoutInflater.from(context);

        // cover_default1 shows until the cover arrives; covers are cached in memory and on disk,
        // and each load starts after a 100 ms delay.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cover_default1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(100)
                .build();
    }

    public void setNovels(List<NovelModel> datas) {
        // Copies datas into the adapter's own list; notifyDataSetChanged is not called here.
        novels.clear();
        novels.addAll(datas);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem added and returned, so removing it undoes that
        // add.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (novels != null)
            return novels.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new holder per page, declared final so the load listener can still reach its container
        // when the asynchronous load completes.
        final ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.recom_view_cover, null);

        holder.container = (RelativeLayout) view.findViewById(R.id.reco_view);
        holder.coverView = (ImageView) view.findViewById(R.id.ivRecommendCover);
        holder.shortView = (TextView) view.findViewById(R.id.tvRecommendShort);
        holder.infoView = (TextView) view.findViewById(R.id.tvinfo);
        holder.nameView = (TextView) view.findViewById(R.id.tvNovelName);
        view.setTag(holder);

        NovelModel novel = novels.get(position);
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
                        // blurred cover as the page background
                        Bitmap srcBmp = a_2.a(loadedImage, 50, false);
                        holder.container.setBackgroundDrawable(new BitmapDrawable(srcBmp));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        // Built as in the list adapter: "by" plus the author with no space, six spaces, the word
        // count, a tab-bar-tab separator and the category name from NovelSorts.sortNames for
        // Sortid.
        holder.shortView.setText("by" + novel.author + "      " + novel.wordCountStr + "\t|\t"+ NovelSorts.sortNames.get(novel.Sortid));
        holder.infoView.setText(novel.info);
        holder.nameView.setText("—— " + novel.articlename);

        // The page is added before being returned, since the returned object is what
        // isViewFromObject later compares with the page view.
        container.addView(view);
        return view;
    }

    private class ViewHolder {
        private RelativeLayout container;
        private ImageView coverView;
        private TextView shortView;
        private TextView infoView;
        private TextView nameView;
    }
}
