/*
 * Shows the user's nickname, ID, avatar and VIP badge from UserManager, and routes taps to login,
 * profile editing, VIP purchase, settings, the app market, about and feedback. Screens opened with
 * one of the request codes come back through onActivityResult. A RESULT_OK there, or a "start"
 * value in the vip_pay preference on resume, calls refreshUserInfo. That method repaints from the
 * cached user, fetches fresh data, toasts when VIP status, expiry or coins grew, saves the new
 * user, repaints again and may show the first-login popup. The avatar is drawn through
 * RoundedDisplayer, which maps the bitmap into an oval that fills the view.
 */
package com.ixverix.read.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.manager.PreferenceHelper;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.AppHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.ixverix.read.R;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.MissUser;
import com.ixverix.read.util.ToastUtils;
import com.ixverix.read.util.UserApi;
import com.ixverix.read.view.PopupDialog;
import com.ixverix.read.welfare.WelfActivity;

public class MineActivity extends BaseNoSwipActivity {

    private LinearLayout payVipLayout, commentLayout, aboutLayout, feedbackLayout;
    private ImageView avatarView, vipBadge;
    private TextView nameView, loginButton, idView, editButton;
    private MissUser user;
    private DisplayImageOptions displayOptions;
    /**
     * Request codes accepted by onActivityResult; a RESULT_OK for any of the three refreshes the
     * profile.
     */
    private final int loginRequestCode = 10001;
    private final int settingRequestCode = 10002;
    public final int payRequestCode = 10003;
    private MineClickListener clickListener = new MineClickListener();

