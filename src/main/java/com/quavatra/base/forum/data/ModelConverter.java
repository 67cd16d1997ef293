/*
 * Maps AVObject records field by field onto the forum model classes, and pulls image sources out
 * of HTML-like content. Every converter returns null for a null record. Nested records are
 * converted recursively through getAVObject: a comment's post, and in turn that post's forum.
 */
package com.quavatra.base.forum.data;

import com.avos.avoscloud.AVObject;
import com.quavatra.base.forum.model.CommentModel;
import com.quavatra.base.forum.model.ForumModel;
import com.quavatra.base.forum.model.PostModel;
import com.quavatra.base.forum.model.VoteModel;
import com.quavatra.base.util.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelConverter {
    /**
     * votes is left unset here; ForumService fills it with a separate query when hasVote is true.
     */
    public static PostModel toPostModel(AVObject avObject) {
        if (avObject == null) {
            return null;
        }
        PostModel model = new PostModel();
        model.objectId = avObject.getObjectId();
        model.title = avObject.getString("title");
        model.content = avObject.getString("content");
        model.anonymous = avObject.getBoolean("anonymous");
        model.canReply = avObject.getBoolean("canReply");
        model.hasVote = avObject.getBoolean("hasVote");
        model.user = avObject.getAVUser("user");
        model.forum = toForumModel(avObject.getAVObject("forum"));
        model.delete = avObject.getInt("delete");
        model.lastUpdateTime = avObject.getLong("lastUpdateTime");
        model.lastReplyTime = avObject.getLong("lastReplyTime");
        model.tag = avObject.getString("tag");
        model.replyCount = avObject.getInt("replyCount");
        model.createdAt = avObject.getCreatedAt();
        return model;
    }

    // Collects the image sources of <img> tags; http images already cached locally are returned as file:// paths
    public static List<String> extractImageSources(String res) {
        // A tag is recognised only as the exact text <img src=" ending at the next "/>.
        List<String> list = new ArrayList<String>();
        int start = 0;
        while (res.indexOf("<img src=", start) != -1) {
            int index = res.indexOf("<img src=", start);
            int schemaEnd = res.indexOf("://", index);
            // When no :// follows this tag, indexOf returns -1. The first pass moves start to the
            // tag, and the second pass, now with start equal to index, moves past the tag prefix,
            // so the loop goes on to the next tag.
            if (schemaEnd < index) {
                if (start == index) {
                    start = index + "<img src=".length();
                } else {
                    start = index;
                }
                continue;
            }
            String schema = res.substring(index + "<img src=\"".length(), schemaEnd);
            String item;
            if (schema.equals("file")) {
                // The closing "/> is searched from this tag.
                int end = res.indexOf("\"/>", index);
                String path = res.substring(index + "<img src=\"file://".length(), end);
                start = end + "\"/>".length();
                item = "file://" + path;
            } else if (schema.equals("http")) {
                int end = res.indexOf("\"/>", index);
                String path = res.substring(index + "<img src=\"".length(), end);
                String cacheFile = ImageDownloader.picDir + path.hashCode();
                if (new File(cacheFile).exists()) {
                    item = "file://" + cacheFile;
                } else {
                    item = path;
                }
                start = end + "\"/>".length();
            } else {
                // Tags with any other scheme are skipped without adding an item.
                start = index + "<img src=".length();
                continue;
            }
            list.add(item);
        }
        return list;
    }

    public static ForumModel toForumModel(AVObject avObject) {
        if (avObject == null) {
            return null;
        }
        ForumModel forumModel = new ForumModel();
        forumModel.nameCn = avObject.getString("nameCn");
        forumModel.minAge = avObject.getInt("minAge");
        forumModel.maxAge = avObject.getInt("maxAge");
        forumModel.description = avObject.getString("discription");
        forumModel.iconUrl = avObject.getString("iconUrl");
        // published is always set to true here rather than read from the record, and nameEng is
        // not read back.
        forumModel.published = true;
        forumModel.objectId = avObject.getObjectId();
        return forumModel;
    }

    public static VoteModel toVoteModel(AVObject avObject) {
        if (avObject == null) {
            return null;
        }
        VoteModel voteModel = new VoteModel();
        voteModel.value = avObject.getInt("value");
        voteModel.objectId = avObject.getObjectId();
        voteModel.content = avObject.getString("content");
        return voteModel;
    }

    public static CommentModel toCommentModel(AVObject avObject) {
        if (avObject == null) {
            return null;
        }
        CommentModel model = new CommentModel();
        model.objectId = avObject.getObjectId();
        model.content = avObject.getString("content");
        model.anonymous = avObject.getBoolean("anonymous");
        model.user = avObject.getAVUser("user");
        model.receiver = avObject.getAVUser("receiver");
        model.replyModel = avObject.getString("replyModel");
        model.replyId = avObject.getString("replyId");
        model.replyCount = avObject.getInt("replyCount");
        model.viewCount = avObject.getInt("viewCount");
        model.like = avObject.getInt("like");
        model.delete = avObject.getInt("delete");
        model.lastUpdateTime = avObject.getLong("lastUpdateTime");
        model.post = toPostModel(avObject.getAVObject("post"));
        model.createdAt = avObject.d();
        return model;
    }
}
