/*
 * Shows one comment thread. The top-level comment arrives as the "model" extra and becomes a list
 * header, and its replies are loaded under it page by page through ForumService. The user can
 * reply to the comment or to any reply, and can delete the comment if they wrote it. The shared
 * fields loading, endReached and lastTime drive paging: onScroll calls loadComments, which fetches
 * up to pageSize replies older than lastTime. On a successful delete the activity returns
 * RESULT_OK with the comment's objectId and then finishes.
 */
package com.quavatra.base.forum.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.ay;
import com.quavatra.common.AccountHelper;
import com.quavatra.common.ImageHelper;
import com.quavatra.common.ImageOptions;
import com.quavatra.common.UserHelper;
import com.quavatra.base.R;
import com.quavatra.base.answer.LoginHelper;
import com.quavatra.base.callback.ActivityHost;
import com.quavatra.base.callback.RequestCallback;
import com.quavatra.base.forum.adapter.CommentDetailAdapter;
import com.quavatra.base.forum.adapter.TimeUtil;
import com.quavatra.base.forum.data.ForumService;
import com.quavatra.base.forum.data.ImageUrlParser;
import com.quavatra.base.forum.model.CommentModel;
import com.quavatra.base.forum.view.EmojiEditText;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.ImageDownloader;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 问答的评论
 */
public class CommentDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActivityHost, RequestCallback {
    private ImageView backButton;// 返回按钮
    private TextView titleView;// 标题
    /**
     * Top-level comment shown in the header. onCreate must set it before initViews, because header
     * setup reads its user, post and content. Its objectId becomes the replyId of every reply sent
     * from this screen.
     */
    private CommentModel comment;

    private View headerView;// headerview
    private ListView listView;

    private CommentDetailAdapter adapter;// 适配器
    private TextView commentText;
    private TextView deleteView;// 删除

    /**
     * 编辑框
     */
    private EmojiEditText inputEditText;
    private TextView sendButton;

    /**
     * True while a fetch is in flight. Repeated onScroll calls then return early instead of
     * starting a second request for the same page.
     */
    private boolean loading = false;// 是否加载中
    /**
     * Once true, loadComments does nothing for the rest of the activity's life. It is set by any
     * response that is not a full page, including an empty list or an error.
     */
    private boolean endReached = false;// 是否已经加载完成
    /**
     * Paging cursor: the lastUpdateTime of the last reply in the adapter. Zero means no page has
     * been loaded yet, so the next result replaces the adapter contents instead of being appended.
     */
    private long lastTime = 0;
    private int pageSize = 10;// 每页的个数

