/*
 * Fetches ad text from AppConfig.adUrl. Both public methods run the fetch on BackgroundExecutor
 * and, when a callback is given, pass the result back through AppHelper's handler; requestBannerAd
 * also writes the downloaded list to the local cache.
 */
package com.quavatra.base.ad.remote;

import android.text.TextUtils;

import com.quavatra.base.AppHelper;
import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.manager.support.FileUtils2;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.BackgroundExecutor;
import com.quavatra.base.util.HttpClientUtil;
import com.quavatra.base.util.NetworkUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 广告相关网络请求
 */
public class AdRequest {

	/**
	 * 在后台请求captive文本，并在主线程回调结果
	 */
	public static void requestCaptive(final ObjectCallback callback) {
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {

				final Object result = fetchCaptiveText();
				if (callback != null) {
					AppHelper.post(new Runnable() {

						@Override
						public void run() {
							callback.onResult(result);
						}
					});
				}
			}
		});
	}

	/**
	 * 在后台下载横幅广告列表并缓存到本地，结果标志在主线程回调
	 */
	public static void requestBannerAd(final ObjectCallback callback) {
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {

				final Object result = fetchBannerAdText();
				if (callback != null) {
					AppHelper.post(new Runnable() {

						@Override
						public void run() {
							callback.onResult(result);
						}
					});
				}
			}
		});
	}

	private static String fetchCaptiveText() {
		// Any HTTP status yields its body decoded as UTF-8; any exception yields the empty string.
		String result = "";

		HttpGet get = new HttpGet(AppConfig.adUrl + "captive.txt");
		HttpClient client = HttpClientUtil.create();
		try {
			result = EntityUtils.toString(client.execute(get).getEntity(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Connections are closed on both success and failure before returning.
		client.getConnectionManager().shutdown();
		HttpClientUtil.release();

		return result;
	}

	/**
	 * synchronized so concurrent downloads run one at a time; returns "0" on success, "-1" on a
	 * non-200 status or any exception, and "-2" when no network is available.
	 */
	private static synchronized String fetchBannerAdText() {
		String flag = "0";

		if (NetworkUtil.isNetworkAvailable()) {
			try {
				HttpGet httpGet = new HttpGet(AppConfig.adUrl + "bannerad.txt");
				HttpClient client = HttpClientUtil.create();
				HttpResponse httpResponse = client.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					// 缓存源文件到本地
					String cache = EntityUtils.toString(
							httpResponse.getEntity(), "gbk");
					// An empty 200 body still returns "0" but leaves the old cache in place; the
					// body is decoded as GBK.
					if (!TextUtils.isEmpty(cache)) {
						FileUtils2.writeTextFile(cache, "bannerad");
					}
				} else {// 访问错误
					flag = "-1";
				}
			} catch (Exception e) {
				flag = "-1";
				e.printStackTrace();
			}
		} else {// 无网络
			flag = "-2";
		}
		return flag;
	}
}
