/*
 * Shows a share sheet inflated from pop_share_grid, anchored to the bottom of the screen at full
 * width. It has rows for two WebpageShare targets, QQ, Qzone and opening the link in a browser,
 * and each row dismisses the dialog before acting. The three builders make the same sheet but
 * differ in which rows show and which links get a landing-page prefix. They also differ in whether
 * analytics events and fixed titles are used. animateChildren slides the top row's children into
 * place on a chained spring.
 */
package com.quavatra.base.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.quavatra.base.R;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.shopping.ui.WarpLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.List;

public class ShareDialog {

    /**
     * 弹出分享框
     */
    public static void showShareDialog(final Context context, int[] eList, String url, String title, String content, String imgUrl, QqShare.QqShareCallback callback) {
        // Rows one to three share a link made by appending the URL-encoded url to a fixed
        // landing-page prefix, while the Qzone row passes url unchanged. The two WebpageShare rows
        // are INVISIBLE, so they keep their space but are hidden and take no taps. The browser row
        // is shown.
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.pop_share_grid, null);
        final WarpLinearLayout topLayout = (WarpLinearLayout) layout.findViewById(R.id.toplayout);
        TextView tvShareCancel = (TextView) layout.findViewById(R.id.tvShareCancel);
        tvShareCancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });

        // The encoded url becomes this prefix's query value, so characters such as & inside url do
        // not split the outer query.
        final String defalutShareUrl = "https://www.landing.example/abc.html?url=";



        View layoutWx = layout.findViewById(R.id.layout1);
        layoutWx.setVisibility(View.INVISIBLE);
        layoutWx.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                final String redirectUrl = defalutShareUrl + URLEncoder.encode(url);
                WebpageShare.shareWebpage(context, 0, redirectUrl, title, content, imgUrl);
            }
        });

        View layoutFriend = layout.findViewById(R.id.layout2);
        layoutFriend.setVisibility(View.INVISIBLE);
        layoutFriend.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();

                final String redirectUrl = defalutShareUrl + URLEncoder.encode(url);
                WebpageShare.shareWebpage(context, 1, redirectUrl, title, content, imgUrl);
            }
        });

        View layoutQq = layout.findViewById(R.id.layout3);
        layoutQq.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();

                final String redirectUrl = defalutShareUrl + URLEncoder.encode(url);
                // The cast needs context to be an Activity; any other Context throws
                // ClassCastException on tap.
                QqShare.shareToQq((Activity) context, redirectUrl, title, content, imgUrl, callback);
            }
        });

        View layoutQqZ = layout.findViewById(R.id.layout4);
        layoutQqZ.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                // 现在这里不做跳转
                QqShare.shareToQzone((Activity) context, url, title, content, imgUrl, callback);
            }
        });

        // 浏览器打开
        View layout5 = layout.findViewById(R.id.layout5);
        // VISIBLE here, unlike in the other two builders.
        layout5.setVisibility(View.VISIBLE);
        layout5.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                // A url that no app can handle makes startActivity throw; the catch prints the
                // error instead of crashing on the tap.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts the slide-in on the top row's children as the sheet opens.
        animateChildren(topLayout);

        // The dialog is already showing, so the attributes are edited in place and pushed with
        // onWindowAttributesChanged. This pins the window to the bottom edge at full width, with
        // the popup animation.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(wlp);
        dialog.setContentView(layout);
    }


    /**
     * 弹出分享框
     */
    public static void showShareDialogFromView(final View v, int[] eList, String url, String title, String content, String imgUrl, QqShare.QqShareCallback callback) {
        // The same sheet, built from the view's context and without the spring animation. Here the
        // WebpageShare and QQ rows share url as given, and only the Qzone row wraps it in the
        // landing-page prefix. The browser row is GONE, which removes it from the layout.
        // v.getContext() must be an Activity for the QQ rows' casts.
        final Dialog dialog = new Dialog(v.getContext(), R.style.FullHeightDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        View layout = inflater.inflate(R.layout.pop_share_grid, null);
        TextView tvShareCancel = (TextView) layout.findViewById(R.id.tvShareCancel);
        tvShareCancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });

        View layoutWx = layout.findViewById(R.id.layout1);
        layoutWx.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v2) {
                dialog.dismiss();
                WebpageShare.shareWebpage(v.getContext(), 0, url, title, content, imgUrl);
            }
        });

        View layoutFriend = layout.findViewById(R.id.layout2);
        layoutFriend.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v2) {
                dialog.dismiss();

                WebpageShare.shareWebpage(v.getContext(), 1, url, title, content, imgUrl);
            }
        });

        View layoutQq = layout.findViewById(R.id.layout3);
        layoutQq.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v2) {
                dialog.dismiss();

                QqShare.shareToQq((Activity) v.getContext(), url, title, content, imgUrl, callback);
            }
        });

        View layoutQqZ = layout.findViewById(R.id.layout4);
        layoutQqZ.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v2) {
                dialog.dismiss();

                final String shareurl = "https://www.landing.example/abc.html?url=" + URLEncoder.encode(url);
                QqShare.shareToQzone((Activity) v.getContext(), shareurl, title, content, imgUrl, callback);
            }
        });

        // 浏览器打开
        View layout5 = layout.findViewById(R.id.layout5);
        layout5.setVisibility(View.GONE);
        layout5.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v2) {
                dialog.dismiss();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                v.getContext().startActivity(intent);
            }
        });

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(wlp);
        dialog.setContentView(layout);
    }

    /**
     * 让容器内的View，属性有所变化。
     */
    public static void animateChildren(final ViewGroup container) {
        // The arguments are main tension and friction, then attachment tension and friction for
        // the springs that each follow the one ahead in the chain. One spring is added for each
        // child present now, so children added later are not animated.
        SpringChain chainSpring = SpringChain.create(40, 6, 50, 7);

        // Each child follows the value of its own spring as a vertical offset.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = container.getChildAt(i);
            chainSpring.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    v.setTranslationY((float) spring.getCurrentValue());
                }
            });
        }

        // Put every spring at 400, then drive the control spring towards 0.
        List<Spring> springs = chainSpring.getAllSprings();
        for (int i = 0; i < springs.size(); i++) {
            // Translation is in pixels, so each child starts 400 px below its place.
            springs.get(i).setCurrentValue(400.0);
        }

        // Only the first spring gets an end value, and the chain pulls each later spring after the
        // one before it. The children therefore settle in order from first to last.
        chainSpring.setControlSpringIndex(0).getControlSpring().setEndValue(0.0);
    }

    /**
     * 弹出分享框
     */
    public static void showDefaultShareDialog(final Context context, int[] eList, final String url, final String title, final String content, final String imgUrl, final QqShare.QqShareCallback callback) {
        // The same sheet with all four share rows visible and the browser row INVISIBLE. Each
        // share tap first logs a Umeng event named for its target. The first WebpageShare row
        // replaces the caller's title and description with fixed text. The second replaces only
        // the title, and the QQ rows keep the caller's text.
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.pop_share_grid, null);
        final WarpLinearLayout topLayout = (WarpLinearLayout) layout.findViewById(R.id.toplayout);

        TextView tvShareCancel = (TextView) layout.findViewById(R.id.tvShareCancel);
        tvShareCancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });

        View layoutWx = layout.findViewById(R.id.layout1);
        layoutWx.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                MobclickAgent.onEvent(context, "wx_share");
                // These locals shadow the title and content parameters, so this row ignores the
                // caller's values.
                String title = "亲~在吗？我为你找到了一个完全免费的正版小说平台，点击就有哦~ ";
                String content = "海量免费言情小说，真正免费，不玩虚的，一起来吧!";
                WebpageShare.shareWebpage(context, 0, url, title, content, imgUrl);
            }
        });

        View layoutFriend = layout.findViewById(R.id.layout2);
        layoutFriend.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                MobclickAgent.onEvent(context, "weixin_fir_share");
                String title = "看小说，就是不要钱，海量小说，真正免费，还不快来？";
                WebpageShare.shareWebpage(context, 1, url, title, content, imgUrl);
            }
        });

        View layoutQq = layout.findViewById(R.id.layout3);
        layoutQq.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                MobclickAgent.onEvent(context, "qq_share");
                QqShare.shareToQq((Activity) context, url, title, content, imgUrl, callback);
            }
        });

        View layoutQqZ = layout.findViewById(R.id.layout4);
        layoutQqZ.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                MobclickAgent.onEvent(context, "qzone_share");
                QqShare.shareToQzone((Activity) context, url, title, content, imgUrl, callback);
            }
        });

        // 浏览器打开
        View layout5 = layout.findViewById(R.id.layout5);
        layout5.setVisibility(View.INVISIBLE);
        layout5.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();

                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        animateChildren(topLayout);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(wlp);
        dialog.setContentView(layout);
    }
}
