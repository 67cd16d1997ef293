/*
 * Click handler for the asker's avatar on a question page. When tapped, it reads the activity's
 * authorId and passes it to openProfile, which opens the profile editor only when that id belongs
 * to the signed-in user. Taps on anyone else's avatar do nothing.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.user.ModifyUserInfoActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * The asker's avatar: the signed-in user's own avatar opens their profile.
 */
final class HeaderAuthorClickListener implements View.OnClickListener {
    private BookHelpQuestionDetailActivity activity;

    HeaderAuthorClickListener(BookHelpQuestionDetailActivity activity) {
        this.activity = activity;
    }

    /** Opens the profile of userId when that is the signed-in user. */
    static void openProfile(Context context, String userId) {
        if (AppUtil.isCurrentUser(userId)) {
            context.startActivity(ModifyUserInfoActivity.createIntent(context, 0L));
        }
    }

    @Override
    public final void onClick(View v) {
        // authorId is read at click time, not at construction, so a later value set on the
        // activity is used.
        openProfile(activity, activity.authorId);
    }
}
