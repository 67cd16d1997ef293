/*
 * Tests browsing novels: the library tab's gender, state and category grids, the category detail
 * screen, the book city and list tabs, search, the looping featured carousel and a novel's info
 * page. Counts and names come from the server's seeded data. Several lists keep a non-novel row at
 * position 0, so their loops and names(list, 1) skip it. For example, a filter with no matches
 * still leaves a count of 1. className, article, novelPage and views are shared with other test
 * classes.
 */
package com.ixverix.read;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.ixverix.read.activity.*;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.model.*;
import com.quavatra.base.manager.PreferenceHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static org.junit.Assert.*;

/** Browsing, filters, the category grid, search, the featured carousel and the novel's page. */
public class LibraryTest extends AppTestBase {

    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Checks that the Intent opens NovelInfoActivity and returns the NovelModel passed in its
     * article extra.
     */
    static NovelModel article(Intent intent) {
        assertEquals(NovelInfoActivity.class.getName(), className(intent));
        return (NovelModel) intent.getSerializableExtra("article");
    }

    /** The book city's row of the named novel, tapped: the novel's page. */
    static NovelInfoActivity novelPage(String name) {
        HomeActivity home = HomeTest.home();
        ListView city = home.findViewById(R.id.city_list);
        waitUntil("the book city", () -> count(city) > 1);
        // Scans from position 1 to skip the first row; it clicks the matching row and opens the
        // next started Intent, and fails if the name is absent.
        for (int i = 1; i < count(city); i++) {
            if (name.equals(((NovelModel) city.getAdapter().getItem(i)).articlename)) {
                city.performItemClick(null, i, i);
                return open(next(home));
            }
        }
        throw new AssertionError(name + " is not in the book city");
    }

    /**
     * Collects every view with that id depth-first in layout order; findViewById would return only
     * the first when several tabs inflate the same id.
     */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static List<String> names(ListView list, int from) {
        List<String> names = new ArrayList<>();
        for (int i = from; i < count(list); i++) {
            names.add(((NovelModel) list.getAdapter().getItem(i)).articlename);
        }
        return names;
    }

    @Test
    public void theLibraryTabFiltersByGenderAndStateAndOpensANovel() {
        HomeActivity home = HomeTest.home();
        ListView list = home.findViewById(R.id.novel_popularity_listview);
        // Six rows unfiltered; gender grid position 2 leaves three, and state position 1 leaves
        // two, which is one novel after the first row.
        waitUntil("all novels", () -> count(list) == 6);
        ((GridView) home.findViewById(R.id.grid_sex)).performItemClick(null, 2, 2);
        waitUntil("female novels", () -> count(list) == 3);
        ((GridView) home.findViewById(R.id.grid_end)).performItemClick(null, 1, 1);
        waitUntil("serialised female novels", () -> count(list) == 2);
        assertEquals("[初夏的约定]", names(list, 1).toString());
        list.performItemClick(null, 1, 1);
        assertEquals("初夏的约定", article(next(home)).articlename);
    }

