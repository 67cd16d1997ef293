/*
 * Click handler for the single button of an empty my-book-help list; the fragment's tagIndex picks
 * the target, with 0 opening the ask page and any other index opening the question index.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

/**
 * The button of an empty my-book-help list: with no questions of one's own, ask one; with no
 * followed questions, browse the questions.
 */
final class EmptyButtonClickListener implements View.OnClickListener {
    private MyBookHelpFragment fragment;

    EmptyButtonClickListener(MyBookHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // A fragment detached from its activity has no context to build the Intent, so the click
        // is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.tagIndex == 0) {
            fragment.startActivity(new Intent(fragment.getActivity(), AddQuestionActivity.class));
        } else {
            fragment.startActivity(BookHelpIndexActivity.createIntent(fragment.getActivity()));
        }
    }
}
