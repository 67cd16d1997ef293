/*
 * Drives the search screen under Robolectric: each test opens it with openSearch, types or submits
 * keywords through the edit field in the action bar's custom view, then waits for the prompt,
 * result or history list to fill and checks the Intent the screen starts next. The helpers keep no
 * state of their own and look the views up again on every call. resultList can only find a result
 * tab's fragment once a keyword has been submitted. history reads whatever the history list's
 * adapter holds at that moment. The SDK is initialised before every test, ahead of any screen
 * being opened.
 */
package com.sollalix.zhuishushenqi.home;

import android.app.*;
import android.content.Intent;
import android.support.v4.app.*;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.sollalix.zhuishushenqi.*;
import com.sollalix.zhuishushenqi.adapter.SearchResultAdapter2;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;

import org.junit.*;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;

/** Search, reached from the book city's search bar. */
public class SearchTest extends HomeTestBase {

    /**
     * Runs before each test, so the SDK is initialised before openSearch or any other screen is
     * built.
     */
    @Before
    public void sdk() {
        ZSReaderSDK.init(app(), "example", "example");
    }

    /** The search screen as the book city's search bar opens it. */
    private static SearchActivity openSearch() {
        return open(SearchActivity.createIntent(app()));
    }

    private static EditText input(SearchActivity search) {
        return search.getSupportActionBar().getCustomView().findViewById(R.id.search_input_edit);
    }

    /** Types the text and waits for the suggestions. */
    private static ListView suggest(SearchActivity search, String text) {
        input(search).setText(text);
        ListView prompts = search.findViewById(R.id.search_prompt_list);
        // Both must hold: the adapter has rows and the prompt list is visible.
        waitUntil("suggestions for " + text, () -> prompts.getAdapter().getCount() > 0 && prompts.getVisibility() == View.VISIBLE);
        return prompts;
    }

    private static void submit(SearchActivity search, String keyword) {
        input(search).setText(keyword);
        // Sends the editor action that the keyboard's search key sends, so the screen handles the
        // text set just above as a submitted search.
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Every submit is followed by 300 ms of idle time; theHistoryKeepsTheLastSix submits eight
        // keywords in a row and relies on each one having been handled.
        idle(300);
    }

    private static ListView resultList(SearchActivity search, int tab) {
        // Each result tab's fragment is tagged with its entry in the search_main_tab array, so
        // tabs 0, 1 and 2 give the book, book-list and book-help fragments; if no fragment carries
        // that tag, fragment is null and the next line throws.
        Fragment fragment = ((FragmentActivity) search).getSupportFragmentManager()
                .findFragmentByTag(search.getResources().getStringArray(R.array.search_main_tab)[tab]);
        return find(fragment.getView(), ListView.class);
    }

    @Test
    public void suggestionsLeadToAuthorTagCategoryAndBook() throws Exception {
        SearchActivity search = openSearch();
        ListView prompts = suggest(search, "云");
        assertEquals("云中客", prompts.getAdapter().getItem(0));
        // A click at position 0 with a null view, which is enough for the list's item listener.
        prompts.performItemClick(null, 0, 0);
        Intent author = next(search);
        opens(AuthorBooksActivity.class, author);
        // the author's books
        Activity books = open(author);
        ListView list = books.findViewById(R.id.search_list);
        // The author screen has its own list, which must show exactly two books.
        waitUntil("author books", () -> list.getAdapter().getCount() == 2);

        // Each prompt kind opens a different screen: an author, a tag (with its name under
        // TAG_LIST_KEY), a category as a web page, and a book by id.
        suggest(search, "热").performItemClick(null, 0, 0);
        Intent tag = next(search);
        opens(BookTagListActivity.class, tag);
        assertEquals("热血", tag.getStringExtra("TAG_LIST_KEY"));

        suggest(search, "科").performItemClick(null, 0, 0);
        Intent category = next(search);
        opens(H5BaseWebViewActivity.class, category);
        // Only the query tail of the category URL is fixed here.
        assertTrue(category.getStringExtra("extra_url").endsWith("&platform=android&version=1"));

        suggest(search, "山").performItemClick(null, 0, 0);
        Intent detail = next(search);
        opens(BookInfoActivity.class, detail);
        assertEquals("b3001", detail.getStringExtra("book_id"));
    }

