/*
 * Robolectric tests for book-help search by words or by tag, for an answer's own page with its
 * comments, and for the book link inside an answer. Searches start from the index screen and are
 * submitted with the IME search action, then the test waits for the loading indicator to go away.
 * WorkerThreadFilter puts back the framework Filter's split between a worker thread and the main
 * looper. With it, typeOnPastShownSuggestions and awaitSuggested can catch the moment when newer
 * suggestions have been posted but not yet shown. typeOnPastShownSuggestions and the shadow are
 * also used by the question-posting test.
 */
package com.sollalix.zhuishushenqi.bookhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.bookhelpspan.BookInfoIntentSpan;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpAnswerDetailActivity;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpQuestionDetailActivity;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpSearchActivity;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static com.sollalix.zhuishushenqi.bookhelp.BookHelpBrowseTest.Q1;
import static com.sollalix.zhuishushenqi.bookhelp.BookHelpBrowseTest.Q2;
import static com.sollalix.zhuishushenqi.bookhelp.BookHelpBrowseTest.Q3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Searching questions (by words or by a tag), an answer's own page with its comments, and books in answers. */
public class BookHelpSearchTest extends BookHelpTestBase {

    static ListView results(Activity search) {
        // The search list is a pull-to-refresh wrapper, so the inner ListView is what holds the
        // rows.
        return ((PullToRefreshListView) search.findViewById(R.id.search_list)).getRefreshableView();
    }

