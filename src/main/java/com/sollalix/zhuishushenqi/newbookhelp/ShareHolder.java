/*
 * Share callback for the answer detail page. When a platform is picked, it reads the answer from
 * the activity at that moment and hands ShareHelper.share the title, the content after a helper
 * call, the share link, the icon and the platform type. It also passes a ShareActionListener built
 * on this holder. The activity itself is reached through the nested Owner.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.ShareDialog;
import com.sollalix.zhuishushenqi.util.ShareHelper;

/**
 * The share target chosen for an answer: shares the answer's question title, text and link.
 */
final class ShareHolder implements ShareDialog.ShareListener {
    final Owner owner;

    ShareHolder(BookHelpAnswerDetailActivity activity) {
        this.owner = new Owner(activity);
    }

    @Override
    public final void onShareSelected(int platType) {
        // With no answer loaded there is nothing to share, so the chosen platform is dropped.
        if (owner.activity.answer == null) {
            return;
        }
        ShareHelper.share(owner.activity, owner.activity.answer.getTitle(),
                com.handmark2.pulltorefresh.library.internal.e.s(owner.activity.answer.getContent()),
                owner.activity.answer.getShareLink(), owner.activity.answer.getShareIcon(), platType,
                new ShareActionListener(this));
    }

    /** The screen whose answer is shared. */
    static final class Owner {
        /**
         * This is the only link back to the screen; ShareHolder reads the answer through it on
         * every pick.
         */
        final BookHelpAnswerDetailActivity activity;

        Owner(BookHelpAnswerDetailActivity activity) {
            this.activity = activity;
        }
    }
}
