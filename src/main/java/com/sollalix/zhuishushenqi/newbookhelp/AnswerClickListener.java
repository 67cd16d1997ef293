/*
 * Opens the detail screen for a question's best answer when its text is tapped in a list row,
 * passing the answer id and the question's answer count. It then records an analytics event for
 * modes 0, 1 and 3 of the owning adapter. A click does nothing at all while the host
 * BookHelpIndexActivity has its userTouched flag set.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class AnswerClickListener
  implements View.OnClickListener
{
  private BookHelpItemAdapter adapter;
  private NewBookHelpQuestonBean.QuestionsBean.BestAnswerBean bestAnswer;
  private NewBookHelpQuestonBean.QuestionsBean question;

  AnswerClickListener(BookHelpItemAdapter paramBookHelpItemAdapter, NewBookHelpQuestonBean.QuestionsBean.BestAnswerBean paramBestAnswerBean, NewBookHelpQuestonBean.QuestionsBean paramQuestionsBean)
  {
    adapter = paramBookHelpItemAdapter; bestAnswer = paramBestAnswerBean; question = paramQuestionsBean;
  }

  public final void onClick(View paramView)
  {
    // The guard applies only when the adapter's context is a BookHelpIndexActivity; under any
    // other host the click always goes through.
    if (((this.adapter.context instanceof BookHelpIndexActivity)) && (((BookHelpIndexActivity)this.adapter.context).userTouched)) return;
    Intent localIntent = new Intent(this.adapter.context, BookHelpAnswerDetailActivity.class);
    localIntent.putExtra("answerId", this.bestAnswer.getId());
    localIntent.putExtra("answerCount", this.question.getAnswerCount());
    BookHelpItemAdapter localBookHelpItemAdapter = this.adapter;
    localBookHelpItemAdapter.context.startActivity(localIntent);
    int i = this.adapter.mode;
    Context localContext;
    String str;
    // Mode 2 and unlisted modes record nothing, unlike AddAnswerClickListener, which skips mode 1
    // instead.
    switch (i)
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
    case 3:
      localContext = this.adapter.context; str = "";
      UmengEvents.recordNewBookHelp(localContext, str);
    }
  }
}
