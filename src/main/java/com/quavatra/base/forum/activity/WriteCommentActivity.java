/*
 * Screen that turns typed text into a CommentModel answering a post and saves it through
 * ForumService. onCreate reads the post from the intent and reuses the post-writing layout with
 * the title field hidden. onClick either leaves the screen or, for the send button, builds and
 * saves the comment. On success the comment goes back to the caller as the "comment" extra with
 * RESULT_OK; on failure the button comes back and the error is shown.
 */
package com.quavatra.base.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.quavatra.base.R;
import com.quavatra.base.forum.data.ForumService;
import com.quavatra.base.forum.model.CommentModel;
import com.quavatra.base.forum.model.PostModel;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.ToastUtils;
import com.quavatra.base.util.text.StringUtil;

import java.util.Date;

/**
 * Writes a comment on the post in the "post" extra; the saved comment comes back as "comment".
 */
public class WriteCommentActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private PostModel post;
    private TextView sendButton;
    private TextView editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        post = getIntent().getParcelableExtra("post");
        setContentView(R.layout.activity_write_post);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.qa_comment);
        findViewById(R.id.etTitle).setVisibility(View.GONE);
        editText = (TextView) findViewById(R.id.etSaveContent);
        sendButton = (TextView) findViewById(R.id.tvEdit);
        sendButton.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every other click, such as the back image, leaves the screen.
        if (v != sendButton) {
            onBackPressed();
            return;
        }
        String content = StringUtil.clean(editText.getText().toString().trim());
        // Text that is empty after cleaning and trimming is ignored without any message.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        final CommentModel comment = new CommentModel();
        comment.content = content;
        comment.user = AVUser.getCurrentUser();
        comment.receiver = post.user;
        comment.post = post;
        // replyModel names the class being answered, here "PostModel", and replyId names its
        // object, so a comment on a post points at the post itself.
        comment.replyModel = PostModel.class.getSimpleName();
        comment.replyId = post.objectId;
        comment.lastUpdateTime = System.currentTimeMillis();
        // createdAt and lastUpdateTime come from one clock reading, so the returned comment
        // carries both times.
        comment.createdAt = new Date(comment.lastUpdateTime);
        // Stays disabled until the save answers, so repeated taps don't send the comment twice.
        sendButton.setEnabled(false);
        ForumService.saveComment(comment, new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    setResult(RESULT_OK, new Intent().putExtra("comment", comment));
                    finish();
                } else {
                    sendButton.setEnabled(true);
                    ToastUtils.show(e.getMessage());
                }
            }
        });
    }
}
