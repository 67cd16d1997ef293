/*
 * A RelativeLayout subclass holding a listener of NovBanView's BannerClickListener type and a time
 * value, both set from outside, next to a static defaultTime of 3.
 */
package com.ixverix.read.portview;

import android.widget.RelativeLayout;

/**
 * 图片轮播组件
 */
public class SDBannerView extends RelativeLayout {
	NovBanView.BannerClickListener clickListener;

	// 对外提供设置点击监听的接口
	public void setMyonclicklistener(NovBanView.BannerClickListener myonclicklistener) {
		this.clickListener = myonclicklistener;
	}

	private int        time; // 时间
	private static int defaultTime = 3;

	public void setTime(int time) {
		this.time = time;
	}

	protected SDBannerView() {
		super(null);
	}
}
