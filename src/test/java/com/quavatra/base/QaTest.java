/*
 * Drives the question-and-answer screens end to end under Robolectric. The static helpers save
 * questions and answers through AnswerService as the current AVUser, block until the save callback
 * fires, and read what the backend stored with AVQuery. The tests then open screens by Intent and
 * check list rows, started Intents and stored fields. Seeding and screens share the backend and
 * the signed-in user, so each test signs someone in with vip() or reader() before saving, and a
 * screen opened later sees those rows. ShareShopAdPayTest imports these helpers too.
 */
package com.quavatra.base;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.*;

import com.avos.avoscloud.*;
import com.ixverix.read.AppTestBase;
import com.quavatra.base.answer.*;
import com.quavatra.base.answer.model.*;
import com.quavatra.base.answer.query.AnswerService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The questions and answers (library screens, started by their Intents). */
public class QaTest extends AppTestBase {

    /**
     * Builds an explicit Intent with no extras for the class against the test Application and
     * opens it, as if launched from elsewhere.
     */
    static <T extends Activity> T screen(Class<T> cls) {
        return open(new Intent(app(), cls));
    }

    /**
     * Every list screen here uses the shared R.id.list, so one lookup serves the question, answer,
     * mine and unread lists.
     */
    static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Polls the flag that the callback from done sets, so the seeding helpers return only after
     * the save has finished.
     */
    static void saved(boolean[] done) {
        waitUntil("the save", () -> done[0]);
    }

    /**
     * The flag is a one-element array because the anonymous class can capture only effectively
     * final locals. The override fails the test on any AVException and otherwise sets the flag
     * that saved waits on.
     */
    static ay done(boolean[] done) {
        return new ay() {
            @Override
            public void b(AVException e) {
                assertNull(e);
                done[0] = true;
            }
        };
    }

    /** A question of the signed-in user, as AskActivity saves it. */
    static void question(String content) {
        QuestionModel question = new QuestionModel();
        question.author = AVUser.getCurrentUser();
        question.content = content;
        question.createdAt = question.updatedAt = System.currentTimeMillis();
        boolean[] done = {false};
        // The callback fails the test on any save error, so the seeded question either exists or
        // the test stops here.
        AnswerService.saveQuestion(question, done(done));
        saved(done);
    }

    /** An answer of the signed-in user, as WriteAnswerActivity saves it. */
    static void answer(String questionId, String content) {
        AnswerModel answer = new AnswerModel();
        answer.author = AVUser.getCurrentUser();
        answer.content = content;
        boolean[] done = {false};
        // The answer is tied to its question only by questionId, so callers first look the id up
        // with questionId.
        AnswerService.saveAnswer(answer, 0, questionId, done(done));
        saved(done);
    }

    static List<AVObject> stored(String className) {
        // Runs a blocking find over all objects of the class. A backend error becomes an
        // AssertionError, so the test fails at the lookup. Callers that take get(0) fail with
        // IndexOutOfBoundsException when nothing was stored.
        try {
            return new AVQuery<AVObject>(className).find();
        } catch (AVException e) {
            throw new AssertionError(e);
        }
    }

    static String questionId(String content) {
        try {
            // Takes the first exact content match, so the seeded contents must be unique within a
            // test. With no match, get(0) throws.
            return new AVQuery<AVObject>("QuestionModel").whereEqualTo("content", content).find().get(0).getObjectId();
        } catch (AVException e) {
            throw new AssertionError(e);
        }
    }

    /** The question list's row of this question, tapped: its answers. */
    static AnswerListActivity answersTo(int row) {
        QuestionListActivity questions = screen(QuestionListActivity.class);
        // Waiting for more than row entries, rather than an exact count, works for any total: row
        // 0 needs at least one loaded question.
        waitUntil("the questions", () -> count(list(questions)) > row);
        list(questions).performItemClick(null, row, row);
        // next gives the Intent that the click started, and opening it yields the
        // AnswerListActivity.
        return open(next(questions));
    }

    @Test
    public void theQuestionListShowsTheQuestionsAndOpensTheirAnswers() {
        vip();
        question("第一个问题");
        question("第二个问题");
        QuestionListActivity questions = screen(QuestionListActivity.class);
        waitUntil("the questions", () -> count(list(questions)) == 2);
        list(questions).performItemClick(null, 0, 0);
        Intent answers = next(questions);
        assertEquals(AnswerListActivity.class.getName(), answers.getComponent().getClassName());
        // Row 0 holds the question seeded last, and the tapped question travels to the answer
        // screen as the Parcelable extra "question".
        assertEquals("第二个问题", ((BaseModel) answers.getParcelableExtra("question")).content);
    }