    @Test
    public void theCategoryFilterTakesTheGridsOrderAndTheLastShortPageEndsPaging() throws Exception {
        HomeActivity home = HomeTest.home();
        ListView list = home.findViewById(R.id.novel_popularity_listview);
        GridView sorts = home.findViewById(R.id.grid_sort);
        // Waits for all 17 category names so that position 12 holds the expected name before it is
        // clicked.
        waitUntil("the category names", () -> count(sorts) == 17);
        assertEquals("现言", sorts.getAdapter().getItem(12));
        sorts.performItemClick(null, 12, 12);
        waitUntil("现言 novels", () -> count(list) == 3);
        // Two novels follow the first row; scrolling to the end then requests another page and
        // only gets the no-more toast.
        assertEquals("[晚风与你, 初夏的约定]", names(list, 1).toString());
        scrollToTheEnd(list);
        assertEquals("暂无更多", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilterThatMatchesNoNovelEmptiesTheList() {
        HomeActivity home = HomeTest.home();
        ListView list = home.findViewById(R.id.novel_popularity_listview);
        GridView sorts = home.findViewById(R.id.grid_sort);
        waitUntil("the category names", () -> count(sorts) == 17);
        sorts.performItemClick(null, 12, 12);
        waitUntil("现言 novels", () -> count(list) == 3);
        ((GridView) home.findViewById(R.id.grid_sex)).performItemClick(null, 1, 1);
        // Adding gender position 1 to this category leaves only the first row, a count of 1.
        waitUntil("no male 现言 novels", () -> count(list) == 1);
    }

    @Test
    public void theCategoryGridOpensTheCategorysNovels() {
        HomeActivity home = HomeTest.home();
        GridView grid = home.findViewById(R.id.grid_cate);
        waitUntil("the 古装 categories", () -> count(grid) == 1);
        // The click goes to cate_item_lay inside the adapter's view for position 0, which starts
        // the category detail screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cate_item_lay).performClick();
        Intent intent = next(home);
        assertEquals(NovelCategoryDetailActivity.class.getName(), className(intent));
        assertEquals("玄幻", ((SortModel) intent.getSerializableExtra("sort")).sortName);
        NovelCategoryDetailActivity detail = open(intent);
        assertEquals("玄幻", text(detail, R.id.tvTitle));
        ListView list = detail.findViewById(R.id.novel_list);
        waitUntil("玄幻 novels", () -> count(list) == 2);
        list.performItemClick(null, 1, 1);
        assertEquals("剑起青云", article(next(detail)).articlename);
    }

    @Test
    public void theBookCityAndListTabsShowTheirNovelsAndOpenTheirScreens() {
        // With SELECT_CATEGORY set to "12", the book city is expected to hold four rows, and row 1
        // is the first featured novel.
        PreferenceHelper.getInstance().putString("SELECT_CATEGORY", "12");
        HomeActivity home = HomeTest.home();
        ListView city = home.findViewById(R.id.city_list);
        waitUntil("the featured novels", () -> count(city) == 4);
        ViewPager banners = home.findViewById(R.id.city_banner);
        waitUntil("the banners", () -> count(banners) > 0);
        city.performItemClick(null, 1, 1);
        assertEquals("星河旧梦", article(next(home)).articlename);
        home.findViewById(R.id.city_search).performClick();
        assertEquals(SearchActivity.class.getName(), className(next(home)));
        // Each pause() lets the next tap on Home pass the click guard.
        pause();
        home.findViewById(R.id.city_shelf).performClick();
        assertEquals(LibActivity.class.getName(), className(next(home)));
        pause();
        home.findViewById(R.id.city_boutique).performClick();
        assertEquals(NovelBoutiqueActivity.class.getName(), className(next(home)));

        // Two tabs inflate item_list; in tree order the first is the popular list with five rows
        // and the second holds two. The second list has no leading row, so names start at 0.
        List<View> lists = views(home.getWindow().getDecorView(), R.id.item_list);
        assertEquals(2, lists.size());
        ListView popular = (ListView) lists.get(0);
        ListView liked = (ListView) lists.get(1);
        waitUntil("the two list tabs", () -> count(popular) == 5 && count(liked) == 2);
        assertEquals("[晚风与你, 初夏的约定]", names(liked, 0).toString());
        liked.performItemClick(null, 0, 0);
        assertEquals("晚风与你", article(next(home)).articlename);
    }

    @Test
    public void searchShowsHotWordsThenResultsAndPopularNovelsAndOpensAResult() {
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.city_search).performClick();
        SearchActivity search = open(next(home));
        ViewGroup hotWords = search.findViewById(R.id.flow_view);
        // Five hot words load; tapping the third fills the search box and runs the search, giving
        // one result plus five popular novels.
        waitUntil("the hot words", () -> hotWords.getChildCount() == 5);
        hotWords.getChildAt(2).performClick();
        assertEquals("晚风与你", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        ListView results = search.findViewById(R.id.sea_get_list);
        ListView popular = search.findViewById(R.id.sea_other_list);
        waitUntil("the results", () -> count(results) == 1 && count(popular) == 5);
        assertEquals("搜索结果", text(search, R.id.txt_sea_get));
        results.performItemClick(null, 0, 0);
        assertEquals("晚风与你", article(next(search)).articlename);
    }

    @Test
    public void aSearchWithoutMatchesSaysSoAndClearsTheResults() {
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.city_search).performClick();
        SearchActivity search = open(next(home));
        ((EditText) search.findViewById(R.id.search_edit)).setText("星河");
        search.findViewById(R.id.txt_sea).performClick();
        ListView results = search.findViewById(R.id.sea_get_list);
        // The first search gives one result. After pause(), a search with no match empties the
        // results and replaces the heading with the no-results message.
        waitUntil("the results", () -> count(results) == 1);
        pause();
        ((EditText) search.findViewById(R.id.search_edit)).setText("没有这本书");
        search.findViewById(R.id.txt_sea).performClick();
        waitUntil("no results", () -> count(results) == 0);
        assertEquals("没有搜索到相关书籍，请确认搜索内容！", text(search, R.id.txt_sea_get));
    }

    private static void tap(View view) {
        // A down then an up 50 ms later, moved 2 px, so the pager sees a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 22, 20, 0));
    }

    @Test
    public void theFeaturedCarouselLoopsAndOpensTheNovelShown() {
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.city_boutique).performClick();
        NovelBoutiqueActivity boutique = open(next(home));
        ViewPager pager = boutique.findViewById(R.id.novel_boutique_listview);
        // The carousel has five pages. Setting position 4 lands on 1 and position 0 lands on 3, so
        // the end pages wrap around to pages 1 to 3, and a tap opens the novel currently shown.
        waitUntil("the featured novels", () -> count(pager) == 5);
        pager.setCurrentItem(1, false);
        tap(pager);
        assertEquals("星河旧梦", article(next(boutique)).articlename);
        pager.setCurrentItem(4, false);
        assertEquals("past the end comes the first again", 1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        assertEquals(3, pager.getCurrentItem());
        tap(pager);
        assertEquals("初夏的约定", article(next(boutique)).articlename);
    }

    @Test
    public void theNovelsPageShowsItsInfoAddsItToTheShelfAndOpensReadingAndChapters() {
        NovelInfoActivity info = novelPage("星河旧梦");
        assertEquals("星河旧梦", text(info, R.id.tvNovelName));
        assertEquals("林远  著", text(info, R.id.tvauthor));
        assertTrue(text(info, R.id.tv_nov_num).endsWith("连载"));
        TextView add = info.findViewById(R.id.txt_add_shelf);
        // Adding to the shelf relabels and disables the button and stores a NovLibModel row with
        // the novel's id as articleId.
        add.performClick();
        assertEquals("已在书架", add.getText().toString());
        assertFalse(add.isEnabled());
        assertEquals("miyue_1001", DbUtils.queryAll(NovLibModel.class).get(0).articleId);
        // Pauses separate the clicks. Reading and the chapter list receive the same NovelModel
        // under different extra keys, book and novelChap.
        pause();
        info.findViewById(R.id.txt_start_read).performClick();
        Intent read = next(info);
        assertEquals(ReadActivity.class.getName(), className(read));
        assertEquals("miyue_1001", ((NovelModel) read.getSerializableExtra("book")).articleid);
        pause();
        info.findViewById(R.id.txt_chapter_list).performClick();
        Intent chapters = next(info);
        assertEquals(ChapterActivity.class.getName(), className(chapters));
        assertEquals("miyue_1001", ((NovelModel) chapters.getSerializableExtra("novelChap")).articleid);
    }
}
