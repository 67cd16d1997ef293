/*
 * Handles a tap on the add-answer area of a question row that has no best answer. A logged-in user
 * is sent to AddAnswerActivity with the question id, and then an analytics event may be recorded
 * depending on the adapter's mode. Anyone not logged in is sent to the login screen instead, and
 * nothing is recorded. The adapter supplies both the Context used to start activities and the
 * mode.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class AddAnswerClickListener
  implements View.OnClickListener
{
  private BookHelpItemAdapter adapter;
  private NewBookHelpQuestonBean.QuestionsBean question;

  AddAnswerClickListener(BookHelpItemAdapter paramBookHelpItemAdapter, NewBookHelpQuestonBean.QuestionsBean paramQuestionsBean)
  {
    this.adapter = paramBookHelpItemAdapter;
    this.question = paramQuestionsBean;
  }

  public final void onClick(View paramView)
  {
    if (AppUtil.isLoggedIn())
    {
      Intent localIntent = new Intent(this.adapter.context, AddAnswerActivity.class);
      localIntent.putExtra("questionId", this.question.getId());
      BookHelpItemAdapter localBookHelpItemAdapter = this.adapter;
      localBookHelpItemAdapter.context.startActivity(localIntent);
      int i = this.adapter.mode;
      Context localContext;
      String str;
      // Modes 0, 2 and 3 record an event; mode 1 and any other value record nothing.
      switch (i)
      {
      default:
        break;
      case 0:
        localContext = this.adapter.context; str = "";
        UmengEvents.recordNewBookHelp(localContext, str);
        break;
      case 2:
        localContext = this.adapter.context; str = "";
        UmengEvents.recordNewBookHelp(localContext, str);
        break;
      case 3:
        localContext = this.adapter.context; str = "";
        UmengEvents.recordNewBookHelp(localContext, str);
      }
    }
    else
    {
      this.adapter.context.startActivity(AuthLoginActivity.createIntent(this.adapter.context));
    }
  }
}
