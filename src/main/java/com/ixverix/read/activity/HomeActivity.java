/*
 * Hosts the app's main screen. onCreate builds a TabView of six pages, registers itself as their
 * slide listener, starts a version check and, two seconds later, shows the privacy-consent popup
 * unless consent is already stored. checkVersion parses the server's version data in a network
 * callback and posts the upgrade dialog through AppContext.post. Back presses go from onKeyDown to
 * handleBackPress, which uses the exitPending flag and a delayed handler message to require a
 * second press within one second before finishing. The static instance field holds the most
 * recently created activity.
 */
package com.ixverix.read.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavatra.base.AppHelper;
import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.manager.PrefsManager;
import com.quavatra.base.share.QqShare;
import com.quavatra.base.slideview.SlideListener;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.AppContext;
import com.ixverix.read.R;
import com.ixverix.read.net.NetHelper;
import com.ixverix.read.model.VersionModel;
import com.ixverix.read.tabview.CateView;
import com.ixverix.read.tabview.CatelineView;
import com.ixverix.read.tabview.ItemListView;
import com.ixverix.read.tabview.NovelCityView;
import com.ixverix.read.tabview.NovelMineView;
import com.ixverix.read.tabview.TabView;
import com.ixverix.read.view.PopupDialog;

public class HomeActivity extends Activity implements SlideListener {

	/**
	 * Request code whose successful results trigger the first-login check in onActivityResult.
	 */
	private final int requestCode = 10071;
	/**
	 * Set to the newest activity in onCreate and never cleared in this class.
	 */
	public static HomeActivity instance;
	public TabView tabView;
	/**
	 * Only slot 0 is filled, in onCreate.
	 */
	private NovelCityView[] cityViews = new NovelCityView[5];
	/**
	 * Only slots 0 and 1 are filled, with list types 0 and -1.
	 */
	private ItemListView[] listViews = new ItemListView[5];
	private CateView cateView;
	private PopupDialog noticeDialog;//隐私弹框
	private Context context;
	/**
	 * True for one second after the first back press; a second press while it is set exits.
	 */
	private boolean exitPending;
	protected void initView() {
	}

	@Override
	public void onSlide(float offset) {
	}

	public void onPageChanged(int page) {
	}

	protected void checkUpdate() {
		checkVersion();
	}

	@Override
	public void onSlideState(int state) {
		// Only state 3 has an effect, clearing the category page's selection; every other state is
		// ignored.
		switch (state) {
		case 0:

			break;
		case 1:

			break;
		case 2:

			break;
		case 3:

			if (cateView != null) {
				cateView.resetSelection();
			}
			break;
		}
	}

	protected void initListeners() {

	}

	public void checkVersion() {
		NetHelper.loadVersion(new ObjectCallback() {
			@Override
			public void onResult(Object msg) {
				// Any parse or field error is swallowed by the empty catch, so a bad response
				// shows no dialog.
				try {
					final VersionModel version = JSON.parseObject(msg.toString(), VersionModel.class);
					// Only a strictly newer remote versionCode prompts the user.
					if (version.versionCode > AppConfig.versionCode) {
						// The update is forced when the server sets isupdate to 1 and the
						// installed versionName is not contained in forceUpdates; e.g. isupdate 1
						// and installed "1.2" missing from forceUpdates makes the dialog forced.
						final boolean forceUpdates = (!version.forceUpdates.contains(AppConfig.versionName))
								&& version.isupdate == 1;
						AppContext.post(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
								builder.setTitle(version.appname + "升级");
								builder.setMessage("更新内容\n" + version.description);
								builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int paramAnonymousInt) {
										// A server-supplied download URL takes precedence;
										// otherwise the store page for this package is opened and
										// the activity finishes.
										if (!TextUtils.isEmpty(version.loadUrl)) {
											NetHelper.openUrl(version.loadUrl);
											return;
										}
										try {
											Intent intent = new Intent("android.intent.action.VIEW");
											intent.setData(Uri.parse("market://details?id=" + AppConfig.packageName));
											startActivity(intent);
											finish();
										} catch (Exception e) {
											ToastUtils.show("您的手机上没有安装Android应用市场");
											e.printStackTrace();
										}

									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// For a forced update, cancelling behaves like a back
										// press.
										if (forceUpdates) {
											onBackPressed();
										}
									}
								});
								// A forced dialog can't be dismissed with back or an outside tap,
								// so only the two buttons close it.
								if (forceUpdates) {
									builder.setCancelable(false);
								}
								builder.create();
								builder.show();
							}
						});
					}

				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Returns 1 on the first press, after arming exit, showing a toast and scheduling a reset in
	 * 1000 ms. Returns 2 when a second press comes within that second, after reporting the process
	 * kill to analytics and finishing.
	 */
	public int handleBackPress() {
		if (!this.exitPending) {
			this.exitPending = true;
			ToastUtils.showToast(this.context.getString(R.string.gohome), 1000);
			this.handler.sendEmptyMessageDelayed(0, 1000);
			return 1;
		}
		MobclickAgent.onKillProcess(this);
		finish();
		return 2;
	}

