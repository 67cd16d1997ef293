/*
 * Shows one banner ad in a container view. On construction it builds the banner view and shows an
 * ad from the local cache file, then in the background checks a captive text and, only if it reads
 * exactly "Success", downloads a fresh ad list into the cache; that download's result is ignored,
 * so new ads appear only on a later construction.
 */
package com.quavatra.base.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatra.base.AppHelper;
import com.quavatra.base.ad.model.AdModel;
import com.quavatra.base.ad.remote.AdRequest;
import com.quavatra.base.ad.ui.BannerAdView;
import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.manager.support.FileUtils2;
import com.quavatra.base.util.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 横幅广告控制器
 */
public class BannerAdController {

	private Activity activity;
	private View container;
	private AdModel selectedAd;// 当前式样

	private BannerAdView bannerView;

	private String apkName;// 应用程序包名若存在在广告表里优先选择其

	public BannerAdController(Activity activity, View container, String apkname) {

		this.activity = activity;
		this.container = container;
		this.apkName = apkname;

		init();
	}

	private void init() {

		createBannerView();

		loadAds();
	}

	private void createBannerView() {
		bannerView = new BannerAdView(activity);
	}

	private void loadAds() {
		// 先将本地缓存数据呈现起来，但更新内容只耽搁一次后生效
		loadBannerAds();

		AdRequest.requestCaptive(new ObjectCallback() {
			@Override
			public void onResult(Object result) {
				// fetchCaptiveText returns an empty string on failure, so result is never null
				// here and a failure simply skips the download.
				if ("Success".equals(result.toString())) {
					AdRequest.requestBannerAd(new ObjectCallback() {

						@Override
						public void onResult(Object result) {
						}
					});
				}
			}
		});
	}

	// 加载横幅广告
	private void loadBannerAds() {

		String cache = FileUtils2.readTextFile(AppConfig.cacheDir + "bannerad.txt");
		// No cache, or an empty one, leaves the container untouched.
		if (TextUtils.isEmpty(cache)) {
			return;
		}

		List<AdModel> adModels = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(cache);

			// Every key read below must exist; a missing one throws, ending the loop with the ads
			// parsed so far kept.
			for (int i = 0; i < array.length(); i++) {
				JSONObject cd = array.getJSONObject(i);

				AdModel ad = new AdModel();
				ad.setApkname(cd.getString("apkname"));
				ad.setDes(cd.getString("des"));
				ad.setEndtime(cd.getLong("endtime"));
				ad.setId(cd.getInt("id"));
				ad.setPicture(cd.getString("picture"));
				ad.setStarttime(cd.getLong("starttime"));
				ad.setTarget(cd.getInt("target"));
				ad.setUrl(cd.getString("url"));
				ad.setTime(cd.getInt("time"));
				adModels.add(ad);

				// 集合中有相同包名选取其作为优先选择式样
				if (!TextUtils.isEmpty(apkName)
						&& apkName.equals(cd.getString("apkname"))) {

					selectedAd = ad;
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/******** 若为空则随机选择一个 ********/
		if (selectedAd == null && adModels.size() > 0) {

			// With three parsed ads nextInt(3) yields 0, 1 or 2, each equally likely.
			int index = new Random().nextInt(adModels.size());
			selectedAd = adModels.get(index);
		}

		// Views change through AppHelper's handler, and the ad shows only when description, target
		// URL, picture and package name are all non-empty.
		AppHelper.post(new Runnable() {

			@Override
			public void run() {

				if (selectedAd != null) {
					String descr = selectedAd.getDes();
					String appUrl = selectedAd.getUrl();
					String url = selectedAd.getPicture();
					String apkname = selectedAd.getApkname();

					// 数据完整才显示
					if (!TextUtils.isEmpty(descr) && !TextUtils.isEmpty(url)
							&& !TextUtils.isEmpty(appUrl)
							&& !TextUtils.isEmpty(apkname)) {

						// After binding, container, which must be a FrameLayout, is cleared so the
						// banner is its only child.
						bannerView.bind(descr, appUrl, url, apkname);
						((FrameLayout) container).removeAllViews();
						((FrameLayout) container).addView(bannerView);
					}
				}
			}
		});
	}
}
