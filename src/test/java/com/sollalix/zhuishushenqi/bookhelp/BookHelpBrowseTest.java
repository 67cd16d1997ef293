/*
 * Robolectric tests that reach the book-help question list from the host app's home screen, the
 * search screen and the mine tab, and check what each list shows. Each test starts the app or the
 * index screen through base-class helpers, drives views by clicks, typed text or direct calls into
 * handlers, and waits for asynchronous loads before it asserts. Several tests first change server
 * state through postQuestion or call, then open a screen so that it loads the new state. The Q1–Q3
 * titles and mineList are also used by the other book-help test classes.
 */
package com.sollalix.zhuishushenqi.bookhelp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.bookhelpspan.LinkSpan;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpIndexActivity;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpQuestionDetailActivity;
import com.sollalix.zhuishushenqi.newbookhelp.MyBookHelpActivity;
import com.sollalix.zhuishushenqi.ui.bookcity.BookCityWebViewFragment;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question list and its ways in from the SDK's start: the book city, the search screen and the mine tab. */
public class BookHelpBrowseTest extends BookHelpTestBase {

    /**
     * Titles the tests expect the server to hold before any test posts, so they can be asserted
     * without creating them first.
     */
    static final String Q1 = "有没有类似青岚剑歌的修真文？";
    static final String Q2 = "一本写花店和雨夜的言情叫什么？";
    static final String Q3 = "大家喜欢看漫画还是小说？";

    /** The home screen's book-city tab, once its first page is there. */
    public static BookCityWebViewFragment bookCity(Activity home) {
        ((ViewGroup) home.findViewById(R.id.home_main_tab)).getChildAt(1).performClick();
        // A one-slot array lets the lambda store the fragment it finds, since a lambda may only
        // capture effectively final locals.
        BookCityWebViewFragment[] page = new BookCityWebViewFragment[1];
        waitUntil("the book city page", () -> {
            for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                // A fragment whose webView is still null has not built its page yet, so it does
                // not count as found.
                if (f instanceof BookCityWebViewFragment && ((BookCityWebViewFragment) f).webView != null) {
                    page[0] = (BookCityWebViewFragment) f;
                }
            }
            // The loop keeps the last matching fragment, and the wait repeats until one with a web
            // view exists.
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void browseTheTabsFromTheBookCity() throws Exception {
        Activity home = startFromHost();
        WebView web = bookCity(home).webView;
        // the page's native action "bookShortage"
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zssq://native?param="
                + URLEncoder.encode("{\"jumpType\":\"native\",\"pageType\":\"bookShortage\"}", "UTF-8"));
        Intent intent = next(home);
        // Only the intent is checked here, and the index screen is then opened from it separately.
        assertEquals(BookHelpIndexActivity.class.getName(), intent.getComponent().getClassName());
        Activity index = open(intent);
        // More than one row is needed before the three seed titles can be compared by position.
        waitUntil("hot questions", () -> tab(index, 0).getAdapter().getCount() > 1);
        List<String> hot = titles(tab(index, 0), R.id.title);
        // The hot tab is expected to order them Q3, Q1, Q2, and the list is the assertion message
        // so a failure prints the actual order.
        assertTrue(hot.toString(), hot.indexOf(Q3) < hot.indexOf(Q1) && hot.indexOf(Q1) < hot.indexOf(Q2));

        click(index, R.id.rb_all);
        // The "all" radio button must move the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) index.findViewById(R.id.bookhelp_vp)).getCurrentItem());
        List<String> all = titles(tab(index, 1), R.id.title);
        // The "all" tab orders the same questions differently from the hot tab: Q2, Q1, Q3.
        assertTrue(all.toString(), all.indexOf(Q2) < all.indexOf(Q1) && all.indexOf(Q1) < all.indexOf(Q3));

        click(index, R.id.rb_wait_answer);
        List<String> waiting = titles(tab(index, 2), R.id.title);
        assertTrue(waiting.contains(Q2));
        // Of the seed questions, only Q2 is expected in the waiting-for-answer tab.
        assertFalse(waiting.contains(Q1) || waiting.contains(Q3));
        // a row shows its best answer's author and its follows
        View row = row(tab(index, 0), Q1);
        // The row shows the author of its best answer, not the asker, along with the follow count.
        assertEquals("书友甲", ((TextView) row.findViewById(R.id.author)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.attention_count)).getText().toString());
    }

