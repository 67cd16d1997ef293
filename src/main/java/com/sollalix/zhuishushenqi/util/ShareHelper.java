/*
 * Shares a title, text, link and image through ShareSDK to the platform picked by platType, or
 * copies the link to the clipboard. A null context returns early, and null strings become empty.
 * The switch then builds either a OnekeyShare or a Platform with ShareParams for that code and
 * passes the caller's listener along, so results arrive on that listener. Codes outside the listed
 * ones do nothing and never call the listener, and NullPointerExceptions thrown inside the switch
 * are printed rather than rethrown.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

public final class ShareHelper
{
    /**
     * Created when the class loads, so it binds to the Looper of the thread that first uses
     * ShareHelper; that thread must have one.
     */
    private static Handler handler = new Handler();
    
    /**
     * 分享
     * 
     * @param context
     *            为null时不分享
     * @param title
     *            分享标题
     * @param content
     *            分享内容
     * @param url
     *            分享链接
     * @param source
     *            分享图片链接
     * @param platType
     *            0新浪微博，1微信，2微信朋友圈，3QQ，4QQ空间，5复制链接
     * @param callback
     *            分享监听
     */
    public static void share(Context context, String title, String content, String url, String source, int platType, PlatformActionListener callback)
    {
        if (context == null)
        {
            return;
        }
        try
        {
            // Nulls are replaced with empty strings so the concatenation below never produces the
            // text null.
            if (title == null)
            {
                title = "";
            }
            
            if (url == null)
            {
                url = "";
            }
            
            if (content == null)
            {
                content = "";
            }
            
            if (source == null)
            {
                source = "";
            }
            
            OnekeyShare oks;
            switch (platType)
            {
            case 0:
                /**
                 * 新浪微博 <br>
                 * 1. 分享的内容是title+content+url <br>
                 * 2. 超过140个字，截取前130个字 <br>
                 * 3. silent=true不显示编辑框
                 */
                String shareContent = content + url;
                shareContent = "" + title + "" + shareContent;
                // Only text longer than 140 chars is cut, to its first 130: a 150-char message is
                // sent as 130 chars, while one of exactly 140 goes out whole.
                if (shareContent.length() > 140)
                {
                    shareContent = shareContent.substring(0, 130) + "";
                }
                oks = new OnekeyShare();
                // 新浪微博的内容只配置text 即可
                oks.setText(shareContent);
                oks.setSilent(true);
                oks.setPlatform(SinaWeibo.NAME);
                oks.setUrl("");
                oks.setCallback(callback);
                oks.show(context);
                break;

            case 1:
                // When this check returns false, a toast is shown and the method returns without
                // sharing or calling the listener.
                if (!com.handmark2.pulltorefresh.library.internal.e.f(context, "com.tencent.mm"))
                {
                    AppManager.showToast(context, "");
                    return;
                }
                /** 含有Wechat关键字的平台需求都要本地检查是否安装微信 */
                Platform weiXin = ShareSDK.getPlatform("Wechat");
                ShareParams params = new ShareParams();
                params.setTitle(title);
                params.setText(content);
                params.setShareType(4);
                
                params.setUrl(url);
                params.setImageUrl(source);
                weiXin.setPlatformActionListener(callback);
                weiXin.share(params);
                break;
            case 2:
                if (!com.handmark2.pulltorefresh.library.internal.e.f(context, "com.tencent.mm"))
                {
                    AppManager.showToast(context, "");
                    return;
                }
                /** 含有WechatMoments关键字的平台需求都要本地检查是否安装微信 */
                Platform weixinCircle = ShareSDK.getPlatform("WechatMoments");
                ShareParams weixinCircleParams = new ShareParams();
                // This branch sends content as the title and sets no separate text, unlike code 1.
                weixinCircleParams.setTitle(content);
                weixinCircleParams.setShareType(4);
                weixinCircleParams.setUrl(url);
                weixinCircleParams.setImageUrl(source);
                weixinCircle.setPlatformActionListener(callback);
                weixinCircle.share(weixinCircleParams);
                break;
            case 5:
                
                /** 复制到粘贴部 */
                String copyContent = url;
                // The copy happens synchronously, so success is reported at once by calling
                // onComplete with a null platform, action 0 and null results. A null callback
                // throws NullPointerException here, which the catch below prints after the copy is
                // done.
                AppUtil.copyToClipboard(context, copyContent);
                PlatformActionListener copyListener = callback;
                copyListener.onComplete(null, 0, null);
                break;
            case 4:

                OnekeyShare oksQzone = new OnekeyShare();
                oksQzone.setTitle(title);
                oksQzone.setTitleUrl(url);
                oksQzone.setText(content);
                oksQzone.setImageUrl(source);
                oksQzone.setSite("");
                oksQzone.setSiteUrl("");
                oksQzone.setSilent(true);
                oksQzone.setPlatform(QZone.NAME);
                oksQzone.setCallback(callback);
                oksQzone.show(context);
                break;
                
            case 3:
                
                OnekeyShare oksQQ = new OnekeyShare();
                oksQQ.setTitle(title == null ? "" : title);
                oksQQ.setTitleUrl(url == null ? "" : url);
                oksQQ.setText(content == null ? "" : content);
                oksQQ.setImageUrl(source == null ? "" : source);
                oksQQ.setSilent(true);
                oksQQ.setPlatform(QQ.NAME);
                oksQQ.setCallback(callback);
                // The runnable gets the callback and is posted on the static handler to run 5000
                // ms later, before the share is shown; nothing in this method removes it.
                handler.postDelayed(new ShareTimeoutRunnable(callback), 5 * 1000);
                oksQQ.show(context);
                break;
            default:
                break;
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }
    
}
