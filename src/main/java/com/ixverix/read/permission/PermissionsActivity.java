/*
 * Runs a permission request in its own activity and reports the outcome through the activity
 * result. A caller starts it with startForResult, which passes the permissions as an intent extra.
 * onResume then checks them: it finishes with PERMISSION_GRANT if none is denied, and asks the
 * system for them otherwise. A refusal in the system prompt shows a dialog that either finishes
 * with PERMISSION_DENY or opens the app's settings page. The shouldCheck flag makes onResume skip
 * one check after a refusal, so the help dialog is not replaced by a new prompt.
 */
package com.ixverix.read.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.quavatra.base.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;

/**
 * @description 请求授权页面
 */
public class PermissionsActivity extends AppCompatActivity {
	private static final int REQUEST_CODE    = 0;   // 请求授权码
	public static final  int PERMISSION_GRANT = 0;   // 授予所有请求的权限
	public static final  int PERMISSION_DENY  = 1;   // 有授权请求，没有授权
	/**
	 * Intent extra key under which startForResult stores the permission array; onCreate throws if
	 * it is missing.
	 */
	private final static String EXTRA_PERMISSIONS = "com.quavatra.cleanmaster.permission.extra_permission";

	private PermissionChecker permissionChecker;   // 授权检测实现类
	private boolean           shouldCheck;         // 是否需要检测

	/**
	 * @param activity    要启动Activity
	 * @param requestCode 请求码，通过onActivityResult接收返回值
	 * @param permissions 要申请权限列表
	 *                    <p>
	 *                    这是一个启动方法，责任链起点
	 */
	public static void startForResult(Activity activity, int requestCode, String... permissions) {
		// requestCode only lets the caller match the result in its onActivityResult; the system
		// prompt inside this activity uses REQUEST_CODE instead.
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	/**
	 * 申请权限
	 */
	private void requestPermissions(String... permissions) {
		ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
	}

	// 授权后回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array counts as all granted, because allGranted returns true
		// whenever no entry is denied.
		if (requestCode == REQUEST_CODE && allGranted(grantResults)) {
			shouldCheck = true;
			finishWithResult();  // 责任链结束点
		} else {
			// Clearing the flag makes the onResume that follows the closing system prompt skip its
			// check, which keeps the help dialog on screen.
			shouldCheck = false;
			showHelpDialog();
		}
	}

	private boolean allGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	// 获取请求授权列表
	private String[] getRequestedPermissions() {
		Intent intent = getIntent();
		return intent.getStringArrayExtra(EXTRA_PERMISSIONS);
	}

	// 设置授权结果，并关闭此页面
	private void finishWithResult() {
		// 请求所有权限获取授权
		setResult(PERMISSION_GRANT);
		finish();
	}

	// 显示提示信息
	private void showHelpDialog() {
		// Skips the dialog once the activity is finishing, because its window is being removed.
		if (!isFinishing()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.help);
			alert.setMessage(R.string.string_help_text);
			alert.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 产生否定结果
					setResult(PERMISSION_DENY);
					PermissionsActivity.this.finish();
				}
			});
			alert.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openAppSettings();
				}
			});

			// The dialog cannot be cancelled, so the user must pick quit or settings. Settings
			// keeps this activity open, and the next onResume checks again.
			alert.setCancelable(false);
			alert.show();
		}
	}

	// 启动应用的设置
	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		DensityUtil.setStatusBarDark(this, true);
		Intent intent = getIntent();

		// Fails fast when started without the permission extra, which startForResult supplies.
		if (intent == null || !intent.hasExtra(EXTRA_PERMISSIONS)) {
			throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
		}
		setContentView(R.layout.activity_permissions);
		permissionChecker = new PermissionChecker(this);
		// Starting true makes the first onResume run the check.
		shouldCheck = true;
	}

	// Back without a grant is a refusal; PERMISSION_GRANT equals RESULT_CANCELED, which back would
	// send otherwise.
	@Override
	public void onBackPressed() {
		setResult(PERMISSION_DENY);
		finish();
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
		if (shouldCheck) {
			String[] permissions = getRequestedPermissions();
			// Requests the whole array again, not only the entries still denied.
			if (permissionChecker.hasDeniedPermission(permissions)) {
				requestPermissions(permissions);
			} else {
				finishWithResult();
			}
		} else {
			// 从帮助对话框返回时跳过本次检测
			shouldCheck = true;
		}
	}
}
