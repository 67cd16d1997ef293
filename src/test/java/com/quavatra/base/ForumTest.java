/*
 * Robolectric tests of the forum screens open each screen directly by Intent and check what lands
 * in the AVOS cloud store through AVQuery and stored. board, post and comment create data through
 * ForumService in the form the writing screens save it, and each waits for its save through done
 * and saved before returning. topic opens a board's TopicDetailActivity and waits for the first
 * post's title, and thread goes on from there to a comment's detail screen. Tests switch the
 * signed-in user with vip() and reader(), because authorship decides who may delete and whose
 * replies are listed.
 */
package com.quavatra.base;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.*;
import android.widget.*;

import com.avos.avoscloud.*;
import com.ixverix.read.AppTestBase;
import com.quavatra.base.forum.activity.*;
import com.quavatra.base.forum.data.ForumService;
import com.quavatra.base.forum.model.*;
import com.quavatra.base.forum.span.ImageClickSpan;
import com.quavatra.base.util.ImageDownloader;
import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import static com.quavatra.base.QaTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The forum (library screens, started by their Intents). */
public class ForumTest extends AppTestBase {

    static ForumModel board(String name) throws Exception {
        ForumModel board = new ForumModel();
        board.nameCn = name;
        boolean[] saved = {false};
        // done wraps the flag for the save callback and saved waits on it, so the board is stored
        // before it is looked up.
        ForumService.saveForums(done(saved), board);
        saved(saved);
        // The objectId is read back by querying ForumModel on nameCn and taking the first hit, so
        // board names must not repeat within one test.
        board.objectId = new AVQuery<AVObject>("ForumModel").whereEqualTo("nameCn", name).find().get(0).getObjectId();
        return board;
    }

    /** A post of the signed-in user, as WritePostActivity saves it (with votes when given). */
    static PostModel post(ForumModel board, String title, String content, String... votes) {
        PostModel post = new PostModel();
        post.title = title;
        post.content = content;
        post.user = AVUser.getCurrentUser();
        post.forum = board;
        post.tag = "normal";
        post.canReply = true;
        post.lastUpdateTime = post.lastReplyTime = System.currentTimeMillis();
        // hasVote is true only when vote options are given; each option becomes a VoteModel
        // holding just its text.
        post.hasVote = votes.length > 0;
        post.votes = new ArrayList<>();
        for (String vote : votes) {
            VoteModel option = new VoteModel();
            option.content = vote;
            post.votes.add(option);
        }
        boolean[] saved = {false};
        ForumService.savePost(post, done(saved));
        saved(saved);
        return post;
    }

    /** A comment of the signed-in user on the post, as WriteCommentActivity saves it. */
    static void comment(PostModel post, String text) {
        CommentModel comment = new CommentModel();
        comment.content = text;
        comment.user = AVUser.getCurrentUser();
        comment.receiver = post.user;
        comment.post = post;
        // replyModel "PostModel" with the post's objectId marks a reply to the post itself;
        // replies to comments are saved with replyModel "CommentModel" instead.
        comment.replyModel = "PostModel";
        comment.replyId = post.objectId;
        comment.lastUpdateTime = System.currentTimeMillis();
        boolean[] saved = {false};
        ForumService.saveComment(comment, done(saved));
        saved(saved);
    }

    static TopicDetailActivity topic(ForumModel board, String title) {
        TopicDetailActivity topic = open(new Intent(app(), TopicDetailActivity.class).putExtra("forum", board));
        // The title view is filled once the board's first post has loaded, which is what marks the
        // topic as ready.
        waitUntil("the first post", () -> title.equals(text(topic, R.id.title_question)));
        return topic;
    }

    static ListView comments(TopicDetailActivity topic) {
        return topic.findViewById(R.id.scrollView);
    }

