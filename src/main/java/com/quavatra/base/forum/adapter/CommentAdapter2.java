/*
 * List adapter over an in-memory list of CommentModel rows, filled by clear and addAll and changed
 * by addComment and removeComment. getView inflates comment_detail_adapter only when there is no
 * recycled row. It then fills the author through CommentDetailActivity.setUserInfo (which also
 * receives the anonymous flag), the formatted time, the formatted content and the reply count.
 * None of the mutators notify the list, so callers must call notifyDataSetChanged themselves.
 */
package com.quavatra.base.forum.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.base.R;
import com.quavatra.base.forum.activity.CommentDetailActivity;
import com.quavatra.base.forum.model.CommentModel;
import com.quavatra.common.ContentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows (comment_detail_adapter): author, time, text and reply count. A comment added
 * here goes first.
 */
public class CommentAdapter2 extends BaseAdapter {

    private final List<CommentModel> comments = new ArrayList<CommentModel>();

    public void clear() {
        comments.clear();
    }

    public void addAll(List<CommentModel> list) {
        comments.addAll(list);
    }

    public CommentModel getComment(int position) {
        return comments.get(position);
    }

    public void addComment(CommentModel comment) {
        // Inserted at index 0, so a comment added here shows above the loaded ones.
        comments.add(0, comment);
    }

    /**
     * Removes only the first row whose objectId matches; with no match the list is left unchanged.
     */
    public void removeComment(String objectId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).objectId.equals(objectId)) {
                comments.remove(i);
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever a comment is added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_detail_adapter, parent, false);
        }
        CommentModel comment = getComment(position);
        CommentDetailActivity.setUserInfo((ImageView) convertView.findViewById(R.id.icon),
                (TextView) convertView.findViewById(R.id.name), comment.anonymous, comment.user);
        ((TextView) convertView.findViewById(R.id.date)).setText(TimeUtil.formatTime(comment.lastUpdateTime));
        ContentFormatter.format((TextView) convertView.findViewById(R.id.comment), comment.content, true, null);
        ((TextView) convertView.findViewById(R.id.commentCount)).setText(comment.replyCount + "");
        return convertView;
    }
}
