/*
 * Lets the user change reading and account settings, each kept in SettingManager. initData loads
 * the stored values into three SwitchViews and the page-flip label, and shows the logout button
 * only when UserManager reports a login; initListener writes each switch change straight back
 * under the same key. The clear-cache and flip-style rows open dialogs, and logout clears the
 * session and leaves through onBackPressed, which returns RESULT_OK. The rate and about rows are
 * hidden in initView but still receive listeners.
 */
package com.ixverix.read.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.manager.SettingManager;
import com.quavatra.base.util.AppHelper;
import com.quavatra.base.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.view.ClearCacheDialog;
import com.ixverix.read.view.FlipStyleSelectDialog;
import com.ixverix.read.view.SwitchView;

public class MsSettingActivity extends BaseNoSwipActivity {

    private SwitchView autoBuySwitch;
    private SwitchView updateSwitch;
    private SwitchView relaxSwitch;
    private LinearLayout clearCacheLayout;
    private LinearLayout flipStyleLayout;
    private TextView flipStyleText;
    private Button logoutButton;
    private LinearLayout commLayout;

    /**
     * One array serves both the stored flipStyle value and the dialog's selected position, so a
     * stored 1 and a chosen position 1 show the same label.
     */
    private String[] flipStyleNames = {"模拟翻书效果", "水平翻页效果", "无效果"};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mssetting;
    }

    @Override
    protected void initView() {
        autoBuySwitch = (SwitchView) findViewById(R.id.isAutoBuy);
        updateSwitch = (SwitchView) findViewById(R.id.isRemindUpdate);
        relaxSwitch = (SwitchView) findViewById(R.id.isRemindRelax);
        clearCacheLayout = (LinearLayout) findViewById(R.id.clearCache);
        flipStyleLayout = (LinearLayout) findViewById(R.id.flipStyle);
        flipStyleText = (TextView) findViewById(R.id.tvFlipStyle);
        logoutButton = (Button) findViewById(R.id.btnExitLogin);
        commLayout = (LinearLayout) findViewById(R.id.lay_comm);
        // aboutLayout is declared at the bottom of the class; both rows are hidden as soon as they
        // are found.
        aboutLayout = (LinearLayout) findViewById(R.id.lay_about);
        aboutLayout.setVisibility(View.GONE);
        commLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        // The auto-buy row is shown only when a non-empty check_info setting exists; its switch is
        // still loaded and wired either way.
        String buyType = SettingManager.getInstance().getString("check_info");
        if (TextUtils.isEmpty(buyType)) {
            findViewById(R.id.llAutoBuyNextChapter).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llAutoBuyNextChapter).setVisibility(View.VISIBLE);
        }
        // Defaults apply when a key was never written: auto-buy and update reminders start on, and
        // the rest reminder starts off.
        autoBuySwitch.setSwitch(SettingManager.getInstance().getBoolean("isBuyNextChapter", true));
        updateSwitch.setSwitch(SettingManager.getInstance().getBoolean("reNovelUpdate", true));
        // The flip label that follows uses the stored flipStyle modulo 3, so a stored value of 4
        // gives 4 % 3 = 1 and selects the second name.
        relaxSwitch.setSwitch(SettingManager.getInstance().getBoolean("isRemindRelax", false));
        //翻页样式
        flipStyleText.setText(flipStyleNames[SettingManager.getInstance().getInt("flipStyle", 0) % 3]);

        // Login state is read once while loading, so logout is offered only to a user logged in
        // when the screen opened.
        if (UserManager.isLoggedIn()) {
            showViews(logoutButton);
        } else {
            hideViews(logoutButton);
        }
    }

    @Override
    protected void initListener() {
        // Each switch writes its key on every change, so no save step is needed when the screen
        // closes.
        autoBuySwitch.setSwitchListener(new SwitchView.SwitchListener() {

            @Override
            public void onSwitchOn() {
                SettingManager.getInstance().putBoolean("isBuyNextChapter", true);
            }

            @Override
            public void onSwitchOff() {
                SettingManager.getInstance().putBoolean("isBuyNextChapter", false);
            }
        });
        updateSwitch.setSwitchListener(new SwitchView.SwitchListener() {

            @Override
            public void onSwitchOn() {
                SettingManager.getInstance().putBoolean("reNovelUpdate", true);
            }

            @Override
            public void onSwitchOff() {
                SettingManager.getInstance().putBoolean("reNovelUpdate", false);
            }
        });

        relaxSwitch.setSwitchListener(new SwitchView.SwitchListener() {
            @Override
            public void onSwitchOn() {
                SettingManager.getInstance().putBoolean("isRemindRelax", true);
            }

            @Override
            public void onSwitchOff() {
                SettingManager.getInstance().putBoolean("isRemindRelax", false);
            }
        });

        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and shown through the framework fragment
                // manager.
                ClearCacheDialog cacheDialog = new ClearCacheDialog();
                cacheDialog.show(getFragmentManager(), "ClearCacheDialog");
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flipStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlipStyleSelectDialog selectDialog = new FlipStyleSelectDialog();
                selectDialog.show(getFragmentManager(), FlipStyleSelectDialog.TAG);
                // The listener only updates the label; nothing in this class writes flipStyle, so
                // storing the choice rests with the dialog.
                selectDialog.setOnStyleSelectedListener(new FlipStyleSelectDialog.OnStyleSelectedListener() {

                    @Override
                    public void onSelected(int position) {
                        flipStyleText.setText(flipStyleNames[position]);
                    }
                });
            }
        });

        logoutButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The session is cleared before leaving, and onBackPressed here also sets
                // RESULT_OK.
                UserManager.logout();
                ToastUtils.show("已经退出登录");
                onBackPressed();
            }
        });

        commLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                AppHelper.openMarket(context);
            }
        });


        aboutLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The back key and logout close with RESULT_OK through this method; the imgBack button calls
     * finish directly and skips it.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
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
    }

    private LinearLayout aboutLayout;
}
