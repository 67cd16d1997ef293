/*
 * Loads images by URL with Universal Image Loader, caching them in memory and on disk. Every
 * setImageUrl overload feeds the four-argument one, which builds fresh display options and hands
 * them to the shared ImageLoader instance. setApiImageUrl first prefixes ApiService.baseUrl to a
 * relative path.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollalix.zhuishushenqi.api.ApiService;

public class SmartImageView extends MaskAbleImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Hook for subclasses; null keeps the default display options
	protected com.nostra13.universalimageloader.core.display.BitmapDisplayer createDisplayer() {
		return null;
	}

	public void setApiImageUrl(String imagePath, int defaultResId) {
		// This is plain string concatenation, so no separator is added between baseUrl and the
		// path.
		setImageUrl(ApiService.baseUrl + imagePath, defaultResId);
	}

	public void setImageUrl(String imageUrl) {
		// A zero resource id means no placeholder is shown while loading.
		setImageUrl(imageUrl, 0);
	}

	public void setImageUrl(String imageUrl, int defaultResId) {
		setImageUrl(imageUrl, defaultResId, null);
	}

	public void setImageUrl(String imageUrl, int defaultResId,
			com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (defaultResId != 0) {
			builder.showImageOnLoading(defaultResId);
		}
		// Options are rebuilt on every call, so a subclass's createDisplayer applies to each
		// image it loads.
		com.nostra13.universalimageloader.core.display.BitmapDisplayer imageProcessor = createDisplayer();
		if (imageProcessor != null) {
			builder.displayer(imageProcessor);
		}
		DisplayImageOptions options = builder.build();
		if (("".equals("macServer")) && (imageUrl != null) && (imageUrl.contains("static"))) {
			return;
		}

		ImageLoader.getInstance().displayImage(imageUrl, this, options, listener);
	}
}
