/*
 * Shows one answer and pages through its comments. onCreate reads the extras, builds the list with
 * the answer header, wires the share, retry and edit handlers, registers on the event bus, then
 * starts DetailTask. A successful DetailTask fills the header through showAnswer and then starts
 * the first CommentsTask. Each CommentsTask appends its page to comments, stores the reply's next
 * cursor and installs a scroll listener only while more pages can follow. The static helpers let
 * the listener classes drive reloads and sharing, and a posted-answer event triggers a full
 * reload.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PostAnswerSuccessEvent;
import com.sollalix.zhuishushenqi.model.AnswerCommentList;
import com.sollalix.zhuishushenqi.model.NewbookHelpAnswerDetail;
import com.sollalix.zhuishushenqi.model.PostComment;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.CircularSmartImageView;
import com.sollalix.zhuishushenqi.ui.ShareDialog;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatUtil;
import com.sollalix.zhuishushenqi.widget.LinkifyTextView;
import com.sollalix.zhuishushenqi.widget.ScrollLoadListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One answer of a book-help question, with its book cards and its comments page by page; the
 * answer can be shared, and its author can edit it. Extras: answerId, answerCount (the question's
 * answer count).
 */
public class BookHelpAnswerDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The id of the answer to show; it is also the key for every comment page request.
     */
    String answerId;
    int answerCount;
    /**
     * Null when no user is logged in; it is then passed as null to the detail request.
     */
    String token;
    View rootView;
    /**
     * Holds the latest comment task; each new page request replaces it.
     */
    AsyncTask loadTask;
    /**
     * Created only when the SDK supports sharing, so it stays null otherwise.
     */
    Dialog shareDialog;
    /**
     * Set by showAnswer and null until the detail arrives, which is what the share and edit
     * handlers check.
     */
    NewbookHelpAnswerDetail.AnswerBean answer;
    /**
     * The paging cursor from the last comment reply; null asks for the first page.
     */
    String next;
    private ScrollLoadListView listView;
    private View headerView;
    private TextView emptyText;
    private TextView commentEmptyText;
    private CommentAdapter adapter;
    /**
     * All comments loaded so far, in arrival order; the adapter is given this same list after each
     * page.
     */
    private List<PostComment> comments = new ArrayList<PostComment>();

    /** Loads a page of comments: the first page when refresh is set, else the page after the last one. */
    static void loadAnswers(BookHelpAnswerDetailActivity activity, boolean refresh) {
        // Clearing the cursor and the list first keeps a refresh from mixing old comments with new
        // ones.
        if (refresh) {
            activity.next = null;
            activity.comments.clear();
        }
        // The task starts with the cursor as it stands, so a call without refresh fetches the page
        // after the last reply.
        activity.loadTask = activity.new CommentsTask().start(activity.answerId, activity.next);
    }

    /** Loads the answer again after a failure. */
    static void retryLoad(BookHelpAnswerDetailActivity activity) {
        // Hides the error text and shows the spinner before the request, because DetailTask's
        // result hides the spinner again.
        activity.emptyText.setVisibility(View.GONE);
        activity.rootView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        // Reloads the answer itself; on success DetailTask also reloads the comments from the
        // first page.
        activity.new DetailTask().start(activity.answerId, activity.token);
    }

    /** Offers the share targets for the answer, once it is loaded. */
    static void performShare(BookHelpAnswerDetailActivity activity) {
        // Without a loaded answer there is nothing to share, so the call does nothing.
        if (activity.answer != null) {
            activity.shareDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is kept because both tasks look up the spinner on it later.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_bookhelp_answer_detail, null, false);
        setContentView(rootView);
        initActionBar("");
        answerId = getIntent().getStringExtra("answerId");
        // Defaults to 0 when the caller omits the extra.
        answerCount = getIntent().getIntExtra("answerCount", 0);
        // The token is read only here, so logging in later does not update it for this screen.
        if (AppUtil.isLoggedIn()) {
            token = AppUtil.getAccount().getToken();
        }
        listView = (ScrollLoadListView) findViewById(R.id.answer_comment_list);
        headerView = LayoutInflater.from(this).inflate(R.layout.newbookhelp_answer_detail_header, null, false);
        // The header is added before setAdapter so it shows above the comment rows.
        listView.addHeaderView(headerView);
        adapter = new CommentAdapter(LayoutInflater.from(this));
        listView.setAdapter(adapter);
        emptyText = (TextView) findViewById(R.id.voucher_empty_text);
        emptyText.setOnClickListener(new AnswerDetailRetryListener(this));
        commentEmptyText = (TextView) headerView.findViewById(R.id.comment_empty_text);
        commentEmptyText.setOnClickListener(new ReloadClickListener(this, commentEmptyText));
        View shareButton = headerView.findViewById(R.id.resort_share);
        // Without SDK share support the dialog is never built and the button is hidden.
        if (ZSReaderSDK.get().isSupportShare()) {
            shareDialog = new ShareDialog(this, new ShareHolder(this)).createDialog();
            shareButton.setOnClickListener(new ShareDialogClickListener(this));
        } else {
            shareButton.setVisibility(View.GONE);
        }
        // Clicks land in onClick; showAnswer decides whether this button is visible.
        headerView.findViewById(R.id.answer_edit).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so answer-posted events reach this screen
        // for its whole life.
        BusProvider.getInstance().register(this);
        // The first load; comments follow only after it succeeds.
        new DetailTask().start(answerId, token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus drops its reference to the destroyed
        // activity.
        BusProvider.getInstance().unregister(this);
    }

    /** The author's edit button: opens the answer in the answer editor. */
    @Override
    public void onClick(View v) {
        // Before the detail arrives there is no answer to edit.
        if (answer == null) {
            return;
        }
        Intent intent = new Intent(this, AddAnswerActivity.class);
        // The editor receives this answer's question id, current text and answer id.
        intent.putExtra("questionId", answer.getQuestion());
        intent.putExtra("myAnswer", answer.getContent());
        intent.putExtra("myAnswerId", answer.getId());
        startActivity(intent);
    }

    @com.squareup.otto.Subscribe
    public void onPostAnswerSuccessEvent(PostAnswerSuccessEvent event) {
        // Any posted-answer event reloads this answer and its comments, so an edit made from here
        // shows on return.
        retryLoad(this);
    }

    private void showAnswer(NewbookHelpAnswerDetail.AnswerBean bean) {
        // Stored first so share and edit work as soon as the header is filled.
        answer = bean;
        // The action bar gets an empty string for a null title, while the header view takes the
        // raw value.
        setBaseTitle(bean.getTitle() != null ? bean.getTitle() : "");
        ((TextView) headerView.findViewById(R.id.title)).setText(bean.getTitle());
        NewbookHelpAnswerDetail.AnswerBean.AuthorBean author = bean.getAuthor();
        LinkifyTextView content = (LinkifyTextView) headerView.findViewById(R.id.answer_desc);
        // Without an author, the avatar, name and edit button keep their layout defaults.
        if (author != null) {
            ((CircularSmartImageView) headerView.findViewById(R.id.author_avator))
                    .setImageUrl(ApiService.IMG_BASE_URL + author.getAvatar() + "-avatars", R.drawable.avatar_default);
            ((TextView) headerView.findViewById(R.id.author)).setText(author.getNickname());
            // Only the answerer's id is passed; the question-author slot is null.
            content.setQuestionUserAndAnswerUser(null, author.get_id());
            // The edit button shows only when the author is the current user.
            headerView.findViewById(R.id.answer_edit)
                    .setVisibility(AppUtil.isCurrentUser(author.get_id()) ? View.VISIBLE : View.GONE);
        }
        ((TextView) headerView.findViewById(R.id.publish_time))
                .setText(DateFormatUtil.formatDate(DateFormatUtil.parseDate(bean.getCreated())));
        // The answer text passes through e.s before it is linkified.
        content.setLinkifyText(com.handmark2.pulltorefresh.library.internal.e.s(bean.getContent()), false, true);
        ((TextView) headerView.findViewById(R.id.prise_count))
                .setText(com.handmark2.pulltorefresh.library.internal.e.g(bean.getUpvoteCount()));
        ((TextView) headerView.findViewById(R.id.comment)).setText(bean.getCommentCount() + "");
    }

    final class DetailTask extends BaseAsyncTask<String, Void, NewbookHelpAnswerDetail> {
        @Override
        protected NewbookHelpAnswerDetail doInBackground(String... params) {
            try {
                // Any failure, in the network or in parsing, becomes null, so onPostExecute shows
                // the error text.
                return ApiClient.getApi().fetchAnswerDetail(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(NewbookHelpAnswerDetail result) {
            super.onPostExecute(result);
            // The activity may have closed while the request ran; its views are then left alone.
            if (isFinishing()) {
                return;
            }
            rootView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            // All three checks must pass; a reply with ok false or with no answer counts as a
            // failure.
            if (result != null && result.isOk() && result.getAnswer() != null) {
                listView.setVisibility(View.VISIBLE);
                showAnswer(result.getAnswer());
                // Comments start from the first page only once the answer is shown.
                loadAnswers(BookHelpAnswerDetailActivity.this, true);
            } else {
                // The list, header included, is hidden so only the retry text remains.
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    final class CommentsTask extends BaseAsyncTask<String, Void, AnswerCommentList> {
        @Override
        protected AnswerCommentList doInBackground(String... params) {
            try {
                // Pages of 10 are requested; params[1] is the cursor, which is null for the first
                // page.
                return ApiClient.getApi().fetchAnswerComments(params[0], params[1], 10);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(AnswerCommentList result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            rootView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            // A failed page shows the comment error text and removes the scroll listener; comments
            // already loaded stay in the list.
            if (result == null || !result.isOk()) {
                commentEmptyText.setVisibility(View.VISIBLE);
                listView.setOnLastItemListener(null);
                return;
            }
            commentEmptyText.setVisibility(View.GONE);
            // A null array counts as an empty page, so the append below always works.
            PostComment[] page = result.getComments() == null ? new PostComment[0] : result.getComments();
            Collections.addAll(comments, page);
            // The whole accumulated list is handed over after each append, not just the new page.
            adapter.setItems(comments);
            next = result.getNext();
            // More pages are expected only when a full page came back and the reply gave a cursor.
            // For example, 10 comments with cursor "x" install the listener, while 7 comments or
            // an empty cursor pass null and end paging.
            boolean hasMore = page.length >= 10 && !TextUtils.isEmpty(next);
            listView.setOnLastItemListener(hasMore ? new ScrollLoadListener(BookHelpAnswerDetailActivity.this) : null);
        }
    }

    /**
     * Binds each comment to the two views that getChildViewIds lists; the setText indices follow
     * that array's order.
     */
    static final class CommentAdapter extends BaseViewAdapter<PostComment> {
        CommentAdapter(LayoutInflater inflater) {
            super(inflater, R.layout.newbookhelp_comment_item);
        }

        @Override
        protected int[] getChildViewIds() {
            return new int[]{R.id.comment_author, R.id.comment_content};
        }

        @Override
        protected void update(int position, PostComment comment) {
            // A comment without an author shows an empty name instead of failing.
            setText(0, comment.getAuthor() != null ? comment.getAuthor().getNickname() : "");
            setText(1, comment.getContent());
        }
    }
}
