/*
 * Share dialog listener that carries the page's title, text, link and icon and shares them through
 * the package's ShareHelper once a platform is chosen.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.ui.ShareDialog;

/**
 * Shares what the page asked to share to the platform picked in the share dialog.
 */
final class H5ActionbarShareListener implements ShareDialog.ShareListener
{
  private final H5ActionbarWebViewActivity activity;
  private final String title;
  private final String content;
  private final String link;
  private final String icon;

  H5ActionbarShareListener(H5ActionbarWebViewActivity activity, String title, String content, String link, String icon)
  {
    this.activity = activity;
    this.title = title;
    this.content = content;
    this.link = link;
    this.icon = icon;
  }

  @Override
  public final void onShareSelected(int shareType)
  {
    // Uses the ShareHelper of this package, not the util one H5BaseWebViewActivity calls. A new
    // helper is built for each choice.
    new ShareHelper(this.activity).share(this.title, this.content, this.link, this.icon, shareType);
  }
}
