/*
 * Opens BookHelpSearchActivity with the tapped tag's name in the "tag" extra. The adapter
 * constructor only takes the adapter's context and delegates to the context constructor.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.QuestionDetailBean;

/**
 * A question's tag: searches the questions with that tag.
 */
final class TagClickListener implements View.OnClickListener {
    private Context context;
    private QuestionDetailBean.QuestionBean.TagListBean tag;

    TagClickListener(BookHelpItemAdapter adapter, QuestionDetailBean.QuestionBean.TagListBean tag) {
        this(adapter.context, tag);
    }

    /**
     * The context given here is kept for the listener's lifetime and is the one that starts the
     * search screen.
     */
    TagClickListener(Context context, QuestionDetailBean.QuestionBean.TagListBean tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, BookHelpSearchActivity.class);
        intent.putExtra("tag", tag.getName());
        context.startActivity(intent);
    }
}