    /**
     * Inflates the popup content, wires its buttons, then builds and centres a PopupDialog over
     * view and keeps it in the static firstLoginPopup. The buttons are wired before the field is
     * assigned; this works because their listeners read firstLoginPopup only when clicked. A later
     * call replaces the stored popup.
     */
    public static void showFirstLoginPopup(View view, Context context) {
        View pop = LayoutInflater.from(context).inflate(R.layout.view_first_login_pop, null);
        bindPopupButtons(pop,context);
        firstLoginPopup = new PopupDialog.PopupDialogBuilder(context).setContentView(pop).setSize(-1, -1).create()
                .showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private static void bindPopupButtons(View popView, final Context context) {
        ImageView sign = (ImageView) popView.findViewById(R.id.pop_sign_btn);
        ImageView more = (ImageView) popView.findViewById(R.id.btn_new_more);
        ImageView other = (ImageView) popView.findViewById(R.id.btn_new_other);
        sign.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Dismisses without clearing the firstlogin flag, so refreshUserInfo may show the
                // popup again.
                firstLoginPopup.dismiss();
            }
        });
        other.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Clearing firstlogin before starting the screen keeps refreshUserInfo from
                // showing this popup again.
                PreferenceHelper.getInstance().putBoolean("firstlogin", false);
                Intent intent = new Intent(context, WelfActivity.class);
                context.startActivity(intent);
                firstLoginPopup.dismiss();
            }
        });
        more.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                PreferenceHelper.getInstance().putBoolean("firstlogin", false);
                Intent intent = new Intent(context, ActionActivity.class);
                context.startActivity(intent);
                firstLoginPopup.dismiss();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.frag_nov_mine;
    }

    @Override
    public void initView() {
        findViewById(R.id.imgBack).setOnClickListener(  new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
        payVipLayout = (LinearLayout) findViewById(R.id.mine_pay_vip);
        commentLayout = (LinearLayout) findViewById(R.id.mine_comment);
        aboutLayout = (LinearLayout) findViewById(R.id.mine_about);
        feedbackLayout = (LinearLayout) findViewById(R.id.mine_feedback);
        nameView = (TextView) findViewById(R.id.tvUserName);
        idView = (TextView) findViewById(R.id.tvUserId);
        loginButton = (TextView) findViewById(R.id.btn_login);
        avatarView = (ImageView) findViewById(R.id.mine_user_icon);
        vipBadge = (ImageView) findViewById(R.id.user_vip);
        editButton = (TextView) findViewById(R.id.tvEdit);


        // The VIP row is hidden and takes no space when AppConfig.vipEnabled is false.
        payVipLayout.setVisibility(AppConfig.vipEnabled ? View.VISIBLE : View.GONE);
    }


    @Override
    public void initData() {
        // Loading, an empty URL and failure all show the default user icon. Images are cached in
        // memory and on disk and decoded as ARGB_4444, which uses half the memory of ARGB_8888,
        // then drawn by RoundedDisplayer.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_icon_defulte)
                .showImageForEmptyUri(R.drawable.user_icon_defulte)
                .showImageOnFail(R.drawable.user_icon_defulte)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .displayer(new RoundedDisplayer(0))
                .build();

        user = UserManager.getUser();
        if (UserManager.isLogin()) {
            showViews(editButton, nameView, idView);
            loginButton.setVisibility(View.GONE);
            // A missing or empty nickname shows a prompt text in its place; the ID line is set
            // either way.
            if (!TextUtils.isEmpty(user.nickName)) {
                nameView.setText(user.nickName);
                idView.setText("ID:" + user.userName);
            } else {
                nameView.setText("请修改昵称");
                idView.setText("ID:" + user.userName);
            }

            ImageLoader.getInstance().displayImage(UserManager.getAvatarUrl(), avatarView, displayOptions);

            // "1".equals keeps a null isVip from throwing and treats it as non-VIP.
            if ("1".equals(user.isVip)) {
                vipBadge.setVisibility(View.VISIBLE);
            } else {
                vipBadge.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps these views' space in the layout while signed out.
            editButton.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            idView.setVisibility(View.INVISIBLE);
            // The avatar is still loaded when signed out; the display options show the default
            // icon if the URL is empty or fails.
            ImageLoader.getInstance().displayImage(UserManager.getAvatarUrl(), avatarView, displayOptions);
        }

    }


    @Override
    public void initListener() {
        loginButton.setOnClickListener(clickListener);
        payVipLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        // Settings is opened for a result so a RESULT_OK return refreshes the profile; the cast
        // requires context to be an Activity.
        findViewById(R.id.mine_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MsSettingActivity.class);
                ((Activity) context).startActivityForResult(intent,settingRequestCode);
            }
        });
    }


    private class MineClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            Intent intent;
            // Each branch returns after its action, so one click runs a single action; signed-out
            // users are sent to login instead of editing or buying VIP.
            if (v == avatarView || v == editButton) {
                if (UserManager.isLogin()) {
                    // Editing reports back under loginRequestCode, so a successful edit refreshes
                    // the profile through onActivityResult.
                    intent = new Intent(context, UserEditActivity.class);
                    ((Activity) context).startActivityForResult(intent,loginRequestCode);
                    return;
                } else {
                    openLogin();
                    return;
                }
            }
            if (v == loginButton) {
                openLogin();
                return;
            }
            if (v == payVipLayout) {
                if (UserManager.isLogin()) {
                    // The VIP screen also reports back under loginRequestCode; a RESULT_OK
                    // refreshes the profile.
                    intent = new Intent(context, ActionVipActivity.class);
                    ((Activity) context).startActivityForResult(intent,loginRequestCode);
                } else {
                    openLogin();
                }
                return;
            }
            if (v == commentLayout) {
                AppHelper.openMarket(context);
                return;
            }

            if (v == aboutLayout) {
                intent = new Intent(context, AboutActivity.class);
                context.startActivity(intent);
                return;
            }
            if (v == feedbackLayout) {
                FeedbackAgent agent = new FeedbackAgent(context);
                agent.b();

                // The feedback title text is built from AppConfig.appName.
                String title = "来自" + AppConfig.appName + "端";
                agent.a().a(title);
                return;
            }
        }
    }

    /**
     * Repaints name and ID from the cached user at once, then asks UserApi for fresh data by phone
     * number and channel. The callback compares the fresh data with the cached copy, saves it and
     * repaints. Signed-out users only get the signed-out views.
     */
    public void refreshUserInfo() {
        user = UserManager.getUser();
        if (UserManager.isLogin()) {
            showViews(editButton, nameView, idView);
            loginButton.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(user.nickName)) {
                nameView.setText(user.nickName);
            } else {
                nameView.setText("请修改昵称");
            }
            idView.setText("ID:" + user.userName);

            // A null isVip or non-numeric coins only skips the matching toast. Any other exception
            // inside the callback is caught and printed; then the views keep the cached values and
            // the fetched user is not saved.
            UserApi.fetchUserInfo(user.phoneNumber, AppConfig.channel, "mobile", new ObjectCallback() {
                @Override
                public void onResult(Object result) {
                    try {
                        MissUser muse = (MissUser) result;
                        // A cached user counts as VIP when isVip is set and not "0"; then only a
                        // later expirytime means a renewal, e.g. 1000 cached versus 2000 fetched.
                        // Otherwise a fetched isVip of "1" means a new purchase.
                        if (user.isVip != null && !user.isVip.equals("0")) {
                            if (muse.expirytime > user.expirytime) {
                                ToastUtils.showNewToast("会员续费成功！");
                            }
                        } else {
                            if ("1".equals(muse.isVip)) {
                                ToastUtils.showNewToast("会员购买成功！");
                            }
                        }

                        try {
                            // Coins are strings compared as integers, e.g. cached "100" and
                            // fetched "150" toast a successful top-up; a non-numeric value skips
                            // only this check.
                            if (Integer.parseInt(user.coins) < Integer.parseInt(muse.coins)) {
                                ToastUtils.showNewToast("充值成功！");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Saving before repainting means the user re-read below is the fetched
                        // one, and later reads of UserManager see it too.
                        UserManager.setLoginType("phone");
                        UserManager.saveUser(muse);

                        user = UserManager.getUser();

                        if (user.nickName != null && !user.nickName.equals("")) {
                            nameView.setText(user.nickName);
                        } else {
                            nameView.setText("请修改昵称");
                        }
                        idView.setText("ID:" + user.userName);

                        ImageLoader.getInstance().displayImage(UserManager.getAvatarUrl(), avatarView, displayOptions);
                        if ("1".equals(user.isVip)) {
                            vipBadge.setVisibility(View.VISIBLE);
                        } else {
                            vipBadge.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Checked right after the request is issued, whatever its outcome. The popup shows
            // only when check_info holds a non-empty value and firstlogin is true, which defaults
            // to false.
            if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getString("check_info"))
                    && PreferenceHelper.getInstance().getBoolean("firstlogin", false)) {
                showFirstLoginPopup(avatarView, context);
            }
        } else {
            editButton.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            idView.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(UserManager.getAvatarUrl(), avatarView, displayOptions);
        }
    }


    /**
     * Opens the login screen for a result under loginRequestCode, so a successful login refreshes
     * this screen.
     */
    protected void openLogin() {
        Intent intent = new Intent(context, MsLoginActivity.class);
        ((Activity) context).startActivityForResult(intent,loginRequestCode);
    }


    /**
     * Passing 0 as roundPixels makes cornerRadius 0, so the source rectangle covers the whole
     * bitmap; display swaps in a RoundedDrawable instead of the library's own drawable.
     */
    private class RoundedDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
        public RoundedDisplayer(int roundPixels) {
            super(roundPixels);
        }

        @Override
        public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius));
        }

        public class RoundedDrawable extends Drawable {
            private final RectF rect = new RectF();
            private final int inset = 0;
            private final BitmapShader shader;
            private final Paint paint;
            private RectF sourceRect;

            /**
             * sourceRect trims cornerRadius pixels from each edge of the bitmap; with radius 0 on
             * a 120x80 bitmap it is (0, 0, 120, 80).
             */
            public RoundedDrawable(Bitmap bitmap, int cornerRadius) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                sourceRect = new RectF(cornerRadius, cornerRadius, bitmap.getWidth() - cornerRadius,
                        bitmap.getHeight() - cornerRadius);
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);
            }

            @Override
            public void draw(Canvas canvas) {
                // Radii of half the width and half the height turn the rounded rectangle into an
                // oval that fills the bounds, a circle when the view is square.
                canvas.drawRoundRect(rect, rect.width() / 2, rect.height() / 2, paint);
            }

            @Override
            public int getOpacity() {
                // The area outside the oval is transparent, so the drawable cannot report itself
                // as opaque.
                return PixelFormat.TRANSLUCENT;
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
                paint.setColorFilter(cf);
            }

            /**
             * Each bounds change maps sourceRect onto the new rect with FILL, which scales each
             * axis separately. For example, a 200x100 bitmap in 100x100 bounds is scaled 0.5 in
             * width and 1 in height, then shown as a circle of radius 50.
             */
            @Override
            protected void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);
                rect.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
                Matrix shaderMatrix = new Matrix();
                shaderMatrix.setRectToRect(sourceRect, rect, Matrix.ScaleToFit.FILL);
                shader.setLocalMatrix(shaderMatrix);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the views as they are.
        if ((requestCode == loginRequestCode || requestCode == settingRequestCode || requestCode == payRequestCode)
                && resultCode == RESULT_OK) {
            refreshUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The vip_pay value is set to "end" before refreshing, so each "start" value triggers one
        // refresh on resume.
        if ("start".equals(PreferenceHelper.getInstance().getString("vip_pay"))) {
            PreferenceHelper.getInstance().putString("vip_pay", "end");
            refreshUserInfo();
        }
    }

    /**
     * Static, so it is shared across instances and outlives this activity; the popup button
     * listeners dismiss whichever popup it holds at click time.
     */
    public static PopupDialog firstLoginPopup;
}
