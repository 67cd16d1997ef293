/*
 * A RelativeLayout subclass that stores a click listener set from outside; BannerClickListener
 * declares no methods, and the one constructor passes a null context.
 */
package com.ixverix.read.portview;

import android.widget.RelativeLayout;

/**
 * 普通图片轮播组件
 */
public class NovBanView extends RelativeLayout {
	NovBanView.BannerClickListener clickListener;

	// 对外提供设置点击监听的接口
	public void setMyonclicklistener(BannerClickListener myonclicklistener) {
		this.clickListener = myonclicklistener;
	}

	public interface BannerClickListener {

	}

	protected NovBanView() {
		super(null);
	}

}
