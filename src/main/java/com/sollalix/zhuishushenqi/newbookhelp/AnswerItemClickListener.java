/*
 * Builds the intent for the answer detail screen from the adapter's context and the answer
 * captured when the listener was made.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.NewBookHelpAnswers;

/**
 * An answer of the question page, or its comment count: opens the answer with its comments.
 */
final class AnswerItemClickListener implements View.OnClickListener {
    private AnswerDetailAdapter adapter;
    private NewBookHelpAnswers.AnswersBean answer;

    AnswerItemClickListener(AnswerDetailAdapter adapter, NewBookHelpAnswers.AnswersBean answer) {
        this.adapter = adapter;
        this.answer = answer;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.context, BookHelpAnswerDetailActivity.class);
        intent.putExtra("answerId", answer.getId());
        // BookHelpAnswerDetailActivity reads this extra with getIntExtra and falls back to 0 when
        // it is missing.
        intent.putExtra("answerCount", adapter.answerType);
        adapter.context.startActivity(intent);
    }
}
