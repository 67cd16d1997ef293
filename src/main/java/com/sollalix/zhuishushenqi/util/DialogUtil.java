/*
 * Builds and shows the SDK's pop-up dialogs from static helpers. Most helpers return early when
 * the activity is finishing. The AlertDialog-based helpers create the dialog, make its window
 * background transparent, call show() and only then set their inflated layout, passing the dialog
 * to their click listeners. Two DialogFragment subclasses cover the feed intro and shelf sign
 * dialogs. ChangeGenderTask sends a gender change for the logged-in account and posts
 * UserGenderChangedEvent on the bus when a response comes back. Several helpers record an
 * analytics event through UmengEvents after showing.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.UserGenderChangedEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ChangeGenderRoot;
import com.sollalix.zhuishushenqi.model.UserSignResult;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.dialog.CustomDialog;

import java.io.IOException;

public final class DialogUtil {

    /**
     * Inflates the feed intro layout without a parent, gives this fragment to the button's
     * listener, and wraps the view in a plain AlertDialog.
     */
    public static class FeedIntroDialog extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_feed_intro, null);
            ((Button)view.findViewById(R.id.dialog_feed_intro_btn)).setOnClickListener(new FeedIntroButtonListener(this));
            android.app.AlertDialog localAlertDialog = new android.app.AlertDialog.Builder(getActivity()).setView(view).create();
            // ColorDrawable(0) is fully transparent, so the default dialog background does not
            // show behind the custom view.
            localAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            return localAlertDialog;
        }
    }

    /**
     * Shows the shelf sign layout in its normal-sign state. Both cancel images are wired to
     * listeners that receive this fragment and the dialog.
     */
    public static class ShelfSignDialog extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Dialog localDialog = super.onCreateDialog(savedInstanceState);
            // Reads the stored voucher balance with 0 as the fallback and stores it back under the
            // same key; a null context is passed to both calls.
            SharedPreferencesUtil.put(null, "user_voucher_balance", SharedPreferencesUtil.get(null, "user_voucher_balance", 0));
            // requestFeature(1) is Window.FEATURE_NO_TITLE. It must run before setContentView
            // below, because window features cannot be requested once content has been added.
            localDialog.getWindow().requestFeature(1);
            localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            localDialog.setCanceledOnTouchOutside(true);
            View localView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shelf_sign_dialog_layout, null);
            RelativeLayout localRelativeLayout1 = (RelativeLayout)localView.findViewById(R.id.fl_bigPacketSign);
            ImageView localImageView1 = (ImageView)localView.findViewById(R.id.iv_bigPacket_bg);
            TextView localTextView1 = (TextView)localView.findViewById(R.id.bigpacket_voucher);
            TextView localTextView2 = (TextView)localView.findViewById(R.id.tv_next_bigPacket);
            TextView localTextView3 = (TextView)localView.findViewById(R.id.tv_big_packet_share);
            RelativeLayout localRelativeLayout2 = (RelativeLayout)localView.findViewById(R.id.fl_normalSign);
            ImageView localImageView2 = (ImageView)localView.findViewById(R.id.iv_normal_bg);
            TextView localTextView4 = (TextView)localView.findViewById(R.id.tv_normal_voucher);
            TextView localTextView5 = (TextView)localView.findViewById(R.id.normal_next_big_packet);
            TextView localTextView6 = (TextView)localView.findViewById(R.id.tv_normal_share);
            ImageView localImageView3 = (ImageView)localView.findViewById(R.id.iv_task_center_cancel);
            ImageView localImageView4 = (ImageView)localView.findViewById(R.id.iv_normal_task_center_cancel);
            localImageView4.setOnClickListener(new NormalSignCancelListener(this, localDialog));
            localImageView3.setOnClickListener(new BigPacketCancelListener(this, localDialog));
            // Everything in this block is best effort: an exception is printed, view states
            // already set are kept, and the dialog still gets its content view below.
            try{
                // Only the normal-sign group ends up visible. The big-packet group is hidden, and
                // its share text is also disabled.
                localRelativeLayout1.setVisibility(View.GONE);
                localImageView1.setVisibility(View.GONE);
                localTextView2.setVisibility(View.GONE);
                localTextView3.setVisibility(View.GONE);
                localTextView1.setVisibility(View.GONE);
                localRelativeLayout2.setVisibility(View.VISIBLE);
                localImageView2.setVisibility(View.VISIBLE);
                localTextView4.setVisibility(View.VISIBLE);
                localTextView5.setVisibility(View.VISIBLE);
                localTextView6.setVisibility(View.VISIBLE);
                localTextView3.setEnabled(false);
                UserSignResult.ShareBean localShareBean = null;
                String str2 = localShareBean.getName();
                if (str2 == null)
                    str2 = "恭喜获得书券";
                localTextView3.setText(str2);
            }catch (Exception e){
                e.printStackTrace();
            }
            localDialog.setContentView(localView);
            return localDialog;
        }
    }

    /**
     * Shows the returning-user voucher dialog and then clears ZSReaderSDK.isSendVoucher. It
     * returns early, leaving the flag set, when AppUtil.isAppInForeground reports true for this
     * activity's simple class name or when the activity is finishing. Any exception is printed and
     * swallowed.
     */
    public static void showSendVoucherDialog(Activity mActivity) {
        try {
            if (AppUtil.isAppInForeground(mActivity, mActivity.getClass().getSimpleName())) return;
            if (mActivity.isFinishing()) return;
            View contentView = View.inflate(mActivity, R.layout.layout_update_send_voucher, null);
            TextView txtPrompt1 = (TextView)contentView.findViewById(R.id.txtPrompt1);
            TextView txtPrompt2 = (TextView)contentView.findViewById(R.id.txtPrompt2);
            txtPrompt1.setText("恭喜你获得老用户福利");
            // When ZSReaderSDK.sSendVoucherNum is the empty string, a fixed amount text is used;
            // otherwise the number is joined to the suffix, e.g. "300" gives "300追书券".
            txtPrompt2.setText("".equals(ZSReaderSDK.sSendVoucherNum) ? "5000追书券" : ZSReaderSDK.sSendVoucherNum + "追书券");
            ImageView imgCancel = (ImageView)contentView.findViewById(R.id.imgCancel);
            Button btn = (Button) contentView.findViewById(R.id.get_voucher);
            Builder dBuilder = new Builder(mActivity);
            AlertDialog mDialog = dBuilder.create();
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so back presses leave it open; the button and cancel-image listeners
            // below receive the dialog instead.
            mDialog.setCancelable(false);
            mDialog.show();
            // The layout is set after show() because AlertDialog installs its own content when
            // first shown, which would replace a view set earlier.
            mDialog.setContentView(contentView);
            btn.setOnClickListener(new VoucherClickListener(mDialog));
            imgCancel.setOnClickListener(new VoucherCancelListener(mDialog));
            // Reached only if every step above succeeded, so a failure leaves the flag set.
            ZSReaderSDK.isSendVoucher = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the new-user voucher dialog with a remotely loaded image, then records an analytics
     * event. The event is recorded after the dialog is shown or after a caught exception, but not
     * when one of the early returns fires.
     */
    public static void showNewUserVoucherDialog(final Activity mActivity, String bigPageUrl) {
        try {
            if (mActivity == null) return;
            if (AppUtil.isAppInForeground(mActivity, mActivity.getClass().getSimpleName())) return;
            if (mActivity.isFinishing()) return;
            try {
                View view = View.inflate(mActivity, R.layout.new_user_send_vour_layout, null);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
                AlertDialog mDialog = mBuilder.create();
                // FEATURE_NO_TITLE is requested before show(), because features cannot be
                // requested once the window has content.
                mDialog.getWindow().requestFeature(1);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                mDialog.show();
                mDialog.getWindow().setContentView(view);
                View cancel_new_user_iv = view.findViewById(R.id.iv_task_center_cancel);
                cancel_new_user_iv.setOnClickListener(new TaskCenterCancelListener(mDialog));
                ImageView bigPage = (ImageView) view.findViewById(R.id.iv_bigPacket_bg);
                // The default intro image is shown while loading and on failure. RGB_565 uses 2
                // bytes per pixel instead of ARGB_8888's 4, halving the memory of the cached
                // bitmap but dropping transparency.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.activity_intro_image_default).showImageOnFail(R.drawable.activity_intro_image_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                // The relative bigPageUrl is appended to ApiService.IMG_BASE_URL to form the full
                // image address.
                ImageLoader.getInstance().displayImage("" + ApiService.IMG_BASE_URL + bigPageUrl, bigPage, options);
                bigPage.setOnClickListener(new BigPacketClickListener(mActivity, mDialog));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UmengEvents.recordFirstChargeDialogClick(mActivity, "首充三重奏弹窗显示");
    }

    /**
     * The dialog is shown before its texts are set. A null title or message leaves that text
     * unchanged, while the button texts and the listener are set even when null.
     */
    public static void showCustomDialog(Activity activity, String title, String message, String oneBtnTitle, String twoBtnTitle, CustomDialog.CustomDialogListener listener) {
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }
        CustomDialog dialog = new CustomDialog(activity);
        dialog.show();
        if (title != null) {
            dialog.setTitleText(title);
        }
        if (message != null) {
            dialog.setMessageText(message);
        }
        dialog.setFirstButtonText(oneBtnTitle);
        dialog.setSecondButtonText(twoBtnTitle);
        dialog.setDialogListener(listener);
    }

    /**
     * Adds a new non-cancelable FeedIntroDialog under the tag "dialog_feed_intro". Any fragment
     * already holding that tag is removed in the same transaction, so a repeated call replaces the
     * earlier dialog rather than stacking a second one.
     */
    public static void showFeedIntroDialog(FragmentActivity mActivity)
    {
        if (mActivity == null){
            return;
        }else {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment localFragment = fragmentManager.findFragmentByTag("dialog_feed_intro");
            if (localFragment != null)
                transaction.remove(localFragment);
            DialogFragment localDialogFragment = new FeedIntroDialog();
            localDialogFragment.setCancelable(false);
            try
            {
                transaction.add(localDialogFragment, "dialog_feed_intro");
                // commitAllowingStateLoss lets the commit go ahead after the activity has saved
                // its state instead of throwing IllegalStateException, at the risk of losing the
                // change on restore. Any other exception is swallowed.
                transaction.commitAllowingStateLoss();
                return;
            }
            catch (Exception localException)
            {
            }
        }

    }

    /**
     * Shows a non-cancelable choice between male and female, so the dialog stays until one of the
     * two listeners acts. Both listeners receive the activity and the dialog.
     */
    public static void showGenderChooseDialog(Activity mActivity) {
        if (AppUtil.isAppInForeground(mActivity, mActivity.getClass().getSimpleName())) {
            return;
        }
        if (mActivity.isFinishing())
            return;
        View contentView = View.inflate(mActivity, R.layout.dialog_gender_choose, null);
        Builder mBuilder = new Builder (mActivity);
        AlertDialog mDialog = mBuilder.create();
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
        contentView.findViewById(R.id.gender_male).setOnClickListener(new MaleGenderListener(mActivity, mDialog));
        contentView.findViewById(R.id.gender_female).setOnClickListener(new FemaleGenderListener(mActivity, mDialog));
        mDialog.setContentView(contentView);
    }

    /**
     * Sends the chosen gender for the logged-in account through LoadingTask. doTaskInBackground
     * performs the request, and doStuffWithResult posts UserGenderChangedEvent when a response
     * came back.
     */
    final static class ChangeGenderTask extends LoadingTask
        {
            private String gender;

            public ChangeGenderTask(Activity paramActivity, String paramString)
            {
                super(paramActivity);
                gender = paramString;
            }

            private ChangeGenderRoot requestGenderChange()
            {
                // Without an account no request is made and null is returned, the same result as
                // when the request throws IOException; doStuffWithResult then posts nothing.
                Account localAccount = AppUtil.getAccount();
                if (localAccount != null)
                {
                    try
                    {
                        ApiClient.getInstance();
                        return ApiClient.getApiService().changeGender(localAccount.getToken(), gender);
                    }
                    catch (IOException localIOException)
                    {
                        localIOException.printStackTrace();
                        return null;
                    }
                }
                return null;
            }

            @Override
            public final void doStuffWithResult(Object paramObject)
            {
                // Only a null check decides success; the response's contents are not inspected, so
                // any parsed reply triggers the event.
                if ((ChangeGenderRoot) paramObject != null)
                {
                    try
                    {
                        BusProvider.getInstance().post(new UserGenderChangedEvent());
                    }
                    catch (Exception localException)
                    {
                        // A failure while posting is printed and ignored, so it does not escape
                        // the task callback.
                        localException.printStackTrace();
                    }
                }
            }

            @Override
            public final Object doTaskInBackground(Object[] paramArrayOfObject)
            {
                return requestGenderChange();
            }
        }

    /**
     * Shows the membership expiry reminder. vipType picks the wording and which flag is saved:
     * "currentDay" for expiry today and "threeDay" for three days left. Any other value keeps the
     * layout's own texts and saves no flag, but the dialog is still shown and the event still
     * recorded.
     */
    public static void showVipOvertimeDialog(Activity mActivity, String vipType) {
        if (AppUtil.isAppInForeground(mActivity, mActivity.getClass().getSimpleName())) {
            return;
        }else{
            if (mActivity.isFinishing())
                return;
        }
        View contentView = View.inflate(mActivity, R.layout.dialog_vip_overtime, null);
        TextView tvSecond = (TextView) contentView.findViewById(R.id.tv_vip_over_time_second);
        TextView tvDays = (TextView) contentView.findViewById(R.id.tv_vip_over_time_days);
        TextView tvFirst = (TextView) contentView.findViewById(R.id.tv_vip_over_time_first);
        if ("currentDay".equals(vipType)) {
            tvFirst.setText("您的会员");
            tvDays.setText("今天");
            tvSecond.setText("到期");
            // Sets vip_over_time_second_showed to true, while the three-day branch sets
            // vip_over_time_first_showed, so each reminder has its own flag.
            SharedPreferencesUtil.put(mActivity, "vip_over_time_second_showed", true);
        } else {
            if ("threeDay".equals(vipType)) {
                tvFirst.setText("您的会员还有");
                tvDays.setText("3");
                tvSecond.setText("天到期");
                SharedPreferencesUtil.put(mActivity, "vip_over_time_first_showed", true);
            }
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        AlertDialog mDialog = mBuilder.create();
        // Cancelable, unlike the voucher and gender dialogs, so a back press closes it without
        // either listener running.
        mDialog.setCancelable(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
        contentView.findViewById(R.id.iv_vip_overtime_cancel).setOnClickListener(new VipCancelListener(mDialog));
        contentView.findViewById(R.id.iv_vip_overtime_charge).setOnClickListener(new VipChargeListener(mActivity, mDialog));
        mDialog.setContentView(contentView);
        // Recorded after show() for every vipType that gets this far.
        UmengEvents.recordVipOverTimeClick(mActivity, "包月到期提醒弹框提示");
    }
}
