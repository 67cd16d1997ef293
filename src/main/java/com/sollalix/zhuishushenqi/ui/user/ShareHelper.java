/*
 * Binds util.ShareHelper.share to one activity. Every call passes a new ShareActionListener
 * holding this helper, through which the listener can reach the activity.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.app.Activity;

/**
 * Shares from a user screen; a cancelled or failed share is reported on that screen.
 */
final class ShareHelper
{
  final Activity activity;

  ShareHelper(Activity activity)
  {
    this.activity = activity;
  }

  /** platType as in util.ShareHelper: 0 Weibo, 1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 copy link. */
  void share(String title, String content, String url, String imageUrl, int platType)
  {
    com.sollalix.zhuishushenqi.util.ShareHelper.share(this.activity, title, content, url, imageUrl, platType,
        new ShareActionListener(this));
  }
}