    @Test
    public void theQuestionListPagesByTen() throws Exception {
        vip();
        // Twelve questions make one full page of ten plus a page of two.
        for (int i = 0; i < 12; i++) {
            question("问题" + i);
        }
        QuestionListActivity questions = screen(QuestionListActivity.class);
        waitUntil("the first page", () -> count(list(questions)) == 10);
        // A scroll state of first 0, visible 10, total 10 reaches the list's end, which loads the
        // next page: 10 + 2 = 12.
        questions.onScroll(list(questions), 0, 10, 10);
        waitUntil("the second page", () -> count(list(questions)) == 12);
        // At 12 of 12 the end is reached again, but there is no third page. After idling the count
        // must still be 12, so nothing is added or repeated.
        questions.onScroll(list(questions), 0, 12, 12);
        idle(100);
        assertEquals(12, count(list(questions)));
    }

    @Test
    public void askingSavesTheQuestionAndTheListShowsIt() throws Exception {
        vip();
        QuestionListActivity questions = screen(QuestionListActivity.class);
        questions.findViewById(R.id.tvAsk).performClick();
        // The ask screen is started for a result, so its Intent and request code come from the
        // shadow rather than from next.
        ShadowActivity.IntentForResult ask = shadowOf(questions).getNextStartedActivityForResult();
        assertEquals(30001, ask.requestCode);
        AskActivity asking = open(ask.intent);
        ((EditText) asking.findViewById(R.id.edit)).setText("怎么开通VIP？");
        asking.findViewById(R.id.tvSend).performClick();
        // The save is asynchronous, and 600 ms of idling lets it complete and the screen finish.
        idle(600);
        assertTrue(asking.isFinishing());
        AVObject saved = stored("QuestionModel").get(0);
        assertEquals("怎么开通VIP？", saved.getString("content"));
        // The author is stored under the key "user", and it must be the signed-in user.
        assertEquals(AVUser.getCurrentUser().getObjectId(), saved.getAVUser("user").getObjectId());
        // Passing the ask screen's result code back simulates the return trip, which is what
        // brings the new row into the list.
        shadowOf(questions).receiveResult(ask.intent, shadowOf(asking).getResultCode(), null);
        waitUntil("the new question", () -> count(list(questions)) == 1);
    }

    @Test
    public void theLoginGuardBlocksASignedOutUser() {
        // Nothing signs a user in before this screen opens.
        QuestionListActivity questions = screen(QuestionListActivity.class);
        questions.findViewById(R.id.tvAsk).performClick();
        // The guard must keep the ask screen from starting at all.
        assertNull("no ask screen", next(questions));
        idle(300);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals("您还没有登录,请先登录", text(gate.getWindow().getDecorView(), R.id.tip2));
        gate.findViewById(R.id.login).performClick();
        Intent login = next(questions);
        assertEquals(LoginGuard.ACTION_LOGIN, login.getAction());
        assertEquals(com.ixverix.read.activity.MsLoginActivity.class.getName(),
                app().getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }

    @Test
    public void theLoginGuardBlocksAUserWithoutASignInType() throws Exception {
        // Signs in user 100009 without a sign-in type. The guard must refuse this user too, with a
        // tip that differs from the signed-out one.
        AVUser.becomeWithName("100009", "");
        QuestionListActivity questions = screen(QuestionListActivity.class);
        questions.findViewById(R.id.tvAsk).performClick();
        assertNull("no ask screen", next(questions));
        idle(300);
        assertEquals("您的用户身份尚未完善，请退出重新登录", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tip2));
    }

    @Test
    public void myQuestionsAreOnlyMine() {
        // One question is seeded per user before switching back, so the mine list has to filter by
        // author.
        vip();
        question("我的问题");
        reader();
        question("别人的问题");
        vip();
        MyQuestionListActivity mine = screen(MyQuestionListActivity.class);
        waitUntil("my questions", () -> count(list(mine)) > 0);
        // The extra idle gives a late second row time to arrive, so a count of 1 shows the other
        // question is excluded, not just still loading.
        idle(100);
        assertEquals(1, count(list(mine)));
        assertEquals("我的问题", ((BaseModel) list(mine).getAdapter().getItem(0)).content);
    }

    @Test
    public void theAnswerListCountsTheViewInvitesWritesAndDeletesOnesOwnAnswer() throws Exception {
        vip();
        question("好看的书？");
        String id = questionId("好看的书？");
        answer(id, "我的回答");
        reader();
        answer(id, "别人的回答");
        vip();
        AnswerListActivity answers = answersTo(0);
        ListView list = list(answers);
        // There are three rows for two answers: row 0 is not an answer (the like test taps row 1
        // for its only answer), so the answers sit at rows 1 and 2.
        waitUntil("the answers", () -> count(list) == 3);
        // Opening the answer screen once makes the stored viewerCount 1.
        assertEquals(1, stored("QuestionModel").get(0).getInt("viewerCount"));

        answers.findViewById(R.id.inviteLayout).performClick();
        assertTrue("the share sheet", ShadowDialog.getLatestDialog().isShowing());
        answers.findViewById(R.id.answerLayout).performClick();
        ShadowActivity.IntentForResult write = shadowOf(answers).getNextStartedActivityForResult();
        assertEquals(WriteAnswerActivity.class.getName(), write.intent.getComponent().getClassName());
        assertEquals(30002, write.requestCode);

        // The two answers have no fixed order, so vip's row is found by content, 1 or 2, and 3 -
        // mine is the other row (1 gives 2, 2 gives 1).
        int mine = "我的回答".equals(((BaseModel) list.getAdapter().getItem(1)).content) ? 1 : 2;
        // Freshly built rows show the delete button only on one's own answer; the other user's row
        // has it GONE.
        assertEquals(android.view.View.GONE, list.getAdapter().getView(3 - mine, null, list).findViewById(R.id.delete).getVisibility());
        list.getAdapter().getView(mine, null, list).findViewById(R.id.delete).performClick();
        waitUntil("the deletion", () -> count(list) == 2);
        // Deleting flags the object rather than removing it: the list drops to 2 rows, while the
        // backend still holds one answer with delete true.
        assertEquals(1, new AVQuery<AVObject>("AnswerModel").whereEqualTo("delete", true).find().size());
    }

