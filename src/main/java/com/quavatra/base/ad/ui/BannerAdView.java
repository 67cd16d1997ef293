/*
 * Shows an ad row, inflated from view_banner_ad into this LinearLayout, with an icon, a title and
 * an action button. Every constructor runs initViews, which caches the child views and the
 * context. bind must then be called to fill the views and attach the click handlers. The button
 * either launches an installed app by package name or opens the ad link, and the close icon hides
 * this view and its parent.
 */
package com.quavatra.base.ad.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.base.R;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.util.AppHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerAdView extends LinearLayout {
	// 广告要显示的图片
	private ImageView iconView;
	// 广告要显示的标题
	private TextView descView;
	// 打开或安装广告应用的按钮
	private Button actionButton;
	/**
	 * Taken from getContext() in initViews. The launch branch casts it to Activity, so the view
	 * must be created with an Activity context.
	 */
	private Context context;
	private ImageView closeView;

	public BannerAdView(Context context) {
		super(context);
		initViews();
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressLint("NewApi")
	public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	// 在这个方法中，初始化各个控件，引入 view_banner_ad 的布局文件
	private void initViews() {
		context = getContext();
		LayoutInflater mInflater = LayoutInflater.from(context);
		View mainView = mInflater.inflate(R.layout.view_banner_ad, this);

		iconView = (ImageView) mainView.findViewById(R.id.imgIcon);
		descView = (TextView) mainView.findViewById(R.id.tvAdDes);
		actionButton = (Button) mainView.findViewById(R.id.bannerbtn);
		closeView=(ImageView) mainView.findViewById(R.id.close);
	}

	// 添加广告数据到带广告的自定义View中，包含：点击广告跳转的链接， 广告图片， 广告标题。
	public void bind(String name, final String url, final String picUrl, final String packageName) {
		// 渲染
		this.descView.setText(name);
		int id = getResources().getIdentifier(picUrl, "drawable", context.getPackageName());
		if(id==0){
			ImageLoader.getInstance().displayImage(picUrl,iconView);
		}else{
			ImageLoader.getInstance().displayImage("drawable://"+id,iconView);
		}
				
		if(AppHelper.isAppInstalled(context, packageName)){
			actionButton.setText("打开");
		}else{
			actionButton.setText("安装");
		}
		actionButton.setOnClickListener(new SafeClickListener() {

			@Override
			public void onSafeClick(View view) {
				// Installation is checked again at click time, so an app installed after bind is
				// launched even though the label still says install. If the app is missing and url
				// is empty, the click does nothing.
				if(AppHelper.isAppInstalled(context, packageName)){
					AppHelper.launchApp((Activity)context, packageName);
				}else if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				}
			}
		});
		closeView.setOnClickListener(new SafeClickListener() {
			
			@Override
			public void onSafeClick(View v) {
				// The parent is cast to FrameLayout, so this view must sit directly inside one, or
				// the close click throws ClassCastException.
				setVisibility(View.GONE);
				((FrameLayout)getParent()).setVisibility(View.GONE);
			}
		});
	}
}
