/*
 * Shows the book city home tab: a search bar, category entries, and a tab strip over a pager with
 * one BookCityWebViewFragment per channel. On the first launch of this version, each title of a
 * string array goes to e.a before the flag is cleared. A background task then fetches the server
 * page list, and when its version differs from the stored one it saves the version and refreshes
 * BookCityCache. Whatever the fetch returns, loadTabs then rebuilds the channels from the
 * BookCityInfo table. Login events and RefreshBookCityEvents from the bus rebuild the tabs again.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.handmark2.pulltorefresh.library.internal.e;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.RefreshBookCityEvent;
import com.sollalix.zhuishushenqi.model.BookCityBean;
import com.sollalix.zhuishushenqi.model.BookCityPageBean;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.home.HomeFragment;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BookCityCache;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.view.BookCityViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookCityFragment extends HomeFragment {
  private RelativeLayout searchLayout;
  private TextView categoryIcon;
  private ImageView classifyIcon;
  FragmentActivity hostActivity;
  private SlidingTabLayout tabLayout;
  private BookCityViewPager viewPager;
  private List<BookCityBean> pages;
  private BookCityPagerAdapter pagerAdapter;
  private ArrayList<BookCityInfo> cityInfos;
  private String[] tabTitles;
  /**
   * Owned by this fragment and shared with the pager adapter. loadTabs clears and refills it, then
   * builds a new adapter over it.
   */
  private ArrayList<Fragment> fragments = new ArrayList<>();

  public static BookCityFragment dispatchLazyLoad() {
    return new BookCityFragment();
  }

  @Override
  protected final void lazyLoad() {

  }

  @Override
  public final String getPageName() {
    return "book_city";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(null);
    // Registered here and unregistered in onDestroy, so the @Subscribe methods receive bus events
    // only during that span.
    BusProvider.getInstance().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_book_city, container, false);
    hostActivity = getActivity();

    // 关联布局元素
    searchLayout = (RelativeLayout) rootView.findViewById(R.id.bookcity_search_rl);
    categoryIcon = (TextView) rootView.findViewById(R.id.iv_book_catgray);
    tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.bookcity_indicator);
    classifyIcon = (ImageView) rootView.findViewById(R.id.bookcity_classify_iv);
    viewPager = (BookCityViewPager) rootView.findViewById(R.id.bookcity_viewpager);


    // 绑定事件
    searchLayout.setOnClickListener(new SearchClickListener(this));
    classifyIcon.setOnClickListener(new ClassifyClickListener(this));
    categoryIcon.setOnClickListener(new CategoryClickListener(this));

    //查询是否第一次打开新版
    boolean isFirstLunch = SharedPreferencesUtil.get(hostActivity, "is_first_lunch_new_version_app", true);
    //如果是，则初始化书城tab的数据
    if(isFirstLunch){
      tabTitles = hostActivity.getResources().getStringArray(R.array.new_book_city_tab_array);
      for (int i = 0; i < tabTitles.length; i++) {
        // Each title goes to e.a with the id "_" plus its index, and with the index itself; the
        // third title gets "_2" and 2.
        e.a("_" + i, tabTitles[i], i, "", "", 0, 1);
      }
      // The key defaults to true, so a missing key counts as a first launch. Storing false means
      // this block runs only until the flag is written.
      SharedPreferencesUtil.put(hostActivity, "is_first_lunch_new_version_app", false);
    }

    // 获取服务端的数据，并更新ui界面
    BookCityPageLoadTask bookCityPageLoadTask = new BookCityPageLoadTask();
    // Runs the fetch off the UI thread; tabs are built only when its onPostExecute reaches
    // loadTabs.
    bookCityPageLoadTask.start(new String[0]);

    return rootView;
  }

  /**
   * Rebuilds the channels, fragments, adapter and tab titles from the database, then selects tab
   * i. Any exception is printed and the method stops there.
   */
  private void loadTabs(int i) {
    try {
      if (hostActivity != null) {
        //清空频道总集合
        if(cityInfos != null)
          cityInfos.clear();

        //查询数据库中的频道数据
        BookCityDao.getInstance();
        // Only rows with BookCity_State 0 are shown, sorted by BookCity_Order ascending, so pager
        // index j always matches cityInfos index j.
        Cursor cursor = DatabaseHelper.getInstance().query("BookCityInfo", null, "BookCity_State=?", new String[]{"0"}, null, null, "BookCity_Order asc", null);

        //构造频道集合
        ArrayList<BookCityInfo> channelList = new ArrayList<>();
        while (cursor.moveToNext()) {
          BookCityInfo bookCityInfo = new BookCityInfo();
          bookCityInfo.setBookCity_Id(cursor.getString(cursor.getColumnIndex("BookCity_Id")));
          bookCityInfo.setBookCity_Title(cursor.getString(cursor.getColumnIndex("BookCity_Title")));
          bookCityInfo.setBookCity_Order(cursor.getInt(cursor.getColumnIndex("BookCity_Order")));
          bookCityInfo.setBookCity_Gender(cursor.getString(cursor.getColumnIndex("BookCity_Gender")));
          bookCityInfo.setBookCity_Url(cursor.getString(cursor.getColumnIndex("BookCity_Url")));
          bookCityInfo.setBookCity_State(cursor.getInt(cursor.getColumnIndex("BookCity_State")));
          bookCityInfo.setCan_Edit(cursor.getInt(cursor.getColumnIndex("Can_Edit")));
          channelList.add(bookCityInfo);
        }
        cursor.close();
        cityInfos = channelList;

        //初始化添加到fragment集合中去并存储频道的title
        StringBuffer sb = new StringBuffer();
        // This clears the list the previous adapter still holds, so a new adapter is set over it
        // below.
        fragments.clear();
        if (cityInfos.size() > 0) {
          for (int j = 0; j < cityInfos.size(); j++) {
            //添加fragment
            fragments.add(BookCityWebViewFragment.newInstance(cityInfos.get(j).getBookCity_Url(),
              cityInfos.get(j).getBookCity_Title()));

            // Titles are joined with "##" and split back apart: "A", "B", "C" become "A##B##C",
            // then three titles again.
            sb.append(j != cityInfos.size() - 1 ? cityInfos.get(j).getBookCity_Title() + "##" : cityInfos.get(j).getBookCity_Title());//存储频道的title
          }
        }
        // split drops trailing empty strings, and an empty string splits into one empty title. So
        // having no channels, an empty last title, or a title containing "##" makes the title
        // count differ from the pager's.
        String[] arrayTitle = sb.toString().split("##");

        //设置适配器到viewpager去
        pagerAdapter = new BookCityPagerAdapter(hostActivity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        //设置size相等才添加tab
        if (pagerAdapter.getCount() != arrayTitle.length) {
          return;
        }

        //数据初始化完成后，配置tabs
        tabLayout.setViewPager(viewPager, arrayTitle);
        // Callers pass either 0 or a channel's order minus one as the tab to select.
        tabLayout.setCurrentTab(i);
        tabLayout.setViewPager(viewPager, arrayTitle);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  final class BookCityPageLoadTask extends BaseAsyncTask {
    private BookCityFragment fragment;

    private BookCityPageLoadTask() {
      this.fragment = BookCityFragment.this;
    }


    /**
     * Returns null on IOException, so onPostExecute falls through and builds tabs from local data
     * only.
     */
    private BookCityPageBean fetchCityPage() {
      BookCityPageBean bookCityPageBean;

      try {
        ApiClient.getInstance();
        bookCityPageBean = ApiClient.getApi().getBookCityPages();
      } catch (IOException e) {
        e.printStackTrace();
        bookCityPageBean = null;
      }

      return bookCityPageBean;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      return fetchCityPage();
    }

    @Override
    protected final void onPostExecute(Object result) {
      BookCityPageBean bookCityPageBean = (BookCityPageBean) result;
      super.onPostExecute(bookCityPageBean);
      // A null or not-ok response only skips the cache update; loadTabs(0) still runs.
      if ((null != bookCityPageBean) && (bookCityPageBean.isOk())) {
        String newVersion = bookCityPageBean.getVersion();
        fragment.pages = bookCityPageBean.getPages();
        // The stored default is "", so the first non-empty server version always counts as new.
        String currentVersion = SharedPreferencesUtil.get(fragment.hostActivity, "BOOK_CITY_VERSION", "");
        if ((!TextUtils.isEmpty(newVersion)) && (!newVersion.equals(currentVersion))
          && (fragment.pages != null)) {
          SharedPreferencesUtil.put(fragment.hostActivity, "BOOK_CITY_VERSION", newVersion);
          BookCityCache bookCityCache = BookCityCache.getInstance();
          List<BookCityBean> newPages = fragment.pages;
          BookCityDao.getInstance();
          // The cache is refreshed with the server pages plus every stored channel returned by
          // BookCityDao.findAll.
          bookCityCache.refreshBookCityCache(newPages, BookCityDao.findAll());
        }
      }
      loadTabs(0);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    BusProvider.getInstance().unregister(this);
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * 侦听到登录成功的事件
   */
  @com.squareup.otto.Subscribe
  public void onLoginSucess(LoginEvent loginEvent) {
    // Does nothing until loadTabs has built cityInfos at least once, or while it is empty.
    if (AppUtil.isLoggedIn() && cityInfos != null) {
      if (cityInfos.isEmpty()) {
        return;
      }
      //获取当前页的book_city_id
      int i = viewPager.getCurrentItem();
      // The pager's current item indexes cityInfos because both were built in the same order.
      String str = cityInfos.get(i).getBookCity_Id();
      boolean isCombinationChannel = e.k(str);
      if (isCombinationChannel) {
        BookCityDao.getInstance();
        // When e.k(str) is true, the rebuilt tabs open at this channel's order minus one, so order
        // 3 reopens tab 2; otherwise they open at tab 0.
        int j = BookCityDao.findById(str).getBookCity_Order() - 1;
        loadTabs(j);
      } else {
        //跳转到第一个
        loadTabs(0);
      }
    }
  }


  @com.squareup.otto.Subscribe
  public void onRefreshBookCityEvent(RefreshBookCityEvent event) {
    // Reacts only when the posted flag is true, which BookCityDragActivity sends on destroy after
    // setOrderChanged; the tab choice then works as in onLoginSucess.
    if (event.isHasChangeTab() && cityInfos != null) {
      if (cityInfos.isEmpty()) {
        return;
      }
      //获取当前页的book_city_id
      int i = viewPager.getCurrentItem();
      String str = cityInfos.get(i).getBookCity_Id();
      boolean isCombinationChannel = e.k(str);
      if (isCombinationChannel) {
        BookCityDao.getInstance();
        int j = BookCityDao.findById(str).getBookCity_Order() - 1;
        loadTabs(j);
      } else {
        loadTabs(0);
      }
    }
  }
}
