/*
 * Receives the option chosen in the share dialog. It shares the source question's title, a fixed
 * text, its link and its icon through ShareHelper, with a ShareResultListener reporting the
 * outcome. Option 99 is handled separately by
 * BookHelpQuestionDetailActivity.handleExtraShareOption.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.ShareDialog;
import com.sollalix.zhuishushenqi.util.ShareHelper;

final class ShareDialogListener
  implements ShareDialog.ShareListener
{
  final ShareSource source;

  ShareDialogListener(ShareSource paramShareSource)
  {
    this.source = paramShareSource;
  }

  public final void onShareSelected(int paramInt)
  {
    if (paramInt == 99)
    {
      BookHelpQuestionDetailActivity.handleExtraShareOption(this.source.activity);
    }
    else
    {
      String str1 = this.source.question.getTitle();
      String str2 = "别再说找书难了！有这个神器还怕找不到?";
      String str3 = this.source.question.getShareLink();
      String str4 = this.source.question.getShareIcon();
      ShareResultListener localObject = new ShareResultListener(this);
      ShareHelper.share(this.source.activity, str1, str2, str3, str4, paramInt, localObject);
    }
  }
}
