/*
 * Static bridge between the forum screens and the AVOS Cloud object store: each method builds an
 * AVQuery or AVObject, and ModelConverter turns fetched records into forum, post, comment and vote
 * models. List reads run asynchronously and report through ListCallback. Where each record needs
 * extra lookups, the conversion moves to BackgroundExecutor, uses blocking finds, and hands the
 * finished list back through AppHelper.post. Post and comment saves also start on
 * BackgroundExecutor, because embedded images are uploaded first. Most queries keep only records
 * with delete == 0, and forum and post reads also require package_name to equal
 * AppConfig.packageName, so records tagged with another package are left out.
 */
package com.quavatra.base.forum.data;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.ab;
import com.quavatra.base.AppHelper;
import com.quavatra.base.answer.query.AnswerService;
import com.quavatra.base.forum.model.CommentModel;
import com.quavatra.base.forum.model.ForumModel;
import com.quavatra.base.forum.model.PostModel;
import com.quavatra.base.forum.model.VoteModel;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.BackgroundExecutor;
import com.quavatra.base.util.ToastUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForumService {


    /**
     * Blocks until file.save() finishes. The remote name is the decimal string of the path's
     * hashCode, so uploading the same path twice gives the same name. On failure a toast shows the
     * error message and null is returned in place of a URL.
     */
    public static String uploadImage(final String filePath) {
        try {
            AVFile file = AVFile.withAbsoluteLocalPath("" + filePath.hashCode(), filePath);
            file.save();
            return file.getUrl();
        } catch (AVException ae) {
            ToastUtils.show("上传失败：" + ae.getMessage());
        } catch (FileNotFoundException fe) {
            ToastUtils.show("文件不存在：" + fe.getMessage());
        }
        return null;
    }


    /**
     * Synchronous because query.find() blocks. It returns published forums for this package,
     * highest weight first. The result is an empty list when nothing matches and null when the
     * query fails, so callers must tell the two apart.
     */
    public static List<ForumModel> fetchForums() {
        AVQuery<AVObject> query = new AVQuery<AVObject>(ForumModel.class.getSimpleName());
        query.whereEqualTo("publish", true);
        query.whereEqualTo("package_name", AppConfig.packageName);
        query.orderByDescending("weight");
        try {
            List<AVObject> list = query.find();
            List<ForumModel> forums = new ArrayList<ForumModel>();
            for (int i = 0; i < list.size(); i++) {
                forums.add(ModelConverter.toForumModel(list.get(i)));
            }
            return forums;
        } catch (AVException ae) {
            ae.printStackTrace();
        }
        return null;
    }

    /**
     * desc picks the ordering. 0 gives oldest first and 1 gives newest first, both by createdAt,
     * and timestamp is applied only when it is non-null. Any other value sorts by replyCount and
     * uses sort as a skip offset, again only when timestamp is non-null. Only undeleted comments
     * that reply directly to postModel are returned.
     */
    public static void fetchComments(int limit, final int sort, int desc, Date timestamp, PostModel postModel, final ListCallback callback) {
        AVQuery<AVObject> query = new AVQuery<>(CommentModel.class.getSimpleName());
        if (desc == 0) {
            query.orderByAscending("createdAt");
            if (timestamp != null) {
                query.b("createdAt", timestamp);
            }
        } else if (desc == 1) {
            query.orderByDescending("createdAt");
            if (timestamp != null) {
                query.c("createdAt", timestamp);
            }
        } else {
            query.orderByDescending("replyCount");
            if (timestamp != null) {
                query.setSkip(sort);
            }
        }
        query.setLimit(limit);
        query.include("user");
        query.include("post");
        query.whereEqualTo("delete", 0);
        query.whereEqualTo("replyModel", PostModel.class.getSimpleName());
        query.whereEqualTo("replyId", postModel.objectId);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException ae) {
                List<CommentModel> res = new ArrayList<>();
                if (ae == null) {
                    for (int i = 0; i < list.size(); i++) {
                        res.add(ModelConverter.toCommentModel(list.get(i)));
                    }
                }
                // On failure the callback gets an empty list with the exception, never null.
                // fetchForumPosts passes null in the same case.
                callback.onResult(res, ae);
            }
        });
    }

    /**
     * Loads comments addressed to user, newest update first. The nested includes fill in each
     * comment's post along with that post's author and forum. A positive sort is applied to
     * lastUpdateTime.
     */
    public static void fetchRepliesToUser(int limit, long sort, AVUser user, final ListCallback callback) {
        AVQuery<AVObject> query = new AVQuery<AVObject>(CommentModel.class.getSimpleName());
        query.orderByDescending("lastUpdateTime");
        query.setLimit(limit);
        query.include("user");
        query.include("post");
        query.include("post.user");
        query.include("post.forum");
        query.whereEqualTo("delete", 0);
        query.whereEqualTo("receiver", user);
        if (sort > 0) {
            query.c("lastUpdateTime", sort);
        }
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(final List<AVObject> list, final AVException ae) {
                // the replied comments are looked up synchronously, so this runs off the main thread
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<CommentModel> res = new ArrayList<>();
                        // Filtering happens after the server has applied limit, so a page can come
                        // back shorter than limit. With limit 20 and three replies whose target
                        // was deleted, 17 comments come back. Records whose replyModel matches
                        // neither class name are dropped.
                        if (ae == null) {
                            for (int i = 0; i < list.size(); i++) {
                                final AVObject avObject = list.get(i);
                                if (PostModel.class.getSimpleName().equals(avObject.getString("replyModel"))) {
                                    // A reply to a post is kept only while that post is undeleted.
                                    // This reads the included post, which is why "post" is in the
                                    // includes.
                                    if (avObject.getAVObject("post").getInt("delete") == 0) {
                                        res.add(ModelConverter.toCommentModel(avObject));
                                    }
                                } else if (CommentModel.class.getSimpleName().equals(avObject.getString("replyModel"))) {
                                    // a reply to a comment is only kept when the replied comment is not deleted
                                    AVQuery<AVObject> deepQuery = new AVQuery<>(CommentModel.class.getSimpleName());
                                    deepQuery.setLimit(1);
                                    deepQuery.whereEqualTo("objectId", avObject.getString("replyId"));
                                    try {
                                        List<AVObject> replied = deepQuery.find();
                                        if (replied.size() > 0 && replied.get(0).getInt("delete") == 0) {
                                            res.add(ModelConverter.toCommentModel(avObject));
                                        }
                                    } catch (AVException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // One result, in the query's order, once every replied comment is checked.
                        AppHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(res, ae);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns undeleted direct replies to one comment, newest update first. A positive sort
     * applies to lastUpdateTime. On failure the callback gets an empty list with the exception.
     */
    public static void fetchCommentReplies(int limit, long sort, CommentModel comment, final ListCallback callback) {
        AVQuery<AVObject> query = new AVQuery<AVObject>(CommentModel.class.getSimpleName());
        query.orderByDescending("lastUpdateTime");
        query.setLimit(limit);
        query.include("user");
        query.include("post");
        query.whereEqualTo("delete", 0);
        query.whereEqualTo("replyModel", CommentModel.class.getSimpleName());
        query.whereEqualTo("replyId", comment.objectId);
        if (sort > 0) {
            query.c("lastUpdateTime", sort);
        }
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException ae) {
                List<CommentModel> res = new ArrayList<>();
                if (ae == null) {
                    for (int i = 0; i < list.size(); i++) {
                        res.add(ModelConverter.toCommentModel(list.get(i)));
                    }
                }
                callback.onResult(res, ae);
            }
        });
    }

    /**
     * Returns a page of normal-tagged, undeleted posts of this package in one forum, most recently
     * replied first. A positive timestamp applies to lastReplyTime, which saveComment refreshes on
     * each new reply to a post.
     */
    public static void fetchForumPosts(int limit, long timestamp, ForumModel forumModel, final ListCallback<PostModel> callback) {
        AVQuery<AVObject> query = new AVQuery<>(PostModel.class.getSimpleName());
        query.orderByDescending("lastReplyTime");
        query.setLimit(limit);
        query.include("user");
        query.include("forum");
        query.whereEqualTo("tag", "normal");
        query.whereEqualTo("delete", 0);
        query.whereEqualTo("package_name", AppConfig.packageName);
        // The equality filter needs only a pointer built from the forum's objectId, so the forum
        // record itself is not fetched.
        query.whereEqualTo("forum", AVObject.createWithoutData(ForumModel.class.getSimpleName(), forumModel.objectId));
        if (timestamp > 0) {
            query.c("lastReplyTime", timestamp);
        }
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(final List<AVObject> list, final AVException ae) {
                if (ae == null) {
                    if (list == null) {
                        // An error and a null list both yield a null list, so callers must check
                        // for null as well as empty.
                        callback.onResult(null, ae);
                    } else {
                        // votes are loaded synchronously, so the conversion runs off the main thread
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<PostModel> result = new ArrayList<PostModel>();
                                for (int i = 0; i < list.size(); i++) {
                                    PostModel model = ModelConverter.toPostModel(list.get(i));
                                    // Each post with votes costs one blocking query, so a page
                                    // with n voting posts makes n extra round trips.
                                    if (model.hasVote) {
                                        AVQuery<AVObject> voteQuery = new AVQuery<AVObject>(VoteModel.class.getSimpleName());
                                        voteQuery.whereEqualTo("post", list.get(i));
                                        try {
                                            List<AVObject> voteList = voteQuery.find();
                                            List<VoteModel> votes = new ArrayList<>();
                                            // The votes are stored in the reverse of the order
                                            // that find() returned them.
                                            for (int j = voteList.size() - 1; j >= 0; j--) {
                                                votes.add(ModelConverter.toVoteModel(voteList.get(j)));
                                            }
                                            model.votes = votes;
                                        } catch (AVException adde) {
                                            adde.printStackTrace();
                                        }
                                    }
                                    result.add(model);
                                }

                                AppHelper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(result, ae);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    callback.onResult(null, ae);
                }
            }
        });
    }

    /**
     * Builds a query for undeleted comments addressed to user and not written by user, with
     * timestamp applied on lastUpdateTime, then passes countCallback to a. Nothing is returned
     * here.
     */
    public static void countUnreadReplies(long timestamp, AVUser user, ab countCallback) {
        AVQuery<AVObject> query = new AVQuery<>(CommentModel.class.getSimpleName());
        query.orderByDescending("lastUpdateTime");
        query.whereEqualTo("delete", 0);
        query.whereEqualTo("receiver", user);
        query.whereNotEqualTo("user", user);
        query.b("lastUpdateTime", timestamp);
        query.a(countCallback);
    }

    /**
     * Creates one new forum record per model and saves them all as one batch. A null array returns
     * without calling callback. New forums are unpublished, with weight 1 and the current user as
     * creator, so fetchForums will not list them until publish is set to true.
     */
    public static void saveForums(SaveCallback callback, ForumModel... models) {
        if (models == null) {
            return;
        }
        List<AVObject> list = new ArrayList<AVObject>();
        for (int i = 0; i < models.length; i++) {
            ForumModel model = models[i];
            AVObject avObject = new AVObject(ForumModel.class.getSimpleName());
            avObject.put("nameCn", model.nameCn);
            avObject.put("nameEng", model.nameEng);
            avObject.put("iconUrl", model.iconUrl);
            // The key is spelled "discription", and toForumModel reads the same key, so the two
            // must change together.
            avObject.put("discription", model.description);
            avObject.put("minAge", model.minAge);
            avObject.put("maxAge", model.maxAge);
            avObject.put("publish", false);
            avObject.put("creator", AVUser.getCurrentUser());
            avObject.put("weight", 1);
            avObject.put("package_name", AppConfig.packageName);
            list.add(avObject);
        }
        AVObject.saveAllInBackground(list, callback);
    }

    /**
     * Returns up to ten normal, undeleted posts of this package, most replied first, limited by
     * lastUpdateTime to the last day. Vote loading and delivery work the same way as in
     * fetchForumPosts.
     */
    public static void fetchHotPosts(final ListCallback<PostModel> callback) {
        AVQuery<AVObject> avQuery = new AVQuery<>(PostModel.class.getSimpleName());
        avQuery.orderByDescending("replyCount");
        avQuery.setLimit(10);
        avQuery.include("user");
        avQuery.include("forum");
        avQuery.whereEqualTo("tag", "normal");
        avQuery.whereEqualTo("delete", 0);
        avQuery.whereEqualTo("delete", 0);
        avQuery.whereEqualTo("package_name", AppConfig.packageName);
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in int arithmetic and is then subtracted
        // as a long. For example, a current time of 1,000,000,000 gives 913,600,000.
        avQuery.b("lastUpdateTime", System.currentTimeMillis() - 24 * 3600 * 1000);
        avQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(final List<AVObject> list, final AVException ae) {
                if (ae == null) {
                    if (list == null) {
                        callback.onResult(null, ae);
                    } else {
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<PostModel> result = new ArrayList<PostModel>();
                                for (int i = 0; i < list.size(); i++) {
                                    PostModel model = ModelConverter.toPostModel(list.get(i));
                                    if (model.hasVote) {
                                        AVQuery<AVObject> voteQuery = new AVQuery<AVObject>(VoteModel.class.getSimpleName());
                                        voteQuery.whereEqualTo("post", list.get(i));
                                        try {
                                            List<AVObject> voteList = voteQuery.find();
                                            List<VoteModel> votes = new ArrayList<>();
                                            for (int j = voteList.size() - 1; j >= 0; j--) {
                                                votes.add(ModelConverter.toVoteModel(voteList.get(j)));
                                            }
                                            model.votes = votes;
                                        } catch (AVException adde) {
                                            adde.printStackTrace();
                                        }
                                    }
                                    result.add(model);
                                }
                                AppHelper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(result, ae);
                                    }
                                });

                            }
                        });
                    }
                } else {
                    callback.onResult(null, ae);
                }
            }
        });
    }

    /**
     * The whole save runs on BackgroundExecutor because AnswerService.uploadImages is called
     * first, and its return value replaces content in both the model and the saved record. New
     * comments start with zero replies, likes and views and with delete = 0, which the fetch
     * methods filter on.
     */
    public static void saveComment(CommentModel model, final SaveCallback callback) {
        final CommentModel commentModel = model;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                commentModel.content = AnswerService.uploadImages(commentModel.content);
                final AVObject comment = new AVObject(CommentModel.class.getSimpleName());
                comment.put("anonymous", commentModel.anonymous);
                comment.put("content", commentModel.content);
                comment.put("user", commentModel.user);
                comment.put("receiver", commentModel.receiver);
                comment.put("lastUpdateTime", commentModel.lastUpdateTime);
                comment.put("post", AVObject.createWithoutData(PostModel.class.getSimpleName(), commentModel.post.objectId));
                comment.put("replyModel", commentModel.replyModel);
                comment.put("replyId", commentModel.replyId);
                comment.put("replyCount", 0);
                comment.put("delete", 0);
                comment.put("like", 0);
                comment.put("viewCount", 0);
                comment.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException ae) {
                        if (ae == null) {
                            commentModel.objectId = comment.getObjectId();
                            // bump the reply count and activity time of the replied post or comment
                            final AVObject wrapper = AVObject.createWithoutData(commentModel.replyModel, commentModel.replyId);
                            wrapper.increment("replyCount");
                            wrapper.put(commentModel.replyModel.equals(PostModel.class.getSimpleName()) ? "lastReplyTime" : "lastUpdateTime", System.currentTimeMillis());
                            wrapper.setFetchWhenSave(true);
                            // The parent update runs without waiting for its result. Its failure
                            // is never reported, and callback fires once the comment itself is
                            // saved.
                            wrapper.saveInBackground();
                        }
                        callback.done(ae);
                    }
                });
            }
        });

    }

    /**
     * Like saveComment, this runs on BackgroundExecutor so images in content are uploaded before
     * the post record is built. replyCount, delete and the timestamps are copied from the model
     * rather than given defaults.
     */
    public static void savePost(PostModel postModel, SaveCallback cb) {

        final PostModel post = postModel;
        final SaveCallback callback = cb;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final AVObject avObject = new AVObject(PostModel.class.getSimpleName());
                avObject.put("title", post.title);
                post.content = AnswerService.uploadImages(post.content);
                avObject.put("content", post.content);
                avObject.put("anonymous", post.anonymous);
                avObject.put("canReply", post.canReply);
                avObject.put("replyCount", post.replyCount);
                avObject.put("hasVote", post.hasVote);
                avObject.put("user", post.user);
                avObject.put("forum", AVObject.createWithoutData(ForumModel.class.getSimpleName(), post.forum.objectId));
                avObject.put("delete", post.delete);
                avObject.put("lastUpdateTime", post.lastUpdateTime);
                avObject.put("lastReplyTime", post.lastReplyTime);
                avObject.put("tag", post.tag);
                avObject.put("package_name", AppConfig.packageName);
                avObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException ae) {
                        if (ae == null) {
                            post.objectId = avObject.getObjectId();
                            // When hasVote is set, post.votes must be non-null. Each vote points
                            // to the saved post, and callback receives the result of the batch
                            // vote save, not the post save.
                            if (post.hasVote) {
                                List<AVObject> votes = new ArrayList<>();
                                for (int i = 0; i < post.votes.size(); i++) {
                                    AVObject v = new AVObject(VoteModel.class.getSimpleName());
                                    v.put("post", avObject);
                                    v.put("content", post.votes.get(i).content);
                                    v.put("value", post.votes.get(i).value);
                                    votes.add(v);
                                }
                                AVObject.saveAllInBackground(votes, callback);
                            } else {
                                callback.done(ae);
                            }
                        } else {
                            callback.done(ae);
                        }
                    }
                });
            }
        });
    }

    /**
     * Updates the vote through a pointer built from its objectId, without fetching it first.
     * increment sends a relative change to value, and fetchWhenSave has the server return the
     * updated fields with the save.
     */
    public static void incrementVote(VoteModel vote, SaveCallback callback) {
        AVObject votePointer = AVObject.createWithoutData(VoteModel.class.getSimpleName(), vote.objectId);
        votePointer.increment("value");
        votePointer.setFetchWhenSave(true);
        votePointer.saveInBackground(callback);
    }

    /**
     * ae is null on success. Depending on the method, a failed read arrives as either null or an
     * empty list, so implementations should handle both.
     */
    public interface ListCallback<T> {
        public void onResult(List<T> list, AVException ae);
    }
}