    @Test
    public void theTopicShowsItsFirstPostTakesAVoteAFavouriteAndAComment() throws Exception {
        vip();
        ForumModel board = board("书友会");
        post(board, "选哪本", "都好看", "星河旧梦", "城南少年");
        TopicDetailActivity topic = topic(board, "选哪本");
        LinearLayout votes = topic.findViewById(R.id.voteLayout);
        // The vote layout holds the two options followed by the submit button, so child 1 is the
        // first option and child 2 submits.
        assertEquals("two options and the button", 3, votes.getChildCount());
        String choice = ((TextView) votes.getChildAt(1).findViewById(R.id.content)).getText().toString();
        votes.getChildAt(1).performClick();
        votes.getChildAt(2).performClick();
        // After voting, child 0 becomes a TextView with the participant count, and the chosen
        // VoteModel's value goes to 1.
        waitUntil("the result", () -> votes.getChildAt(0) instanceof TextView
                && "共1人参与投票".equals(((TextView) votes.getChildAt(0)).getText().toString()));
        assertEquals(1, new AVQuery<AVObject>("VoteModel").whereEqualTo("content", choice).find().get(0).getInt("value"));

        topic.findViewById(R.id.save).performClick();
        // Pressing save stores one ForumSaveModel, the favourite.
        waitUntil("the favourite", () -> stored("ForumSaveModel").size() == 1);

        topic.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult write = shadowOf(topic).getNextStartedActivityForResult();
        // Writing a comment is started for a result with request code 20003; passing the writer's
        // result back updates the count to "1" and puts the comment at adapter position 1.
        assertEquals(20003, write.requestCode);
        WriteCommentActivity writing = open(write.intent);
        ((EditText) writing.findViewById(R.id.etSaveContent)).setText("第一个评论");
        writing.findViewById(R.id.tvEdit).performClick();
        waitUntil("the comment", writing::isFinishing);
        shadowOf(topic).receiveResult(write.intent, shadowOf(writing).getResultCode(), shadowOf(writing).getResultIntent());
        assertEquals("1", text(topic, R.id.commentCount));
        assertEquals("第一个评论", ((CommentModel) comments(topic).getAdapter().getItem(1)).content);
        assertEquals(1, stored("PostModel").get(0).getInt("replyCount"));
    }

