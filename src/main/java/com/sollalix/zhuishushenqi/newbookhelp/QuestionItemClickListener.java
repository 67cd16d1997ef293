/*
 * Opens the question detail screen when a whole list row is tapped, and records an analytics event
 * for modes 0 to 3. The intent carries the question id, the answer count, the row position and,
 * when present, the author id. The screen is started for a result with request code 101 on the
 * adapter's Activity, so the returned result can be matched to the row through pos.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class QuestionItemClickListener
  implements View.OnClickListener
{
  private BookHelpItemAdapter adapter;
  private NewBookHelpQuestonBean.QuestionsBean question;
  /**
   * The row position passed in by update, sent as the pos extra.
   */
  private int position;

  QuestionItemClickListener(BookHelpItemAdapter paramBookHelpItemAdapter, NewBookHelpQuestonBean.QuestionsBean paramQuestionsBean, int paramInt)
  {
    this.adapter = paramBookHelpItemAdapter;
    this.question = paramQuestionsBean;
    this.position = paramInt;
  }

  public final void onClick(View paramView)
  {
    // The tap is ignored while BookHelpIndexActivity's userTouched flag is set, the same guard
    // that AnswerClickListener uses.
    if (((this.adapter.context instanceof BookHelpIndexActivity)) && (((BookHelpIndexActivity)this.adapter.context).userTouched)) return;
    Intent localIntent = new Intent(this.adapter.context, BookHelpQuestionDetailActivity.class);
    localIntent.putExtra("questionId", this.question.getId());
    localIntent.putExtra("answerCount", this.question.getAnswerCount());
    localIntent.putExtra("pos", this.position);
    if (this.question.getAuthor() != null)
      localIntent.putExtra("questionUser", this.question.getAuthor().get_id());
    BookHelpItemAdapter localBookHelpItemAdapter = this.adapter;
    // The adapter's Activity is used rather than its context because only an Activity can start
    // another for a result; if that field is null, this call throws.
    localBookHelpItemAdapter.activity.startActivityForResult(localIntent, 101);
    Context localContext;
    String str;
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
