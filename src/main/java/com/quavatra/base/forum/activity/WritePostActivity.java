/*
 * Screen that builds a PostModel from a title and a body and saves it to the forum passed in the
 * "forum" extra. onCreate shows the forum's nameCn as the screen title and wires the send and back
 * buttons. onClick validates the input, fills the post and calls ForumService.savePost. Success
 * finishes with RESULT_OK but returns no post data; failure re-enables sending and shows the
 * error.
 */
package com.quavatra.base.forum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.quavatra.base.R;
import com.quavatra.base.forum.data.ForumService;
import com.quavatra.base.forum.model.ForumModel;
import com.quavatra.base.forum.model.PostModel;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.ToastUtils;
import com.quavatra.base.util.text.StringUtil;

/**
 * Writes a post (title and text) in the forum of the "forum" extra.
 */
public class WritePostActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private ForumModel forum;
    private TextView sendButton;
    private TextView titleEdit;
    private TextView contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forum = getIntent().getParcelableExtra("forum");
        setContentView(R.layout.activity_write_post);
        ((TextView) findViewById(R.id.tvTitle)).setText(forum.nameCn);
        titleEdit = (TextView) findViewById(R.id.etTitle);
        contentEdit = (TextView) findViewById(R.id.etSaveContent);
        sendButton = (TextView) findViewById(R.id.tvEdit);
        sendButton.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != sendButton) {
            onBackPressed();
            return;
        }
        String title = titleEdit.getText().toString().trim();
        String content = StringUtil.clean(contentEdit.getText().toString().trim());
        // Both the title and the cleaned body must be non-empty; otherwise the tap does nothing.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        PostModel post = new PostModel();
        post.title = title;
        post.content = content;
        post.canReply = true;
        post.user = AVUser.getCurrentUser();
        post.forum = forum;
        post.lastUpdateTime = System.currentTimeMillis();
        // A new post starts with its last reply time equal to its own time, taken from one clock
        // reading.
        post.lastReplyTime = post.lastUpdateTime;
        // Every post written here gets the "normal" tag and canReply set to true, and no vote
        // options are attached.
        post.tag = "normal";
        // Blocks a second send while the first save is still in flight.
        sendButton.setEnabled(false);
        ForumService.savePost(post, new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    sendButton.setEnabled(true);
                    ToastUtils.show(e.getMessage());
                }
            }
        });
    }
}