    @Test
    public void aRowsAnswerLinksItsTitlesBesideABookShownAsItsTitle() throws Exception {
        String title = "书块后面还提到书名的回答？";
        // The question is asked by u1002 and answered with u1001's token, so the answer belongs to
        // another user.
        String id = postQuestion("u1002", title, "", "求推荐");
        call("postBookAnswer", "token", "token-u1001", "questionId", id, "content",
                BookHelpQuestionTest.BOOK + "，同作者还有《北境星火》");
        Activity index = index();
        click(index, R.id.rb_all);
        Spanned answer = (Spanned) ((TextView) row(tab(index, 1), title).findViewById(R.id.content)).getText();
        // The book block is shown as its title between << >>, and the 《》 title after it stays as
        // typed.
        assertEquals("<<青岚剑歌>>，同作者还有《北境星火》", answer.toString());
        LinkSpan[] links = answer.getSpans(0, answer.length(), LinkSpan.class);
        // Exactly one LinkSpan is expected, and it covers the 《》 title, not the book block.
        assertEquals(1, links.length);
        assertEquals("《北境星火》", answer.subSequence(answer.getSpanStart(links[0]), answer.getSpanEnd(links[0])).toString());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        Activity index = index();
        String title = "下拉刷新后能看到的新问题？";
        // The question is posted after the index loaded, so it can only show up through a reload.
        postQuestion("u1002", title, "", "讨论");
        assertFalse(titles(tab(index, 1), R.id.title).contains(title));

        // a pull at the top of the list: the layout asks its handler (its scroll animation can't end under a paused clock)
        PtrFrameLayout refresh = index.findViewById(R.id.rotate_header_list_view_frame);
        // The handler is read from PtrFrameLayout's private mPtrHandler field because the scroll
        // animation of a real pull cannot finish while the clock is paused.
        PtrHandler handler = (PtrHandler) field(PtrFrameLayout.class, refresh, "mPtrHandler");
        // The handler must accept the refresh while the list is at its top, or onRefreshBegin
        // would be testing a pull the layout would refuse.
        assertTrue(handler.checkCanDoRefresh(refresh, refresh.getContentView(), refresh.getHeaderView()));
        handler.onRefreshBegin(refresh);
        waitUntil("the reloaded list", () -> titles(tab(index, 1), R.id.title).contains(title));
        // The newest question is expected first in the reloaded "all" tab.
        assertEquals(title, titles(tab(index, 1), R.id.title).get(0));
        idle(1000);
        // After one second of idling, the layout must have left its refreshing state.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Eleven extra questions plus the three seed ones come to 14, more than the 10-row first
        // page, so a second page must exist.
        for (int i = 1; i <= 11; i++) {
            postQuestion("u1002", "翻页用的第" + i + "个问题？", "", "求推荐");
        }
        Activity index = index();
        click(index, R.id.rb_all);
        ListView all = tab(index, 1);
        // Exactly 10 rows pins the page size before the scroll.
        waitUntil("the first page", () -> rows(all).size() == 10);
        scrollToTheEnd(all);
        waitUntil("the second page", () -> rows(all).size() > 10);
        List<String> titles = titles(all, R.id.title);
        // The first posted question is the oldest new one, and the seed questions are older still,
        // so these titles can only come from the second page.
        assertTrue(titles.containsAll(List.of("翻页用的第1个问题？", Q1, Q2, Q3)));
        // the last page was short: no more loads, no row twice
        int count = titles.size();
        // Scrolling to the end again after a short last page must not start another load or repeat
        // any row.
        scrollToTheEnd(all);
        idle(100);
        assertEquals(count, rows(all).size());
        // The distinct count equals the total only when no title appears twice.
        assertEquals(count, titles.stream().distinct().count());
    }

