/*
 * Robolectric tests for posting on book help: asking a question across title, supplement and tag
 * screens, and writing or editing an answer that must contain a book. Each step screen hands its
 * input to the next through intent extras (questionTitle, then supplement), and the tag screen
 * posts and finishes all three. Answer books come back to the editor as an activity result with
 * request code 89 and result code 88, carrying a bookItem extra. Results are checked both on
 * screen and by querying the server with call, using tokens of the form token-<user id> or the
 * token of a new phone-login user.
 */
package com.sollalix.zhuishushenqi.bookhelp;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.AddBookItem;
import com.sollalix.zhuishushenqi.newbookhelp.AddAnswerActivity;
import com.sollalix.zhuishushenqi.newbookhelp.AddQuestionActivity;
import com.sollalix.zhuishushenqi.newbookhelp.AddQuestionSupplementActivity;
import com.sollalix.zhuishushenqi.newbookhelp.AnswerAddBookActivity;
import com.sollalix.zhuishushenqi.newbookhelp.AnswerAddBookSearchActivity;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpAnswerDetailActivity;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpQuestionDetailActivity;
import com.sollalix.zhuishushenqi.newbookhelp.ChooseQuestionTagsActivity;
import com.sollalix.zhuishushenqi.newbookhelp.MyBookHelpActivity;
import com.sollalix.zhuishushenqi.ui.AuthorBooksActivity;
import com.sollalix.zhuishushenqi.util.bookshelf.BookShelfLoader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking a question in three steps, and writing, editing and posting an answer with its books. */
public class BookHelpPostTest extends BookHelpTestBase {

    /** Types the text (the cursor stays at its end). */
    static void text(Activity activity, int id, String value) {
        android.widget.EditText input = activity.findViewById(id);
        input.setText(value);
        // Moving the cursor to the end of the new text mirrors typing it, and an empty value
        // leaves the cursor at 0.
        input.setSelection(value.length());
    }

    static JsonObject mine(String token, String tab) {
        // The tab argument selects which of the user's lists the server returns, for example
        // "publish" for questions the user asked.
        return call("getBookHelpQuestions", "token", token, "tab", tab);
    }