    static Activity searchFromTheIndex(String words) {
        Activity index = index();
        click(index, R.id.search_input_edit_layout);
        Activity search = open(next(index));
        assertTrue(search instanceof BookHelpSearchActivity);
        TextView input = search.findViewById(R.id.search_input_edit);
        input.setText(words);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search counts as done once the loading indicator is no longer visible, whether or
        // not it found anything.
        waitUntil("the search done", () -> search.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
        return search;
    }

    @Test
    public void searchQuestionsByWords() {
        Activity search = searchFromTheIndex("言情");
        // "言情" is expected to match only Q2.
        assertEquals(List.of(Q2), titles(results(search), R.id.title));
        // the words are marked in the title
        CharSequence title = ((TextView) rows(results(search)).get(0).findViewById(R.id.title)).getText();
        // Any span at all counts as the mark, so the test does not depend on which span type
        // highlights the words.
        assertTrue(title instanceof Spanned && ((Spanned) title).getSpans(0, title.length(), Object.class).length > 0);
        rows(results(search)).get(0).findViewById(R.id.item).performClick();
        Intent detail = next(search);
        assertEquals(BookHelpQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("q2", detail.getStringExtra("questionId"));
    }

    @Test
    public void nothingFoundShowsTheEmptyPage() {
        Activity search = searchFromTheIndex("没有这样的问题");
        // With no matches, the empty layout replaces the list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty_layout).getVisibility());
        assertFalse(results(search).isShown());
    }

    /** The framework's own Filter, which filters on its worker thread and publishes on the main looper (Robolectric's does both at once). */
    @Implements(Filter.class)
    public static class WorkerThreadFilter {
        @RealObject
        Filter real;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            // The reflector calls Filter's real filter method, skipping the shadow, so the
            // framework's own threading runs instead of Robolectric's.
            reflector(FilterReflector.class, real).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    /** Waits, without running the main looper, until the suggestion filter has posted its answer to it. */
    /** The third of three shown suggestions opens its question while the newer ones are filtered, then they replace it. */
    static void typeOnPastShownSuggestions(Activity page, ListView suggestions, Consumer<String> type, List<String> ids)
            throws Exception {
        type.accept("灯塔");
        // "灯塔" matches all three posted titles.
        waitUntil("three suggestions", () -> suggestions.isShown() && suggestions.getAdapter().getCount() == 3);
        type.accept("灯塔看守");
        // The narrower text starts a new filter pass, and the wait ends once its results are
        // queued but not yet handled, so the list still shows the three old rows.
        awaitSuggested(suggestions);
        View last = suggestions.getAdapter().getView(2, null, suggestions);
        assertEquals("海边灯塔的漫画？", suggestions.getAdapter().getItem(2));
        assertEquals("海边灯塔的漫画？", ((TextView) last.findViewById(R.id.question_title)).getText().toString());
        // Clicking the third stale row must still open the question that row shows, not whatever
        // the pending results would put there.
        suggestions.performItemClick(last, 2, 2);
        assertEquals(ids.get(2), next(page).getStringExtra("questionId"));
        // Once the queued results are handled, only the one title matching "灯塔看守" remains.
        waitUntil("the newer suggestion", () -> suggestions.getAdapter().getCount() == 1);
        assertEquals("灯塔看守人是谁写的？", suggestions.getAdapter().getItem(0));
    }

    private static void awaitSuggested(ListView suggestions) throws Exception {
        Filter filter = ((Filterable) suggestions.getAdapter()).getFilter();
        // Filter's private result handler and its static FILTER_TOKEN are read by reflection; a
        // queued message with that token means results are waiting for the main looper.
        Handler results = (Handler) field(Filter.class, filter, "mResultHandler");
        int token = (int) field(Filter.class, null, "FILTER_TOKEN");
        // The deadline is 10 seconds in nanoseconds, and the queue is polled every 10 ms, which
        // leaves about 1000 checks before the assertion fails.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!results.hasMessages(token)) {
            assertTrue("timed out waiting for the suggestions", System.nanoTime() < deadline);
            Thread.sleep(10);
        }
    }

    /** Typing on, the rows shown keep their questions until the newer suggestions are shown. */
    @Test
    @Config(shadows = WorkerThreadFilter.class)
    public void shownSuggestionsOpenTheirQuestionsUntilNewerOnesArrive() throws Exception {
        List<String> ids = new ArrayList<>();
        // The ids are kept in posting order, so ids.get(2) belongs to "海边灯塔的漫画？", the third
        // suggestion.
        for (String title : List.of("写灯塔的小说有哪些？", "灯塔看守人是谁写的？", "海边灯塔的漫画？")) {
            ids.add(postQuestion("u1002", title, "", "讨论"));
        }
        Activity index = index();
        click(index, R.id.search_input_edit_layout);
        Activity search = open(next(index));
        TextView input = search.findViewById(R.id.search_input_edit);
        ListView suggestions = search.findViewById(R.id.search_prompt_list);
        // Typing here goes straight to the search field through setText.
        typeOnPastShownSuggestions(search, suggestions, input::setText, ids);
    }

    @Test
    public void aTagSearchesTheQuestionsWithIt() throws Exception {
        // A second 求推荐 question makes the tag search return more than Q1 alone.
        postQuestion("u1002", "同样求推荐的另一个问题？", "", "求推荐");
        Activity index = index();
        ViewGroup tags = row(tab(index, 0), Q1).findViewById(R.id.tags_layout_empty);
        assertEquals("求推荐", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        Intent intent = next(index);
        assertEquals("求推荐", intent.getStringExtra("tag"));
        Activity search = open(intent);
        // Exactly two rows are expected: Q1 and the new question, with no other question carrying
        // that tag.
        waitUntil("the tagged questions", () -> rows(results(search)).size() == 2);
        List<String> found = titles(results(search), R.id.title);
        assertTrue(found.containsAll(List.of(Q1, "同样求推荐的另一个问题？")));
        assertFalse(found.contains(Q2) || found.contains(Q3));
    }

    @Test
    public void anAnswersPageWithItsComments() {
        Activity index = index();
        View row = row(tab(index, 0), Q1);
        // Tapping the answer text in a row opens the answer's page, not the question's.
        row.findViewById(R.id.content).performClick();
        Intent intent = next(index);
        assertEquals(BookHelpAnswerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1", intent.getStringExtra("answerId"));
        Activity page = open(intent);
        ListView comments = page.findViewById(R.id.answer_comment_list);
        waitUntil("the comments", () -> rows(comments).size() == 2);
        // The answer itself is shown in a header view above the comment rows.
        View answer = header(comments, R.id.answer_desc);
        assertEquals(Q1, ((TextView) answer.findViewById(R.id.title)).getText().toString());
        assertEquals("书友甲", ((TextView) answer.findViewById(R.id.author)).getText().toString());
        assertTrue(((TextView) answer.findViewById(R.id.answer_desc)).getText().toString().startsWith("同作者的这本也不错"));
        // The comment counter must agree with the two comment rows.
        assertEquals("2", ((TextView) answer.findViewById(R.id.comment)).getText().toString());
        assertEquals(List.of("谢谢，已经在看了。", "这本后期更精彩。"), titles(comments, R.id.comment_content));
        assertEquals(List.of("书友乙", "管理员"), titles(comments, R.id.comment_author));
    }

    /** The book in an answer opens its page, telling the asker apart from other readers. */
    @Test
    public void aBookInAnAnswerOpensItsPage() {
        // u1002 is expected to be Q1's asker, so the book page is told it was opened by the
        // question's own user.
        signIn("u1002");
        Activity index = index();
        Intent book = tapTheBook(index);
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("b1003", book.getStringExtra("book_id"));
        assertTrue(book.getBooleanExtra("isFromBookHelp", false));
        assertTrue(book.getBooleanExtra("is_question_user", false));

        signIn("u1003");
        Intent byOther = tapTheBook(index());
        assertFalse(byOther.getBooleanExtra("is_question_user", false));
        // A user who neither asked nor answered gets a different flag from the asker.
        assertTrue(byOther.getBooleanExtra("is_no_question_or_answer_user", false));
    }

    static Intent tapTheBook(Activity index) {
        TextView content = row(tab(index, 0), Q1).findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        BookInfoIntentSpan[] spans = text.getSpans(0, text.length(), BookInfoIntentSpan.class);
        assertEquals(1, spans.length);
        // The span may include the << >> markers around the title, so they are stripped before
        // comparing.
        assertEquals("北境星火", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString().replaceAll("[<>]", ""));
        // The span's click is called directly with the text view, which starts the book page
        // without locating the tap position.
        spans[0].onClick(content);
        return next(index);
    }
}
