/*
 * Shares a web page to WeChat. It builds a web-page message and loads a thumbnail through
 * Universal Image Loader. The request is sent only once loading finishes or fails, so the method
 * returns before anything is sent. type becomes the request's scene, and every send path uses the
 * same message with a transaction id from appendTimestamp.
 */
package com.quavatra.base.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.quavatra.base.BaseApplication;
import com.quavatra.base.R;
import com.quavatra.base.util.BitmapUtils2;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WebpageShare {

	public static void shareWebpage(final Context context, final int type, String url, String title, String content,
			String imgUrl) {
		// Without the WeChat app installed it shows a toast and stops before doing any work.
		if (!BaseApplication.wxApi.isWXAppInstalled()) {
			ToastUtils.showToast("", 0);
			return;
		}
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		final WXMediaMessage msg = new WXMediaMessage(webPage);
		// Title and description are cut to their first 100 characters, so a 150-character title
		// keeps characters 0 to 99. Both must be non-null.
		if (title.length() > 100) {
			title = title.substring(0, 100);
		}
		if (content.length() > 100) {
			content = content.substring(0, 100);
		}
		msg.title = title;
		msg.description = content;

		String uri = imgUrl;
		if (imgUrl.contains("icon_img/anquanqi_icon_img.png")) {
			uri = "file://" + imgUrl;
		}
		ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					Bitmap resizeBitmap = BitmapUtils2.scaleBitmapToLimit(context, loadedImage, 108, 90);
					msg.thumbData = BitmapUtils2.bitmapToPngBytes(resizeBitmap, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = appendTimestamp("webpage");
					req.message = msg;
					req.scene = type;
					BaseApplication.wxApi.sendReq(req);

				} catch (Exception e) {
					// If scaling or PNG encoding throws, the app logo becomes the thumbnail and
					// the request is still sent.
					e.printStackTrace();
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
					msg.thumbData = BitmapUtils2.bitmapToPngBytes(bitmap, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = appendTimestamp("webpage");
					req.message = msg;
					req.scene = type;
					BaseApplication.wxApi.sendReq(req);
				}
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// A failed load still sends the share, with the app logo as the thumbnail.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
				msg.thumbData = BitmapUtils2.bitmapToPngBytes(bitmap, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = appendTimestamp("webpage");
				req.message = msg;
				req.scene = type;
				BaseApplication.wxApi.sendReq(req);
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}
		});
	}

	/**
	 * Appends the current time in milliseconds, so shares made in different milliseconds get
	 * distinct ids ("webpage" followed by the digits). A null prefix gives the digits alone.
	 */
	private static String appendTimestamp(String str) {
		if (str == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return str + System.currentTimeMillis();
		}
	}

}