    @Test
    public void theSearchScreensBookHelpTabFindsQuestions() throws Exception {
        Activity home = startFromHost();
        bookCity(home);
        click(home, R.id.bookcity_search_rl);
        Intent intent = next(home);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = open(intent);
        TextView input = search.findViewById(R.id.search_input_edit);
        // The search runs on the IME search action, not on each keystroke.
        input.setText("修真");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        click(search, R.id.rb_bookhelp);
        // The book-help result tab is found by the third name in search_main_tab.
        Fragment tab = fragment(search, search.getResources().getStringArray(R.array.search_main_tab)[2]);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.ptr_list)).getRefreshableView();
        waitUntil("questions found", () -> rows(list).size() > 0);
        // "修真" is expected to match only Q1.
        assertEquals(List.of(Q1), titles(list, R.id.title));

        row(list, Q1).findViewById(R.id.item).performClick();
        Intent detail = next(search);
        assertEquals(BookHelpQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theMineTabOpensMyQuestionsAndFollowedOnes() throws Exception {
        // u1001 is expected to have asked Q2 and to follow Q1 and Q3.
        signIn("u1001");
        Activity home = startFromHost();
        ((ViewGroup) home.findViewById(R.id.home_main_tab)).getChildAt(2).performClick();
        click(home, R.id.user_book_help);
        Intent intent = next(home);
        assertEquals(MyBookHelpActivity.class.getName(), intent.getComponent().getClassName());
        Activity mine = open(intent);
        ListView asked = mineList(mine, 0);
        waitUntil("my questions", () -> rows(asked).size() > 0);
        assertEquals(List.of(Q2), titles(asked, R.id.title));

        click(mine, R.id.rb_attention);
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.my_bookhelp_vp)).getCurrentItem());
        ListView followed = mineList(mine, 1);
        // At least two rows are needed before both followed questions can be checked.
        waitUntil("followed questions", () -> rows(followed).size() > 1);
        assertTrue(titles(followed, R.id.title).containsAll(List.of(Q1, Q3)));
    }

    /**
     * The tab index picks a name from mybookhelp_tab to find that tab's fragment, and its
     * pull-to-refresh wrapper is unwrapped to the inner ListView.
     */
    static ListView mineList(Activity mine, int tab) {
        Fragment f = fragment(mine, mine.getResources().getStringArray(R.array.mybookhelp_tab)[tab]);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.ptr_list)).getRefreshableView();
    }

    @Test
    public void followingFromTheListAsksToSignInFirst() throws Exception {
        // No user is signed in here, so following must lead to the sign-in screen.
        Activity index = index();
        CheckBox follow = row(tab(index, 0), Q2).findViewById(R.id.attention);
        follow.performClick();
        assertEquals(AuthLoginActivity.class.getName(), next(index).getComponent().getClassName());
        // The checkbox must not stay checked after a refused follow.
        assertFalse(follow.isChecked());
    }

    @Test
    public void followAndUnfollowFromTheLists() throws Exception {
        String id = postQuestion("u1002", "列表里关注再取消的问题？", "", "讨论");
        signIn("u1003");
        Activity index = index();
        click(index, R.id.rb_all);
        View row = row(tab(index, 1), "列表里关注再取消的问题？");
        row.findViewById(R.id.attention).performClick();
        // The follow count rises to 1 right after the click, before the server confirms it with
        // the toast.
        assertEquals("1", ((TextView) row.findViewById(R.id.attention_count)).getText().toString());
        waitUntil("followed", () -> "关注成功，请在'我-书荒互助'中查看".equals(toast()));
        // The server's question detail for u1003 confirms the follow was stored.
        assertTrue(call("fetchQuestionDetail", "questionId", id, "token", "token-u1003")
                .getAsJsonObject("question").get("isFollow").getAsBoolean());

        // unfollowing in "my followed questions" takes it off that list
        Activity mine = open(new Intent(app(), MyBookHelpActivity.class));
        click(mine, R.id.rb_attention);
        ListView followed = mineList(mine, 1);
        waitUntil("followed questions", () -> titles(followed, R.id.title).contains("列表里关注再取消的问题？"));
        row(followed, "列表里关注再取消的问题？").findViewById(R.id.attention).performClick();
        // Unfollowing may hide the whole list once it is empty, so a hidden list also counts as
        // done.
        waitUntil("the list without it", () -> !followed.isShown() || !titles(followed, R.id.title).contains("列表里关注再取消的问题？"));
        assertFalse(call("fetchQuestionDetail", "questionId", id, "token", "token-u1003")
                .getAsJsonObject("question").get("isFollow").getAsBoolean());
    }
}