    @Test
    public void theBookTabListsResultsWithTheirCountAndKeywordTags() throws Exception {
        SearchActivity search = openSearch();
        submit(search, "云中客");
        ListView results = resultList(search, 0);
        // The wait also needs the book_nums view to exist and hold text, because the count can
        // arrive after the rows; three counted rows against a count of two books means one row is
        // not a book.
        waitUntil("results", () -> items(results) == 3 && results.findViewById(R.id.book_nums) != null
                && ((TextView) results.findViewById(R.id.book_nums)).length() > 0);
        assertEquals("共 2 本书", ((TextView) results.findViewById(R.id.book_nums)).getText().toString());
        assertEquals("云中客", ((TextView) results.findViewById(R.id.tv_search_key_tag)).getText().toString());

        // Skips the list headers and takes the second row after them; either of the two books may
        // be there, so both ids are accepted below.
        results.performItemClick(null, results.getHeaderViewsCount() + 1, 0);
        Intent detail = next(search);
        opens(BookInfoActivity.class, detail);
        assertTrue(Arrays.asList("b1001", "b1003").contains(detail.getStringExtra("book_id")));
    }

    @Test
    public void theBookListAndBookHelpTabsSearchToo() throws Exception {
        SearchActivity search = openSearch();
        submit(search, "修真");
        ((RadioButton) search.findViewById(R.id.rb_booklist)).setChecked(true);
        idle(100);
        ListView lists = resultList(search, 1);
        waitUntil("book lists", () -> items(lists) > 0);
        lists.performItemClick(null, lists.getHeaderViewsCount(), 0);
        Intent page = next(search);
        opens(H5BaseWebViewActivity.class, page);
        assertTrue(page.getStringExtra("extra_url").startsWith(server.getSdkRootUrl() + "/booklist/l1?"));

        ((RadioButton) search.findViewById(R.id.rb_bookhelp)).setChecked(true);
        idle(100);
        ListView help = resultList(search, 2);
        waitUntil("book help", () -> items(help) > 0);
        assertTrue(texts(help).toString().contains("青岚剑歌"));
    }

    @Test
    public void theHistoryKeepsTheLastSix() throws Exception {
        SearchActivity search = openSearch();
        // Eight submits with a3 repeated. History is newest first, and a repeat moves to the top
        // instead of showing twice. Six entries are kept: a3, a7, a6, a5, a4, a2, with a1 dropped.
        for (String keyword : new String[]{"a1", "a2", "a3", "a4", "a5", "a6", "a7", "a3"}) {
            submit(search, keyword);
        }
        List<String> expected = Arrays.asList("a3", "a7", "a6", "a5", "a4", "a2");
        assertEquals(expected, history(search));
        // kept for the next search screen
        assertEquals(expected, history(openSearch()));
        // a tap searches it again
        SearchActivity again = openSearch();
        ListView list = again.findViewById(R.id.search_history_list);
        // Position 3 of the stored history is a5; tapping it puts a5 into the field and back at
        // the top of the history.
        list.performItemClick(null, 3, 0);
        assertEquals("a5", input(again).getText().toString());
        assertEquals("a5", history(again).get(0));
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        SearchActivity search = openSearch();
        // A keyword of spaces only counts as empty: the toast shows and nothing reaches the
        // history.
        submit(search, "   ");
        assertTrue(ShadowToast.showedToast("请输入要搜索的关键字"));
        assertTrue(history(search).isEmpty());
    }

    @Test
    public void aSignedInUserCanReportAMissingBook() throws Exception {
        signIn(newUser());
        SearchActivity search = openSearch();
        submit(search, "云中客");
        ListView results = resultList(search, 0);
        waitUntil("results", () -> items(results) == 3);
        // ten results, as for a keyword that finds more books: the tenth row asks for feedback
        SearchResultAdapter2 adapter = (SearchResultAdapter2) ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        List<BookSummary> ten = new ArrayList<>();
        // Cycles through indexes 0, 1, 2, 0 and so on, so ten entries are built from the three
        // real rows, and index 9 is the tenth row.
        for (int i = 0; i < 10; i++) {
            ten.add(adapter.getBook(i % 3));
        }
        adapter.setBooks(ten);
        View row = adapter.getView(9, null, results);
        ((RadioButton) row.findViewById(R.id.not_search_rb)).setChecked(true);
        row.findViewById(R.id.upload_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.upload_author)).setText("某作者");
        // The first send has only an author, so the book-name toast is expected and nothing is
        // sent.
        dialog.findViewById(R.id.upload_btn).performClick();
        assertTrue(ShadowToast.showedToast("请输入书籍名称"));
        ((EditText) dialog.findViewById(R.id.upload_bookname)).setText("不存在的书");
        dialog.findViewById(R.id.upload_btn).performClick();
        // A sent report changes row 9's view type to 1.
        waitUntil("feedback sent", () -> adapter.getItemViewType(9) == 1);
    }

    /**
     * Copies the history rows in display order, newest first.
     */
    static List<String> history(SearchActivity search) {
        ListView list = search.findViewById(R.id.search_history_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add((String) list.getAdapter().getItem(i));
        }
        return out;
    }
}