    @Test
    public void askAQuestionInThreeSteps() throws Exception {
        Account user = newUser();
        // A brand-new user has no questions, which is what makes the empty-list ask button appear.
        ZSReaderSDK.saveAccountToLocal(user);
        // a user with no questions of their own gets the button to ask one
        Activity mine = open(new Intent(app(), MyBookHelpActivity.class));
        Button ask = fragment(mine, mine.getResources().getStringArray(R.array.mybookhelp_tab)[0]).getView().findViewById(R.id.empty_btn);
        waitUntil("the empty list", ask::isShown);
        assertEquals("提问题", ask.getText().toString());
        ask.performClick();
        Activity title = open(next(mine));
        assertTrue(title instanceof AddQuestionActivity);

        text(title, R.id.et_add_question, "有没有写海上冒险的书");
        actionButton(title);
        Activity supplement = open(next(title));
        // A title typed without a question mark reaches the next step with an ASCII "?" appended.
        assertEquals("有没有写海上冒险的书?", supplement.getIntent().getStringExtra("questionTitle"));
        // The surrounding spaces are typed on purpose, because the posted description is expected
        // to be trimmed.
        text(supplement, R.id.et_supplement, "  最好是完结的  ");
        actionButton(supplement);
        Activity tags = open(next(supplement));
        assertTrue(tags instanceof ChooseQuestionTagsActivity);
        ViewGroup chips = tags.findViewById(R.id.tags_layout);
        // The tags load asynchronously, and three chips are expected.
        waitUntil("the tags", () -> chips.getChildCount() == 3);
        assertEquals("求推荐", ((TextView) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(0).performClick();
        // The first and third chips are selected, which the server later lists as 求推荐 and 讨论.
        chips.getChildAt(2).performClick();
        actionButton(tags);
        waitUntil("posted", tags::isFinishing);
        // Posting from the tag screen must also finish the title and supplement screens behind it.
        assertTrue(title.isFinishing() && supplement.isFinishing());

        // A new user has just this one question, so the first entry of the publish list is the one
        // posted.
        JsonObject question = mine(user.getToken(), "publish").getAsJsonArray("questions").get(0).getAsJsonObject();
        owned(question.get("id").getAsString(), user.getToken());
        assertEquals("有没有写海上冒险的书?", question.get("title").getAsString());
        assertEquals("最好是完结的", question.get("desc").getAsString());
        assertEquals(user.getUser().getId(), question.getAsJsonObject("author").get("_id").getAsString());
        assertEquals("[\"求推荐\",\"讨论\"]", names(question));
        // my questions show it
        ListView asked = BookHelpBrowseTest.mineList(mine, 0);
        waitUntil("my questions", () -> asked.isShown() && titles(asked, R.id.title).contains("有没有写海上冒险的书?"));
    }

    static String names(JsonObject question) {
        // This builds the tag names as a JSON-like list; get("name") is a JsonElement whose
        // toString keeps the quotes, so tags 求推荐 and 讨论 give ["求推荐","讨论"].
        StringBuilder out = new StringBuilder("[");
        for (JsonElement tag : question.getAsJsonArray("tagList")) {
            // A comma is added only once something follows the opening "[", since the length is 1
            // before the first tag.
            out.append(out.length() > 1 ? "," : "").append(tag.getAsJsonObject().get("name"));
        }
        return out.append("]").toString();
    }

    @Test
    public void theTitleTakes5To51CharactersWithItsQuestionMark() {
        Activity page = open(new Intent(app(), AddQuestionActivity.class));
        // Each case holds the typed title, the questionTitle expected on the next screen (null
        // when the title is refused) and the expected toast. Three characters are refused, four
        // gain a "?", a full-width "？" is kept without another mark, 50 characters pass as 51 with
        // the mark, and 51 are refused.
        String[][] cases = {
                {"三个字", null, "标题必须大于4个字"},
                {"四个字呀", "四个字呀?", null},
                {"自带问号呢？", "自带问号呢？", null},
                {String.join("", Collections.nCopies(50, "长")), String.join("", Collections.nCopies(50, "长")) + "?", null},
                {String.join("", Collections.nCopies(51, "长")), null, "标题必须在50个字以内"},
        };
        for (String[] c : cases) {
            text(page, R.id.et_add_question, c[0]);
            actionButton(page);
            Intent next = next(page);
            // The typed title doubles as the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], next == null ? null : next.getStringExtra("questionTitle"));
            if (c[2] != null) {
                assertEquals(c[2], toast());
            }
        }
    }

    @Test
    public void theDescriptionTakes500CharactersAtMost() {
        Intent intent = new Intent(app(), AddQuestionSupplementActivity.class).putExtra("questionTitle", "标题够长了吧?");
        Activity page = open(intent);
        text(page, R.id.et_supplement, String.join("", Collections.nCopies(501, "字")));
        actionButton(page);
        // With 501 characters no next screen is started.
        assertNull(next(page));
        assertEquals("内容必须在500字以内", toast());
        text(page, R.id.et_supplement, String.join("", Collections.nCopies(500, "字")));
        actionButton(page);
        assertEquals(500, next(page).getStringExtra("supplement").length());
        // An empty supplement is allowed and passes on as "", and the title extra is carried
        // through as well.
        text(page, R.id.et_supplement, "");
        actionButton(page);
        Intent next = next(page);
        assertEquals("", next.getStringExtra("supplement"));
        assertEquals("标题够长了吧?", next.getStringExtra("questionTitle"));
    }

    /** No tag, no post; a signed-out user's post is refused and the page stays. */
    @Test
    public void postingNeedsATagAndASignedInUser() {
        // No account is saved in this test, so the post reaches the server without a valid
        // sign-in.
        Intent intent = new Intent(app(), ChooseQuestionTagsActivity.class).putExtra("questionTitle", "没有登录时提的问题?")
                .putExtra("supplement", "");
        Activity page = open(intent);
        ViewGroup chips = page.findViewById(R.id.tags_layout);
        waitUntil("the tags", () -> chips.getChildCount() == 3);
        actionButton(page);
        // With no tag chosen the action must do nothing, and a short idle gives the page time to
        // finish if it wrongly would.
        idle(100);
        assertFalse(page.isFinishing());
        chips.getChildAt(1).performClick();
        actionButton(page);
        // The server refuses the post with TOKEN_INVALID, and that text is shown as the toast.
        waitUntil("refused", () -> "TOKEN_INVALID".equals(toast()));
        assertFalse(page.isFinishing());
        // A server search shows that the refused question was never stored.
        assertFalse(call("getBookHelp", "type", "search", "keyword", "没有登录时提的问题").toString().contains("没有登录时提的问题"));
    }

    @Test
    public void typingATitleSuggestsSimilarQuestions() {
        Activity page = open(new Intent(app(), AddQuestionActivity.class));
        // "修真" is expected to suggest Q1, with one follow and one answer.
        text(page, R.id.et_add_question, "修真");
        ListView suggestions = page.findViewById(R.id.search_prompt_list);
        waitUntil("suggestions", suggestions::isShown);
        View row = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals(BookHelpBrowseTest.Q1, ((TextView) row.findViewById(R.id.question_title)).getText().toString());
        assertEquals("1人关注问题", ((TextView) row.findViewById(R.id.attention_count)).getText().toString());
        assertEquals("1个回答", ((TextView) row.findViewById(R.id.answer_count)).getText().toString());
        suggestions.performItemClick(row, 0, 0);
        Intent detail = next(page);
        assertEquals(BookHelpQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Choosing a suggestion opens that question's detail with its id, q1 for Q1.
        assertEquals("q1", detail.getStringExtra("questionId"));
    }

    /** Typing on, the rows shown keep their questions until the newer suggestions are shown. */
    @Test
    @Config(shadows = BookHelpSearchTest.WorkerThreadFilter.class)
    public void shownSuggestionsOpenTheirQuestionsUntilNewerOnesArrive() throws Exception {
        List<String> ids = new ArrayList<>();
        for (String title : List.of("写灯塔的小说有哪些？", "灯塔看守人是谁写的？", "海边灯塔的漫画？")) {
            ids.add(postQuestion("u1002", title, "", "讨论"));
        }
        Activity page = open(new Intent(app(), AddQuestionActivity.class));
        ListView suggestions = page.findViewById(R.id.search_prompt_list);
        BookHelpSearchTest.typeOnPastShownSuggestions(page, suggestions,
                words -> text(page, R.id.et_add_question, words), ids);
    }

    /** An answer must hold a book: found by search and handed back to the editor, then posted. */
    @Test
    public void answerWithABookFoundBySearch() throws Exception {
        String id = postQuestion("u1002", "等着有人回答的问题？", "", "求推荐");
        // The question is u1002's and the answer is written as u1001.
        signIn("u1001");
        Activity detail = BookHelpQuestionTest.open("等着有人回答的问题？");
        click(detail, R.id.go_answer);
        Activity editor = open(next(detail));
        assertEquals(id, editor.getIntent().getStringExtra("questionId"));
        actionButton(editor);
        // An empty answer is refused first, then text without a book gets a different toast.
        assertEquals("回答内容不能为空", toast());
        text(editor, R.id.et_add_answer, "推荐这本：");
        actionButton(editor);
        assertEquals("请添加一本相关书籍", toast());

        click(editor, R.id.add_book);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The book picker is started for a result with request code 89.
        assertEquals(89, pick.requestCode);
        Activity books = open(pick.intent);
        assertTrue(books instanceof AnswerAddBookActivity);
        click(books, R.id.search_input_edit_layout);
        Activity search = open(next(books));
        assertTrue(search instanceof AnswerAddBookSearchActivity);
        TextView input = search.findViewById(R.id.search_input_edit);
        input.setText("青岚");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.search_list);
        waitUntil("books found", () -> found.getAdapter().getCount() > 0);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Choosing a search result finishes the search screen at once, and the book screen
        // finishes after passing the book back with result code 88.
        assertTrue(search.isFinishing());
        waitUntil("the book handed back", books::isFinishing);
        assertEquals(88, shadowOf(books).getResultCode());
        AddBookItem book = (AddBookItem) shadowOf(books).getResultIntent().getSerializableExtra("bookItem");
        assertEquals("青岚剑歌", book.getTitle());

        // The book screen's result is delivered to the editor by hand through its shadow, using
        // the picker's request intent and result code 88.
        shadowOf(editor).receiveResult(pick.intent, 88, shadowOf(books).getResultIntent());
        TextView answer = editor.findViewById(R.id.et_add_answer);
        // The book is written into the text after a newline as a {{type:book,id:...}} block and
        // shown as one ImageSpan card.
        assertTrue(answer.getText().toString(), answer.getText().toString().startsWith("推荐这本：\n{{type:book,id:b1001,"));
        assertEquals(1, ((Spanned) answer.getText()).getSpans(0, answer.length(), ImageSpan.class).length);
        actionButton(editor);
        waitUntil("posted", () -> "发布成功".equals(toast()));
        assertTrue(editor.isFinishing());
        // the question page shows it
        waitUntil("the new answer", () -> rows(answers(detail)).size() == 1);
        JsonObject posted = call("fetchAnswers", "questionId", id, "sort", "newest").getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("u1001", posted.getAsJsonObject("author").get("_id").getAsString());
        assertTrue(posted.get("content").getAsString().contains("type:book,id:b1001,title:青岚剑歌"));
    }

    /** A search whose suggestion names an author shows it as a tag over the results; the tag opens the author's books. */
    @Test
    public void aSearchShowsItsSuggestedTagWhichOpensItsPage() {
        Activity search = open(new Intent(app(), AnswerAddBookSearchActivity.class));
        TextView input = search.findViewById(R.id.search_input_edit);
        input.setText("云中客");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.search_list);
        waitUntil("the suggested tag", () -> found.getHeaderViewsCount() > 0);
        // The tag header is found among the list's header views, then its tag layout within it.
        View tag = header(found, R.id.ll_search_tag).findViewById(R.id.ll_search_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(List.of("云中客"), texts(tag));
        tag.performClick();
        Intent author = next(search);
        assertEquals(AuthorBooksActivity.class.getName(), author.getComponent().getClassName());
        // The tag's text is passed on as the author page's search keyword.
        assertEquals("云中客", author.getStringExtra("keyword"));
    }

    @Test
    public void addABookFromTheShelf() throws Exception {
        signIn("u1001");
        startFromHost();
        // The shelf syncs after sign-in, and the wait lasts until both of u1001's books are stored
        // locally.
        waitWithClock("the shelf synced", () -> new BookShelfLoader(app()).getBookShelves().size() == 2);
        Activity books = open(new Intent(app(), AnswerAddBookActivity.class));
        ListView shelf = books.findViewById(R.id.book_list);
        List<String> titles = titles(shelf, R.id.book_title);
        assertTrue(titles.toString(), titles.containsAll(List.of("青岚剑歌", "小猫侦探")));
        // The row is found by title, so the check does not depend on the order of the shelf.
        int row = titles.indexOf("小猫侦探");
        shelf.performItemClick(shelf.getAdapter().getView(row, null, shelf), row, 0);
        waitUntil("the book handed back", books::isFinishing);
        assertEquals(88, shadowOf(books).getResultCode());
        AddBookItem book = (AddBookItem) shadowOf(books).getResultIntent().getSerializableExtra("bookItem");
        assertEquals("b2001", book.getBookId());
        assertEquals("小猫侦探", book.getTitle());
    }

    @Test
    public void editMyAnswerFromItsPage() throws Exception {
        String id = postQuestion("u1002", "回答之后还能改的问题？", "", "求推荐");
        // The answer is posted directly to the server as u1001 and its id is kept, to prove that
        // editing updates it instead of adding a new answer.
        String answerId = call("postBookAnswer", "token", "token-u1001", "questionId", id, "content", "原来的回答" + BookHelpQuestionTest.BOOK)
                .get("answerId").getAsString();
        signIn("u1001");
        Activity detail = BookHelpQuestionTest.open("回答之后还能改的问题？");
        waitUntil("the answer", () -> rows(answers(detail)).size() == 1);
        rows(answers(detail)).get(0).findViewById(R.id.newbookhelp_answer_item).performClick();
        Activity answerPage = open(next(detail));
        assertTrue(answerPage instanceof BookHelpAnswerDetailActivity);
        View edit = answerPage.findViewById(R.id.answer_edit);
        waitUntil("my answer", edit::isShown);
        edit.performClick();
        Activity editor = open(next(answerPage));
        assertTrue(editor instanceof AddAnswerActivity);
        TextView input = editor.findViewById(R.id.et_add_answer);
        // the book block is a card again
        assertEquals(1, ((Spanned) input.getText()).getSpans(0, input.length(), ImageSpan.class).length);
        ((android.widget.EditText) input).getText().replace(0, "原来的回答".length(), "改过的回答");
        actionButton(editor);
        waitUntil("posted", () -> "发布成功".equals(toast()));
        JsonObject answers = call("fetchAnswers", "questionId", id, "sort", "newest");
        assertEquals(1, answers.getAsJsonArray("answers").size());
        JsonObject answer = answers.getAsJsonArray("answers").get(0).getAsJsonObject();
        // Still one answer with the same id shows the edit replaced the text in place.
        assertEquals(answerId, answer.get("id").getAsString());
        assertTrue(answer.get("content").getAsString().startsWith("改过的回答{{type:book,id:b1001,"));
    }

    /** A new user through the server's phone sign-in. */
    static Account newUser() throws Exception {
        // The number is "137" plus the last eight decimal digits of nanoTime, zero-padded: a
        // remainder of 12345 gives "13700012345", 11 digits in all.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        call("sendVerifyCode", "mobile", mobile);
        // The SMS code is read back from the test server for that number and used for the phone
        // login.
        Account account = ApiClient.getApi().phoneLogin(mobile, server.sdkSmsCodeFor(mobile));
        if (account.getUser().getGender() == null) {
            // A missing gender is filled in on the returned account before it is saved locally.
            account.getUser().setGender("male");
        }
        return account;
    }
}
