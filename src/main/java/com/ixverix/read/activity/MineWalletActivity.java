/*
 * Shows the wallet screen: initView looks up the back button, the charge button, four tappable
 * rows, a VIP check box and a level label, and initListener then wires them. All six clickable
 * views share one WalletClickListener, which tells them apart by reference, and the back button
 * leaves through onBackPressed. The VIP check box switches its text colour between white and the
 * msfont colour as it is checked or cleared. onPause and onResume report each visit to the
 * MobclickAgent analytics session.
 */
package com.ixverix.read.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.activity.BaseNoSwipActivity;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;

public class MineWalletActivity extends BaseNoSwipActivity {

    private ImageView backButton;
    private Button chargeButton;
    private LinearLayout vipLayout;
    private LinearLayout levelLayout;
    private LinearLayout payHistoryLayout;
    private LinearLayout buyHistoryLayout;

    private CheckBox vipCheckBox;
    private TextView levelText;

    /**
     * One instance serves all six clickable views, so any view added to initListener must also get
     * a branch in onSafeClick to do anything.
     */
    private WalletClickListener clickListener = new WalletClickListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_wallet;
    }

    /**
     * initListener dereferences every field set here, so it depends on this method having run
     * first.
     */
    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        chargeButton = (Button) findViewById(R.id.btn_charge);
        vipLayout = (LinearLayout) findViewById(R.id.layoutVip);
        levelLayout = (LinearLayout) findViewById(R.id.mine_level);
        payHistoryLayout = (LinearLayout) findViewById(R.id.mine_pay_history);
        buyHistoryLayout = (LinearLayout) findViewById(R.id.mine_buy_history);

        vipCheckBox = (CheckBox) findViewById(R.id.cbVipOpen);
        levelText = (TextView) findViewById(R.id.tvMineLevel);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        chargeButton.setOnClickListener(clickListener);
        vipLayout.setOnClickListener(clickListener);
        levelLayout.setOnClickListener(clickListener);
        payHistoryLayout.setOnClickListener(clickListener);
        buyHistoryLayout.setOnClickListener(clickListener);

        // Only the text colour follows the checked state; nothing here stores the state, so it is
        // not kept between visits.
        vipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vipCheckBox.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    vipCheckBox.setTextColor(context.getResources().getColor(R.color.msfont_color));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below, so the analytics session sees each visit open
        // and close.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private class WalletClickListener extends SafeClickListener {

        @Override
        public void onSafeClick(View v) {

            // Views are matched by identity against the fields from initView, so a view must be
            // both assigned there and registered in initListener to reach its branch.
            if (v == backButton) {
                onBackPressed();
            } else if (v == chargeButton) {

            } else if (v == vipLayout) {

            } else if (v == levelLayout) {

            } else if (v == payHistoryLayout) {

            } else if (v == buyHistoryLayout) {

            }
        }
    }
}
