/*
 * Click handler for reloading answers. It shows the loading spinner under the activity's root
 * view, clears the empty-state text, then calls BookHelpAnswerDetailActivity.loadAnswers with
 * false.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

final class ReloadClickListener implements View.OnClickListener{

    private BookHelpAnswerDetailActivity activity;
    private TextView emptyText;

    ReloadClickListener(BookHelpAnswerDetailActivity activity, TextView emptyText) {
        this.activity = activity;
        this.emptyText = emptyText;
    }

    @Override
    public final void onClick(View v) {
        activity.rootView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        emptyText.setText("");
        BookHelpAnswerDetailActivity.loadAnswers(activity, false);
    }
}
