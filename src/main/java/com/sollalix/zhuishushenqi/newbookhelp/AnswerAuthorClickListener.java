/*
 * Finds which answer row a clicked avatar belongs to and hands that answer's author id to
 * HeaderAuthorClickListener.openProfile with the adapter's context.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.NewBookHelpAnswers;

/**
 * An answerer's avatar: the signed-in user's own avatar opens their profile. The answer is the
 * list row that holds the avatar.
 */
final class AnswerAuthorClickListener implements View.OnClickListener {
    private AnswerDetailAdapter adapter;

    AnswerAuthorClickListener(AnswerDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ViewParent parent = v.getParent();
        // Climbs the view tree until the enclosing list is found; an avatar outside any
        // AdapterView stops here with no action.
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return;
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(v);
        // A view that no longer maps to a list row yields INVALID_POSITION, so such clicks are
        // ignored.
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        Object item = list.getItemAtPosition(position);
        // Items of any other type fail the check, and an answer without an author is skipped.
        if (item instanceof NewBookHelpAnswers.AnswersBean && ((NewBookHelpAnswers.AnswersBean) item).getAuthor() != null) {
            HeaderAuthorClickListener.openProfile(adapter.context,
                    ((NewBookHelpAnswers.AnswersBean) item).getAuthor().get_id());
        }
    }
}