    /**
     * Fills an avatar and name pair. When isAuthor is true it shows the default icon and empty
     * text instead of the user's avatar and name. When false it loads the avatar asynchronously
     * through ImageLoader and shows the user name.
     */
    public static void setUserInfo(ImageView imageView, TextView textView, boolean isAuthor, AVUser user) {
        if (isAuthor) {
            imageView.setImageResource(R.drawable.default_user_icon);
            textView.setText("");
        } else {
            ImageLoader.getInstance().displayImage(UserHelper.getAvatarUrl(user), imageView, ImageOptions.getDefaultOptions());
            textView.setText(UserHelper.getUserName(user));
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (ImageView) findViewById(R.id.imgBack);
        listView = (ListView) findViewById(R.id.listView);

        inputEditText = (EmojiEditText) findViewById(R.id.edittext);
        inputEditText.setIsComment(true);
        sendButton = (TextView) inputEditText.findViewById(R.id.send);

        // The header reuses the row layout (comment_detail_adapter) with its divider made visible,
        // so the top comment looks like a row but sits above the replies.
        headerView = getLayoutInflater().inflate(R.layout.comment_detail_adapter, null);
        headerView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        // Because && binds tighter than ?:, isAuthor is the post's anonymous flag only when the
        // commenter is non-null and e() of the commenter equals e() of the post's author, and
        // false otherwise. So the header hides the identity only for the post's own author on an
        // anonymous post. comment.post and comment.post.user must be non-null here.
        setUserInfo((ImageView) headerView.findViewById(R.id.icon), (TextView) headerView.findViewById(R.id.name),
                comment.user != null && comment.user.e().equals(comment.post.user.e()) ? comment.post.anonymous : false, comment.user);

        // The header is added before setAdapter. From here on, list position 0 is the header and
        // adapter item n sits at position n + 1, which onItemClick relies on.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter = new CommentDetailAdapter());

        loadHeaderText();
        ((TextView) headerView.findViewById(R.id.date)).setText(TimeUtil.formatTime(comment.lastUpdateTime));

        commentText = (TextView) headerView.findViewById(R.id.text);
        commentText.setVisibility(View.VISIBLE);
        // A comment with no replies skips the first fetch. Both branches clear the text view.
        if (comment.replyCount == 0) {
            commentText.setText("");
        } else {
            commentText.setText("");
            loadComments();
        }

        // The view with id commentCount is reused as the delete control. Only the owner's branch
        // attaches the click listener, so for anyone else onClick never sees deleteView.
        deleteView = (TextView) headerView.findViewById(R.id.commentCount);

        // 设置删除
        if (AccountHelper.isCurrentUser(comment.user)) {
            deleteView.setText("");
            deleteView.setOnClickListener(this);
        } else {
            deleteView.setText("");
        }

    }

    private void loadHeaderText() {
        ImageHelper.setRichText((TextView) headerView.findViewById(R.id.comment), comment.content, true, this);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        sendButton.setOnClickListener(this);
    }

    private void setTitleText() {
        titleView.setText(comment.replyCount + "");
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    // 删除评论
    public void deleteComment() {
        // Builds a reference to the comment by class name and objectId without fetching it, and
        // sets its "delete" field to 1 rather than removing the object. On a null exception it
        // returns the objectId to the caller with RESULT_OK and finishes. Otherwise it shows the
        // exception message and stays open.
        AVObject todo = AVObject.createWithoutData(CommentModel.class.getSimpleName(), comment.objectId);
        todo.put("delete", 1);
        todo.a(new ay() {
            @Override
            public void b(AVException e) {
                if (e == null) {
                    ToastUtils.show("");
                    Intent intent = new Intent();
                    intent.putExtra("objectId", comment.objectId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show("" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onError(ImageDownloader imageDownloader, Exception e) {

    }

    @Override
    public void onSuccess(ImageDownloader imageDownloader, Object o) {
        // Image-load callback for the header's rich text. If no image sources can be parsed (null
        // list), nothing happens. If any source contains "http", it returns without redrawing.
        // Otherwise, including for an empty list, it re-renders the header text on the UI thread,
        // because this callback may not arrive on it.
        List<String> list = ImageUrlParser.extractImageSources(comment.content);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // 含有http链接时不刷新
                if (list.get(i).contains("http")) {
                    return;
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadHeaderText();
                }
            });
        }
    }

    public void loadComments() {
        if (loading) return;
        if (endReached) return;
        loading = true;

        // The footer spinner is shown only for later pages. The first load (lastTime 0) runs
        // without it, but the callback always hides it.
        if (lastTime > 0) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        ForumService.fetchCommentReplies(pageSize, lastTime, comment, new ForumService.ListCallback<CommentModel>() {
            @Override
            public void onResult(List<CommentModel> commentModels, AVException e) {
                loading = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                // endReached starts as true and is cleared only by a full page. With pageSize 10,
                // a 10-item result keeps paging open, while 7 items, zero items or an error close
                // it.
                endReached = true;
                if (commentModels != null && commentModels.size() > 0) {
                    if (commentModels.size() == pageSize)
                        endReached = false;

                    if (lastTime == 0) {
                        adapter.clear();
                    }
                    adapter.addAll(commentModels);
                    // Advances the cursor to the last loaded reply. For example, if the adapter
                    // ends with a reply whose lastUpdateTime is 1500, the next fetch passes 1500
                    // as lastTime.
                    lastTime = adapter.getComment(adapter.getCount() - 1).lastUpdateTime;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == deleteView) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否删除评论?");
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteComment();
                }
            });

            builder.show();

        } else if (v == sendButton) {
            // If requireLogin returns true, the send is abandoned here and the typed text is kept.
            if (LoginHelper.requireLogin(this, this))
                return;
            CommentModel target;
            // The tag is set by onItemClick and is never cleared here. A reply goes to the last
            // tapped row's author until another row is tapped, and to the top comment if no row
            // was ever tapped.
            if (inputEditText.getTag() != null) {
                target = (CommentModel) inputEditText.getTag();
            } else {
                target = comment;
            }
            final CommentModel reply = new CommentModel();
            reply.anonymous = false;
            // The target's user name and a colon are prefixed to the trimmed input. The stored
            // content therefore names whom the reply addresses, while replyId below still points
            // at the top comment.
            reply.content = "" + UserHelper.getUserName(target.user) + ":" + inputEditText.getText().toString().trim();
            reply.user = AVUser.getCurrentUser();
            // A reply is marked anonymous only when the current user's e() equals e() of the
            // post's author and the post is anonymous, matching how the header hides that author.
            if (reply.user.e().equals(comment.post.user.e()) && comment.post.anonymous) {
                reply.anonymous = true;
            }
            reply.receiver = target.user;
            reply.lastUpdateTime = System.currentTimeMillis();
            reply.replyModel = "CommentModel";
            // Every reply, including one to another reply, is attached to the top comment through
            // replyId. receiver above records the individual addressee.
            reply.replyId = comment.objectId;
            reply.post = comment.post;
            ForumService.saveComment(reply, new ay() {
                @Override
                public void b(AVException e) {
                    if (e == null) {
                        ToastUtils.show("");
                        // On success the reply is added locally rather than refetched. The input
                        // is reset with setInputState(4, null) and cleared. On failure nothing is
                        // shown and the text stays in the box.
                        adapter.addComment(reply);
                        adapter.notifyDataSetChanged();
                        commentText.setText("");
                        inputEditText.setInputState(4, null);
                        inputEditText.setText("");
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The comment must be read before initViews, which dereferences it. getExtras() must be
        // non-null, so the activity has to be started with the "model" extra, as
        // CommentToMeActivity does.
        comment = getIntent().getExtras().getParcelable("model");
        setContentView(R.layout.activity_comment_detail);

        initViews();
        bindListeners();
        setTitleText();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CommentModel selected;
        // Position 0 is the header, so tapping it targets the top comment. Any other position is
        // shifted down by one: position 3 maps to adapter item 2.
        if (i == 0) {
            selected = comment;
        } else {
            selected = adapter.getComment(i - 1);
        }
        String username = UserHelper.getUserName(selected.user);
        inputEditText.setTag(selected);
        inputEditText.showInput();
        inputEditText.getEditText().setHint("" + username);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires whenever the last row is at least partly visible. For example, first 5 plus
        // visible 6 is 11, which is at least a total of 11, so loading is triggered. The header
        // counts in totalItemCount, and the loading and endReached guards make repeated calls
        // harmless.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount)
            loadComments();
    }
}
