/*
 * Opens BookHelpQuestionDetailActivity when a row's answer count is tapped. It passes the question
 * id, the answer count and, when present, the author id, and then records an analytics event.
 * Unlike QuestionItemClickListener, it uses startActivity, so no result comes back and no position
 * is sent; it also has no userTouched guard.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class QuestionDetailClickListener
  implements View.OnClickListener
{
  private BookHelpItemAdapter adapter;
  private NewBookHelpQuestonBean.QuestionsBean question;

  QuestionDetailClickListener(BookHelpItemAdapter paramBookHelpItemAdapter, NewBookHelpQuestonBean.QuestionsBean paramQuestionsBean)
  {
    this.adapter = paramBookHelpItemAdapter;
    this.question = paramQuestionsBean;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.adapter.context, BookHelpQuestionDetailActivity.class);
    localIntent.putExtra("questionId", this.question.getId());
    localIntent.putExtra("answerCount", this.question.getAnswerCount());
    // questionUser is left out when the question has no author, so the receiving screen may find
    // the extra missing.
    if (this.question.getAuthor() != null)
      localIntent.putExtra("questionUser", this.question.getAuthor().get_id());
    BookHelpItemAdapter localBookHelpItemAdapter = this.adapter;
    localBookHelpItemAdapter.context.startActivity(localIntent);
    Context localContext;
    String str;
    // Each mode from 0 to 3 records an event; any other value records none.
    switch (this.adapter.mode)
    {
    default:
      break;
    case 0:
      localContext = this.adapter.context; str = "";
      UmengEvents.recordNewBookHelp(localContext, str);
      break;
    case 1:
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
}
