/*
 * Exercises a question's detail page through the UI. It covers answer order and paging, following,
 * upvoting, deleting by the asker or an admin, reporting, sharing, folding of the description and
 * the asker's avatar. Data is set up directly through the server with postQuestion, answer and
 * call. The page is then reached by open(title), which goes through the all tab of the question
 * list. Helpers find the page's header and answer list, its more-menu popup and the latest dialog.
 * JsonQuestion wraps fetchQuestionDetail replies so a test can check whether a question exists and
 * whether a given user follows it.
 */
package com.sollalix.zhuishushenqi.bookhelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpQuestionDetailActivity;
import com.sollalix.zhuishushenqi.newbookhelp.MyBookHelpActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.ui.user.ModifyUserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A question's page: its answers, following, upvotes, deleting, reporting, sharing, the description and the asker. */
public class BookHelpQuestionTest extends BookHelpTestBase {

    /**
     * A book block in the same {{type:book,...}} form the editor inserts. Every answer posted here
     * appends it, since an answer needs a book.
     */
    static final String BOOK = "{{type:book,id:b1001,title:青岚剑歌,author:云中客,cover:/images/cover/b1001.png,"
            + "latelyFollower:12000,wordCount:300,retentionRatio:45.6}}";

    /**
     * Posts as token-<userId> and returns the new answer's id. The 5 ms sleep keeps answers posted
     * back to back from sharing a time, which the newest-first order relies on.
     */
    String answer(String questionId, String userId, String text) throws Exception {
        Thread.sleep(5);
        return call("postBookAnswer", "token", "token-" + userId, "questionId", questionId, "content", text + BOOK)
                .get("answerId").getAsString();
    }

    /** The question page, from its row in the "all" tab of the question list. */
    static Activity open(String title) {
        Activity index = index();
        click(index, R.id.rb_all);
        return question(index, row(tab(index, 1), title));
    }

    /**
     * Author names are read in row order, which is what the sort checks compare.
     */
    static List<String> answerAuthors(Activity detail) {
        return titles(answers(detail), R.id.answer_author_name);
    }

    static View questionHeader(Activity detail) {
        return header(answers(detail), R.id.question_detail_desc);
    }

    /**
     * Fetches the question with the given user's token, so followed reflects that user.
     */
    static JsonQuestion server(String id, String userId) {
        return new JsonQuestion(call("fetchQuestionDetail", "questionId", id, "token", "token-" + userId));
    }

    /**
     * exists reads the reply's ok flag. followed reads the question object, so it only works while
     * that object is present.
     */
    static final class JsonQuestion {
        final com.google.gson.JsonObject reply;

        JsonQuestion(com.google.gson.JsonObject reply) {
            this.reply = reply;
        }

        boolean exists() {
            return reply.get("ok").getAsBoolean();
        }

        boolean followed() {
            return reply.getAsJsonObject("question").get("isFollow").getAsBoolean();
        }
    }

