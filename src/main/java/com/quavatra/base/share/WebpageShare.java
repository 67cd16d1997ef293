package com.quavatra.base.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.quavatra.base.BaseApplication;
import com.quavatra.base.R;
import com.quavatra.base.util.BitmapUtils2;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.d_2;
import com.tencent.mm.b.d.d;
import com.tencent.mm.b.d.g;
import com.tencent.mm.b.d.i;

public class WebpageShare {

	public static void shareWebpage(final Context context, final int type, String url, String title, String content,
			String imgUrl) {
		if (!BaseApplication.wxApi.a()) {
			ToastUtils.showToast("", 0);
			return;
		}
		i webPage = new i();
		webPage.a = url;
		final g msg = new g(webPage);
		if (title.length() > 100) {
			title = title.substring(0, 100);
		}
		if (content.length() > 100) {
			content = content.substring(0, 100);
		}
		msg.b = title;
		msg.c = content;

		String uri = imgUrl;
		if (imgUrl.contains("icon_img/anquanqi_icon_img.png")) {
			uri = "file://" + imgUrl;
		}
		d_2.a().a(uri, new com.nostra13.universalimageloader.core.d.a_2() {
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					Bitmap resizeBitmap = BitmapUtils2.scaleBitmapToLimit(context, loadedImage, 108, 90);
					msg.d = BitmapUtils2.bitmapToPngBytes(resizeBitmap, true);

					d.a_2 req = new d.a_2();
					req.a = appendTimestamp("webpage");
					req.c = msg;
					req.d = type;
					BaseApplication.wxApi.a(req);

				} catch (Exception e) {
					e.printStackTrace();
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
					msg.d = BitmapUtils2.bitmapToPngBytes(bitmap, true);

					d.a_2 req = new d.a_2();
					req.a = appendTimestamp("webpage");
					req.c = msg;
					req.d = type;
					BaseApplication.wxApi.a(req);
				}
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
				msg.d = BitmapUtils2.bitmapToPngBytes(bitmap, true);

				d.a_2 req = new d.a_2();
				req.a = appendTimestamp("webpage");
				req.c = msg;
				req.d = type;
				BaseApplication.wxApi.a(req);
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}
		});
	}

	private static String appendTimestamp(String str) {
		if (str == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return str + System.currentTimeMillis();
		}
	}

}