    @Test
    public void writingAnAnswerUploadsItsPicturesThenSavesIt() throws Exception {
        vip();
        question("有图吗？");
        AnswerListActivity answers = answersTo(0);
        answers.findViewById(R.id.answerLayout).performClick();
        WriteAnswerActivity writing = open(next(answers));
        // A real 40×20 JPEG in the app's files directory gives the upload step bytes to read.
        File picture = new File(app().getFilesDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ((EditText) writing.findViewById(R.id.etSaveContent)).setText("有 <img src=\"file://" + picture + "\"/>");
        writing.findViewById(R.id.tvEdit).performClick();
        waitUntil("the answer", writing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(writing).getResultCode());
        String content = stored("AnswerModel").get(0).getString("content");
        // The stored content must point at an uploaded file URL instead of the local path, so the
        // src was rewritten before the save.
        assertFalse(content, content.contains(picture.toString()));
        assertTrue(content, content.contains("avoscloud/files/"));
    }

    @Test
    public void anAnswerIsLikedOnce() throws Exception {
        vip();
        question("喜欢吗？");
        answer(questionId("喜欢吗？"), "喜欢");
        AnswerListActivity answers = answersTo(0);
        waitUntil("the answer", () -> count(list(answers)) == 2);
        list(answers).performItemClick(null, 1, 1);
        Intent intent = next(answers);
        AnswerDetailActivity detail = open(intent);
        assertEquals("喜欢", text(detail, R.id.content));
        detail.findViewById(R.id.likeLayout).performClick();
        // The label changes right away, and the stored like count is checked only after idling.
        assertEquals("已赞过", text(detail, R.id.like));
        idle(100);
        assertEquals(1, stored("AnswerModel").get(0).getInt("like"));
        // Reopening from the same Intent must read the like state back and make the button
        // unclickable, so no second like is possible.
        AnswerDetailActivity again = open(intent);
        assertFalse("liked already", again.findViewById(R.id.likeLayout).isClickable());
    }

    /** Each of 100001 and 100002 asks a question and answers the other's. */
    private static void crossAnswered() {
        // vip asks first; reader asks and answers vip's question; then vip answers reader's. The
        // helper ends signed in as vip.
        vip();
        question("谁来回答？");
        reader();
        question("你呢？");
        answer(questionId("谁来回答？"), "我来");
        vip();
        answer(questionId("你呢？"), "我也来");
    }

    @Test
    public void myAnswersListsTheAnswersIWrote() {
        crossAnswered();
        // Switches to reader, whose only answer is the one to vip's question.
        reader();
        MyAnswerListActivity mine = screen(MyAnswerListActivity.class);
        waitUntil("my answers", () -> count(list(mine)) > 0);
        idle(100);
        assertEquals(1, count(list(mine)));
        assertEquals("我来", ((BaseModel) list(mine).getAdapter().getItem(0)).content);
    }

    @Test
    public void theNewAnswersToMyQuestionsAreListed() {
        crossAnswered();
        // Still signed in as vip from crossAnswered. The only answer to vip's question is
        // reader's.
        UnReadAnswerListActivity unread = screen(UnReadAnswerListActivity.class);
        waitUntil("the new answers", () -> count(list(unread)) > 0);
        idle(100);
        assertEquals(1, count(list(unread)));
        assertEquals("我来", ((BaseModel) list(unread).getAdapter().getItem(0)).content);
    }

    @Test
    public void theNewAnswersCarryTheirQuestionsAnswerCount() {
        vip();
        question("哪本好看？");
        String id = questionId("哪本好看？");
        reader();
        answer(id, "这本");
        answer(id, "那本");
        answer(id, "都好看");
        vip();
        UnReadAnswerListActivity unread = screen(UnReadAnswerListActivity.class);
        waitUntil("the new answers", () -> count(list(unread)) == 3);
        for (int i = 0; i < 3; i++) {
            // All three rows carry the same question, and its commentCount must count all three
            // answers.
            assertEquals(3, ((AnswerModel) list(unread).getAdapter().getItem(i)).question.commentCount);
        }
    }
}