    @Test
    public void theAuthorDeletesThePost() throws Exception {
        vip();
        ForumModel board = board("书友会");
        post(board, "删掉我", "内容");
        TopicDetailActivity topic = topic(board, "删掉我");
        topic.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", topic::isFinishing);
        // Deleting ends with result code 10000, and the post stays stored with its delete field at
        // 1.
        assertEquals(10000, shadowOf(topic).getResultCode());
        assertEquals(1, stored("PostModel").get(0).getInt("delete"));
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string, or null
     * when none does.
     */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPictureOpensFullScreenAndIsSaved() throws Exception {
        vip();
        ForumModel board = board("书友会");
        String picture = server.getRootUrl() + "images/cover/1.png";
        post(board, "有图", "看 <img src=\"" + picture + "\"/>");
        TopicDetailActivity topic = topic(board, "有图");
        // The picture counts as downloaded once a file named by the URL's hashCode exists under
        // picDir.
        waitUntil("the download", () -> new File(ImageDownloader.picDir + picture.hashCode()).exists());
        TextView content = topic.findViewById(R.id.content);
        ImageClickSpan[] pictures = ((Spanned) content.getText()).getSpans(0, content.length(), ImageClickSpan.class);
        assertEquals(1, pictures.length);
        // Clicking the one image span opens a pager dialog showing "1/1"; its save button posts a
        // toast that starts with the saved path.
        pictures[0].onClick(content);
        Dialog pager = ShadowDialog.getLatestDialog();
        assertTrue(pager.isShowing());
        View page = pager.getWindow().getDecorView();
        assertTrue(withText(page, "1/1") != null);
        withText(page, "保存").performClick();
        idle(0);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已经保存至：/"));
    }

    @Test
    public void anHttpPictureAfterASkippedHttpsOneIsShown() throws Exception {
        vip();
        ForumModel board = board("书友会");
        String picture = server.getRootUrl() + "images/cover/2.png";
        // The first source is an https URL that cannot be reached; the http picture after it must
        // still load, which shows as its span's bitmap being wider than one pixel.
        post(board, "两张图", "<img src=\"https://127.0.0.1:1/a.png\"/> 和 <img src=\"" + picture + "\"/>");
        TopicDetailActivity topic = topic(board, "两张图");
        TextView content = topic.findViewById(R.id.content);
        waitUntil("the http picture", () -> {
            ImageClickSpan[] pictures = ((Spanned) content.getText()).getSpans(0, content.length(), ImageClickSpan.class);
            return pictures.length == 2 && ((BitmapDrawable) pictures[1].getDrawable()).getBitmap().getWidth() > 1;
        });
    }

    @Test
    public void commentsArePagedByTen() throws Exception {
        vip();
        ForumModel board = board("书友会");
        PostModel post = post(board, "热帖", "内容");
        for (int i = 0; i < 12; i++) {
            comment(post, "评论" + i);
        }
        TopicDetailActivity topic = topic(board, "热帖");
        ListView list = comments(topic);
        // With twelve comments, 11 items means one item ahead of the first ten comments; after
        // scrolling to the end the last two arrive, giving 13, with the twelfth comment at
        // position 12.
        waitUntil("the first page", () -> count(list) == 11);
        scrollToTheEnd(list);
        waitUntil("the second page", () -> count(list) == 13);
        assertEquals("评论11", ((CommentModel) list.getAdapter().getItem(12)).content);
    }

    private static CommentDetailActivity thread(ForumModel board, String title) {
        TopicDetailActivity topic = topic(board, title);
        ListView list = comments(topic);
        // Two items are the one ahead of the comments and the single comment at position 1, whose
        // click opens the detail for a result with request code 20002.
        waitUntil("the comment", () -> count(list) == 2);
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult detail = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(20002, detail.requestCode);
        return open(detail.intent);
    }

    @Test
    public void aCommentThreadTakesAReply() throws Exception {
        vip();
        ForumModel board = board("书友会");
        PostModel post = post(board, "讨论", "内容");
        comment(post, "楼主好");
        // The reply is written as a second user, reader, so it replies to another user's comment.
        reader();
        CommentDetailActivity thread = thread(board, "讨论");
        ((EditText) thread.findViewById(R.id.edit)).setText("同意");
        thread.findViewById(R.id.send).performClick();
        ListView replies = thread.findViewById(R.id.listView);
        waitUntil("the reply", () -> count(replies) == 2);
        List<AVObject> saved = new AVQuery<AVObject>("CommentModel").whereEqualTo("replyModel", "CommentModel").find();
        assertEquals(1, saved.size());
        // The single saved reply ends with ":同意", since the saved content has text in front of the
        // typed words.
        assertTrue(saved.get(0).getString("content").endsWith(":同意"));
    }

    @Test
    public void oneDeletesOnesOwnComment() throws Exception {
        vip();
        ForumModel board = board("书友会");
        comment(post(board, "讨论", "内容"), "说错了");
        CommentDetailActivity thread = thread(board, "讨论");
        ((ListView) thread.findViewById(R.id.listView)).findViewById(R.id.commentCount).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", thread::isFinishing);
        assertEquals(new AVQuery<AVObject>("CommentModel").find().get(0).getObjectId(),
                shadowOf(thread).getResultIntent().getStringExtra("objectId"));
        assertEquals(1, stored("CommentModel").get(0).getInt("delete"));
    }

    @Test
    public void repliesToMeAreListed() throws Exception {
        vip();
        PostModel post = post(board("书友会"), "我的帖子", "内容");
        // The comment is made by reader on vip's post, and vip is signed in again so the list
        // shows replies to that user.
        reader();
        comment(post, "回复楼主");
        vip();
        CommentToMeActivity replies = open(new Intent(app(), CommentToMeActivity.class));
        ListView list = replies.findViewById(R.id.listView);
        waitUntil("the reply", () -> count(list) == 1);
        assertEquals("回复楼主", ((CommentModel) list.getAdapter().getItem(0)).content);
        list.performItemClick(null, 0, 0);
        assertEquals(CommentDetailActivity.class.getName(), next(replies).getComponent().getClassName());
    }

    @Test
    public void creatingABoardSavesIt() throws Exception {
        vip();
        CreateForumActivity create = open(new Intent(app(), CreateForumActivity.class));
        ((EditText) create.findViewById(R.id.etName)).setText("新板块");
        ((EditText) create.findViewById(R.id.etDes)).setText("聊聊新书");
        create.findViewById(R.id.tvAsk).performClick();
        waitUntil("the board", create::isFinishing);
        AVObject board = stored("ForumModel").get(0);
        assertEquals("新板块", board.getString("nameCn"));
        // A new board is saved with publish false and the current user as creator.
        assertFalse("unpublished", board.getBoolean("publish"));
        assertEquals(AVUser.getCurrentUser().getObjectId(), board.getAVUser("creator").getObjectId());
    }
}