	/**
	 * Any message clears exitPending; handleBackPress is the only sender, with a delayed message
	 * 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message paramAnonymousMessage) {
			super.handleMessage(paramAnonymousMessage);
			exitPending = false;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results for 10103 and 10104 go to QqShare. A successful result for requestCode runs
		// first-login handling only when check_info is non-empty and firstlogin is true.
		if (requestCode == 10103 || requestCode == 10104) {
			QqShare.handleResult(intent);
		} else if (requestCode == this.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				if (!TextUtils.isEmpty(PrefsManager.getInstance().getString("check_info"))) {
					if (Boolean.valueOf(PrefsManager.getInstance().getBoolean("firstlogin", false)))
						NovelMineView.handleFirstLogin(tabView, context);

				}
			}
		}
		// The superclass still receives every result.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialogs and listeners created later use this field as their context.
		context = this;
		instance = this;
		// The tabs are added in this order: city, list 0, list -1, category lines, mine.
		// setParamters runs after all of them are added.
		tabView = new TabView(this);
		cityViews[0] = new NovelCityView(this);
		tabView.addTab(cityViews[0]);
		listViews[0] = new ItemListView(this, 0);
		tabView.addTab(listViews[0]);
		listViews[1] = new ItemListView(this, -1);
		tabView.addTab(listViews[1]);
		tabView.addTab(new CatelineView(this));
		cateView = new CateView(this);
		tabView.addTab(cateView);
		tabView.addTab(new NovelMineView(this));
		tabView.setParamters();
		tabView.setSlideListener(this);
		setContentView(tabView);
		initView();
		checkUpdate();// 检查版本
		initListeners();
		TextUtils.isEmpty(PrefsManager.getInstance().getString("check_info"));

		// The popup is posted 2000 ms later and anchored to tabView, which setContentView has
		// attached by then.
		AppHelper.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 弹出隐私政策
				showPrivacyPopup();
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyEvent) {
		// For key code 4, the first press returns false because handleBackPress returns 1. A
		// second press within a second finishes the activity and passes the event to super. Any
		// other key returns false without calling super.
		return i == 4 && handleBackPress() == 2 && super.onKeyDown(i, keyEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the tab pager each time the activity returns to the foreground.
		tabView.pager.refresh();

	}
 
	/**
	 * 弹出隐私政策
	 */
	private void showPrivacyPopup() {
		// Skipped once UserYinDialog holds any value; the consent button in setupNoticeText stores
		// one.
		if (TextUtils.isEmpty(PrefsManager.getInstance().getString("UserYinDialog"))) {
			View topView = LayoutInflater.from(context).inflate(R.layout.pop_notice, null);
			setupNoticeText(topView);
			// Kept in noticeDialog so the consent button can dismiss it.
			noticeDialog = new PopupDialog.PopupDialogBuilder(context)
					.setContentView(topView)
					.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
					.build().show(tabView, Gravity.CENTER, 0, 0);

		}
	}
	private void setupNoticeText(View topView) {
		// Assembles the notice from three pieces: agreement text with a link to NoticeActivity
		// type 0, a fully linked privacy-policy title opening type 1, and plain closing text.
		TextView infoNotice = topView.findViewById(R.id.txt_info_notice);
		// The link starts at the "《", whose index depends on the app name length. The end,
		// length - 1, leaves the trailing "和" unlinked.
		SpannableString str = new SpannableString("　　" + AppConfig.appName + "为了保护您的隐私和个人信息安全，根据国家相关法律规定和标准制定了《" + AppConfig.appName + "用户协议》和");
		str.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, NoticeActivity.class);
				intent.putExtra("NoticeType",0);
				context.startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
			}
		}, str.toString().indexOf("《"), str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		infoNotice.setText(str);
		str = new SpannableString("《" + AppConfig.appName + "用户隐私保护政策》");
		str.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, NoticeActivity.class);
				intent.putExtra("NoticeType",1);
				context.startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
			}
		}, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		infoNotice.append(str);
		str = new SpannableString("，请您在使用前仔细阅读并了解。\n　　若您同意上述用户协议和隐私保护政策，请点击同意并开始使用我们的产品和服务。");
		infoNotice.append(str);
		// Without LinkMovementMethod the ClickableSpans would not respond to taps.
		infoNotice.setMovementMethod(LinkMovementMethod.getInstance());
		TextView btn_notice = topView.findViewById(R.id.tvnotice);
		CheckBox checkBox = topView.findViewById(R.id.notice_checkBox);
		btn_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Consent is stored and the dialog closed only when the checkbox is ticked.
				if(checkBox.isChecked()){
					// Any non-empty value suppresses all later popups.
					PrefsManager.getInstance().putString("UserYinDialog","同意");
					noticeDialog.dismiss();
				}
			}
		});
	}
}