    @Test
    public void answersByTrendOrNewest() throws Exception {
        String id = postQuestion("u1002", "按热度和时间排回答的问题？", "想看两种排序。", "求推荐");
        // Only the first answer is upvoted, so it comes first by trend and last by newest.
        String first = answer(id, "u1001", "先来的回答");
        answer(id, "u1003", "后来的回答");
        call("upvoteAnswer", "token", "token-u1002", "answerId", first);

        Activity detail = open("按热度和时间排回答的问题？");
        View header = questionHeader(detail);
        assertEquals("按热度和时间排回答的问题？", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals("想看两种排序。", ((TextView) header.findViewById(R.id.question_detail_desc)).getText().toString());
        assertEquals("书友乙", ((TextView) header.findViewById(R.id.author)).getText().toString());
        assertEquals("求推荐", texts(header.findViewById(R.id.tags_layout)).get(0));
        waitUntil("the answers", () -> answerAuthors(detail).size() == 2);
        assertEquals(List.of("书友甲", "管理员"), answerAuthors(detail));
        // The total count sits in a list header, not in a row.
        assertEquals("2", ((TextView) header(answers(detail), R.id.total_answers).findViewById(R.id.total_answers)).getText().toString());

        header(answers(detail), R.id.newest).findViewById(R.id.newest).performClick();
        waitUntil("the newest first", () -> answerAuthors(detail).equals(List.of("管理员", "书友甲")));
        header(answers(detail), R.id.hotest).findViewById(R.id.hotest).performClick();
        waitUntil("the most upvoted first", () -> answerAuthors(detail).equals(List.of("书友甲", "管理员")));
    }

    @Test
    public void answersComeTenAPage() throws Exception {
        String id = postQuestion("u1002", "回答多到要翻页的问题？", "", "讨论");
        // Twelve answers make a full page of ten and a second page of two. After that, a further
        // scroll must load nothing.
        for (int i = 0; i < 12; i++) {
            answer(id, "u1001", "第" + i + "个回答");
        }
        Activity detail = open("回答多到要翻页的问题？");
        ListView list = answers(detail);
        waitUntil("the first page", () -> rows(list).size() == 10);
        scrollToTheEnd(list);
        waitUntil("the second page", () -> rows(list).size() == 12);
        scrollToTheEnd(list);
        idle(100);
        assertEquals(12, rows(list).size());
    }

    @Test
    public void followAndUnfollowTheQuestion() throws Exception {
        String id = postQuestion("u1002", "在问题页关注的问题？", "", "讨论");
        signIn("u1001");
        Activity detail = open("在问题页关注的问题？");
        View header = questionHeader(detail);
        CheckBox follow = header.findViewById(R.id.attention);
        follow.performClick();
        // The count changes before the server replies, and the toast marks the reply.
        assertEquals("1", ((TextView) header.findViewById(R.id.attention_count)).getText().toString());
        waitUntil("followed", () -> "关注成功，请在'我-书荒互助'中查看".equals(toast()));
        assertTrue(server(id, "u1001").followed());

        follow.performClick();
        assertEquals("0", ((TextView) header.findViewById(R.id.attention_count)).getText().toString());
        waitUntil("unfollowed", () -> !server(id, "u1001").followed());
    }

    @Test
    public void upvoteAnAnswer() throws Exception {
        String id = postQuestion("u1002", "回答可以点赞的问题？", "", "讨论");
        String answer = answer(id, "u1001", "点赞这条");
        signIn("u1003");
        Activity detail = open("回答可以点赞的问题？");
        waitUntil("the answer", () -> rows(answers(detail)).size() == 1);
        View row = rows(answers(detail)).get(0);
        CheckBox upvote = row.findViewById(R.id.prise);
        upvote.performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.prise_count)).getText().toString());
        // Once clicked, the upvote box is disabled, so the vote can't be taken back here.
        assertFalse(upvote.isEnabled());
        waitUntil("upvoted", () -> call("fetchAnswerDetail", "answerId", answer, "token", "token-u1003")
                .getAsJsonObject("answer").get("isUpvote").getAsBoolean());
    }

    /** Following, upvoting and answering ask a signed-out user to sign in and change nothing. */
    @Test
    public void signingInComesFirst() throws Exception {
        String id = postQuestion("u1002", "没登录时点一点的问题？", "", "讨论");
        answer(id, "u1001", "一个回答");
        Activity detail = open("没登录时点一点的问题？");
        waitUntil("the answer", () -> rows(answers(detail)).size() == 1);

        CheckBox follow = questionHeader(detail).findViewById(R.id.attention);
        follow.performClick();
        assertFalse(follow.isChecked());
        // Each signed-out action must start the sign-in screen; the prise count below also stays
        // at 0.
        assertEquals(AuthLoginActivity.class.getName(), next(detail).getComponent().getClassName());

        View row = rows(answers(detail)).get(0);
        ((CheckBox) row.findViewById(R.id.prise)).performClick();
        assertEquals(AuthLoginActivity.class.getName(), next(detail).getComponent().getClassName());
        assertEquals("0", ((TextView) row.findViewById(R.id.prise_count)).getText().toString());

        click(detail, R.id.go_answer);
        assertEquals(AuthLoginActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    /**
     * Clicks the header's more button and returns the popup Robolectric recorded last, so it must
     * be read right after the click.
     */
    static PopupWindow moreMenu(Activity detail) {
        questionHeader(detail).findViewById(R.id.resort_more).performClick();
        return shadowOf(app()).getLatestPopupWindow();
    }

    /**
     * Presses the positive button of the most recent dialog, which is the delete confirmation in
     * these tests.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theAskerDeletesTheQuestionFromMyQuestions() throws Exception {
        String id = postQuestion("u1002", "我自己要删掉的问题？", "", "讨论");
        signIn("u1002");
        Activity mine = open(new Intent(app(), MyBookHelpActivity.class));
        ListView asked = BookHelpBrowseTest.mineList(mine, 0);
        waitUntil("my questions", () -> titles(asked, R.id.title).contains("我自己要删掉的问题？"));
        // The row count is taken first, so the removal can be checked as exactly one row.
        int before = rows(asked).size();
        Activity detail = question(mine, row(asked, "我自己要删掉的问题？"));

        View delete = moreMenu(detail).getContentView().findViewById(R.id.delete_ll);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        waitUntil("the page closed", detail::isFinishing);
        // The page finishes with result code 1001 after a delete.
        assertEquals(1001, shadowOf(detail).getResultCode());
        assertFalse(server(id, "u1002").exists());
        // back on my questions, its row is gone
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, 1001, shadowOf(detail).getResultIntent());
        // The idle gives the list time to apply the result it was handed.
        idle(100);
        assertEquals(before - 1, rows(asked).size());
        assertFalse(titles(asked, R.id.title).contains("我自己要删掉的问题？"));
    }

    @Test
    public void onlyTheAskerOrAnAdminMayDelete() throws Exception {
        String id = postQuestion("u1002", "别人的问题只有管理员能删？", "", "讨论");
        signIn("u1001");
        Activity detail = open("别人的问题只有管理员能删？");
        // A signed-in user who is neither the asker nor an admin gets no delete entry.
        assertEquals(View.GONE, moreMenu(detail).getContentView().findViewById(R.id.delete_ll).getVisibility());

        // the admin's rights come with the SDK's start (getUserAdmin)
        signIn("u1003");
        // The SDK is started again so that u1003's admin rights are fetched.
        startFromHost();
        // String.valueOf turns a null manager string into "null" instead of throwing.
        waitUntil("the admin rights", () -> String.valueOf(ZSReaderSDK.get().getLocalAccount().getUser().getBlockManagerString()).contains("help"));
        Activity index = index();
        click(index, R.id.rb_all);
        Activity byAdmin = question(index, row(tab(index, 1), "别人的问题只有管理员能删？"));
        View delete = moreMenu(byAdmin).getContentView().findViewById(R.id.delete_ll);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        waitUntil("the page closed", byAdmin::isFinishing);
        assertFalse(server(id, "u1002").exists());
        // back on the question list, it reloads without it
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, 1001, shadowOf(byAdmin).getResultIntent());
        // After the result comes back, the all tab must reload without the deleted question.
        waitWithClock("the list without it", () -> !titles(tab(index, 1), R.id.title).contains("别人的问题只有管理员能删？"));
    }

    @Test
    public void reportAQuestion() throws Exception {
        postQuestion("u1002", "要被举报的问题？", "", "讨论");
        signIn("u1001");
        Activity detail = open("要被举报的问题？");
        moreMenu(detail).getContentView().findViewById(R.id.report_tv).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists exactly the post_detail_report reasons, and the first one is picked.
        assertEquals(detail.getResources().getStringArray(R.array.post_detail_report).length, reasons.getListView().getCount());
        shadowOf(reasons).clickOnItem(0);
        waitUntil("reported", () -> "举报成功".equals(toast()));
    }

    @Test
    public void shareAQuestionWhereTheHostAllowsSharing() throws Exception {
        String id = postQuestion("u1002", "分享出去的问题？", "", "讨论");
        Activity detail = open("分享出去的问题？");
        // The share button stays hidden until the host calls supportShare.
        assertEquals(View.GONE, questionHeader(detail).findViewById(R.id.resort_share).getVisibility());

        ZSReaderSDK.get().supportShare();
        // A new page is opened after supportShare, and its share button is the one used.
        Activity shared = open("分享出去的问题？");
        questionHeader(shared).findViewById(R.id.resort_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_book_copy).performClick();
        String link = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied link is the SDK root URL followed by /questions/ and the id.
        assertEquals(server.getSdkRootUrl() + "/questions/" + id, link);
        java.net.URLConnection page = new java.net.URL(link).openConnection();
        // Caches are turned off so the page text comes from the server.
        page.setUseCaches(false);
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("分享出去的问题？"));
    }

    @Test
    public void expandALongDescription() throws Exception {
        postQuestion("u1002", "描述很长的问题？", "第一行\n第二行\n第三行\n第四行\n第五行\n第六行", "讨论");
        Activity detail = open("描述很长的问题？");
        // The idle lets the description lay out its lines before the fold is read.
        idle(100);
        TextView desc = detail.findViewById(R.id.question_detail_desc);
        View arrow = detail.findViewById(R.id.desc_arrow);
        // Six lines of description fold to four and show the arrow; the click raises the limit to
        // Integer.MAX_VALUE.
        assertEquals(4, desc.getMaxLines());
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
    }

    @Test
    public void theAskersAvatarOpensTheirOwnProfile() throws Exception {
        postQuestion("u1002", "点头像看资料的问题？", "", "讨论");
        signIn("u1002");
        Activity detail = open("点头像看资料的问题？");
        questionHeader(detail).findViewById(R.id.author_avator).performClick();
        // The asker's own avatar opens the profile editor.
        assertEquals(ModifyUserInfoActivity.class.getName(), next(detail).getComponent().getClassName());

        signIn("u1001");
        Activity other = open("点头像看资料的问题？");
        questionHeader(other).findViewById(R.id.author_avator).performClick();
        // On someone else's question, the avatar starts nothing.
        assertNull(next(other));
    }

    @Test
    public void aDeletedQuestionClosesItsPage() throws Exception {
        Intent intent = new Intent(app(), BookHelpQuestionDetailActivity.class).putExtra("questionId", "q-deleted");
        Activity detail = open(intent);
        // The page must close itself when the server has no question with id q-deleted.
        waitUntil("the page closed", detail::isFinishing);
    }
}
