/*
 * Supplies ViewPager pages that each show one banner image: setBanners copies the list in,
 * getCount reports its size, and instantiateItem inflates a page, has Glide load that banner's
 * imgUrl into it, adds it to the container and returns the page view itself as the key that
 * isViewFromObject matches by identity.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixverix.read.R;
import com.ixverix.read.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    List<BannerModel> banners = new ArrayList<BannerModel>();
    private LayoutInflater inflater;
    Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the adapter's own list, so later edits to datas are not seen;
     * notifyDataSetChanged is not called here.
     */
    public void setBanners(List<BannerModel> datas) {
        banners.clear();
        banners.addAll(datas);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        if (banners != null)
            return banners.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.banner_view_item, container, false);
        ImageView imgBan = (ImageView) view.findViewById(R.id.ban_img_city);
        Glide.with(context).load(banners.get(position).imgUrl).into(imgBan);
        container.addView(view);
        return view;
    }
}
