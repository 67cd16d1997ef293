/*
 * Shows the user's bookshelf as a pull-to-refresh grid and keeps it current. It also runs the
 * voucher chain for logged-in users and the first-launch gender selection. Deletes, pinning, feed
 * changes and many bus events end in reloadShelf, which asks ShelfLoader for the list, gives it to
 * BookShelfAdapter and chooses between the grid and the empty view. A pull refresh either syncs
 * the shelf for a logged-in account or, when logged out, runs RecordUpdateTask to compare stored
 * records with server updates. The fragment is on the event bus from onCreate to onDestroy, so its
 * @Subscribe methods fire only in that span.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.BookShelfAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BookAddedEvent;
import com.sollalix.zhuishushenqi.event.BookReadEvent;
import com.sollalix.zhuishushenqi.event.BookRemovedEvent;
import com.sollalix.zhuishushenqi.event.BookShelfRefreshEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.FeedAddedEvent;
import com.sollalix.zhuishushenqi.event.FeedCountChangeEvent;
import com.sollalix.zhuishushenqi.event.FeedRemovedEvent;
import com.sollalix.zhuishushenqi.event.HongbaoBackEvent;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.LoginUpdateBookRefresh;
import com.sollalix.zhuishushenqi.event.LoginUpdateBookRefreshComplete;
import com.sollalix.zhuishushenqi.event.LogoutEvent;
import com.sollalix.zhuishushenqi.event.OpenMonthSucEvent;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.event.SignSuccessEvent;
import com.sollalix.zhuishushenqi.event.UpdateAlbumTrackIndexEvent;
import com.sollalix.zhuishushenqi.event.UpdateHomeShelfProgressEvent;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.model.BookUpdate;
import com.sollalix.zhuishushenqi.model.NewUserRewardStatus;
import com.sollalix.zhuishushenqi.model.NewUserSendVourBean;
import com.sollalix.zhuishushenqi.model.UserVipInfo;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonCacheManager;
import com.sollalix.zhuishushenqi.reader.dl.ChapterDownloader;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.ui.CheckConfirmDialog;
import com.sollalix.zhuishushenqi.ui.GenderSelectActivity;
import com.sollalix.zhuishushenqi.ui.ListItemDialog;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.BookShelfSync;
import com.sollalix.zhuishushenqi.util.bookshelf.ShelfLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeShelfGridUIFragment extends com.sollalix.zhuishushenqi.ui.home.HomeFragment
  implements AbsListView.OnScrollListener
{
  private static final String LOG_TAG = HomeShelfGridUIFragment.class.getSimpleName();
  Activity activity;
  BookShelfAdapter shelfAdapter;
  /**
   * Stays true until the first onPullRefresh. While true, a logged-in pull only stops the spinner
   * instead of syncing, and loadShelf starts that first refresh itself.
   */
  boolean firstLoad = true;
  GridView gridView;
  private View rootView;
  private PullToRefreshGridView pullToRefreshGrid;
  private View emptyView;
  private ImageView backButton;
  private RelativeLayout deleteBar;
  private Button deleteButton;
  /**
   * Last scroll state from onScrollStateChanged; 0 means idle, and onDownloadProgress redraws only
   * then.
   */
  private int scrollState = 0;
  private ShelfLoader shelfLoader;
  /**
   * Cleared on the first visible hint; nothing else in this class reads it.
   */
  private boolean firstVisible = true;
  private View manageModeView;
  private Button selectAllButton;
  private View overviewView;
  private View cancelManageView;
  /**
   * Set by onActivityResult after gender selection so the next loadShelf of an empty shelf fetches
   * a gender recommendation instead of showing the empty view. loadShelf clears it after use.
   */
  private boolean pendingGenderRecommend = false;
  /**
   * Only 1 or 2 are acted on. loadShelf maps them to "male" and "female", and GenderRecommendTask
   * resets the value to 0.
   */
  private int gender;
  private ImageView  moreButton;
  /**
   * Account token captured when a VipInfoTask starts. RewardStatusTask reuses it, and VoucherTask
   * checks it before marking the gift key.
   */
  private String token;
  /**
   * Advert image taken from the reward status response and shown in the new-user voucher dialog.
   */
  private String advertImageUrl;
  /**
   * Kept in a field so exitManageMode can reattach it after enterManageMode removed it.
   */
  private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
  /**
   * Filled from preferences by isMonthlyValid; these two fields are a cache of those stored
   * values.
   */
  boolean isMonthlyAccount = false;
  long monthlyAccountTime = 0L;
  private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

  public static HomeShelfGridUIFragment newInstance()
  {
    return new HomeShelfGridUIFragment();
  }

  /**
   * State 1 shows the grid and hides the empty view, and state 3 does the reverse. Any other value
   * leaves both views as they are.
   */
  private void showShelfState(int showState)
  {
    switch (showState) {
      case 1:
        this.emptyView.setVisibility(View.GONE);
        this.gridView.setVisibility(View.VISIBLE);
        break;
      case 3:
        this.emptyView.setVisibility(View.VISIBLE);
        this.gridView.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Account info is always attached to the record. The shelf is reloaded only when lazyUpdate is
   * true.
   */
  private void saveRecord(BookReadRecord record, boolean lazyUpdate)
  {
    BookReadRecord.addAccountInfo(record);
    if (lazyUpdate) {
      reloadShelf();
      com.handmark2.pulltorefresh.library.internal.e.d(getActivity(), record.getBookId());
    }
  }

  /**
   * Reads the content type of the shelf's read record; a shelf with no record, such as a local
   * text file, is never a picture shelf.
   */
  static boolean isPictureShelf(BookShelf shelf) {
    BookReadRecord bookRecord = shelf.getBookRecord();
    return (bookRecord != null) && ("picture".equals(bookRecord.getContentType()));
  }

  static boolean isEpubShelf(BookShelf shelf) {
    BookReadRecord bookRecord = shelf.getBookRecord();
    return (bookRecord != null) && ("epub".equals(bookRecord.getContentType()));
  }

  /**
   * Returns the adapter's item, which can also be the extra type-3 entry that loadShelf appends
   * after the real books.
   */
  BookShelf getShelfAt(int position)
  {
    return (BookShelf) this.gridView.getAdapter().getItem(position);
  }

  void openBookInfo(BookReadRecord record)
  {
    if (record != null) {
      startActivity(BookInfoActivity.createIntent(getActivity(), record.getBookId()));
    }
  }

  /**
   * The record is removed first. The cache sync runs even if removal threw, because the exception
   * is only printed. Picture shelves also clear their cartoon cache by book id.
   */
  void deleteShelf(BookShelf shelf, boolean deleteCache)
  {
    if (shelf.getBookRecord() != null) {
      BookReadRecord bookRecord = shelf.getBookRecord();
      String bookId = bookRecord.getBookId();
      // removeBookFromShelf reloads the grid and posts BookShelfRefreshEvent so other listeners
      // see the removal.
      try {
        BookReadRecord.delete(bookRecord);
        removeBookFromShelf(bookId);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (deleteCache) {
        syncBookRecord(bookId);
      }
      reportRecommendDelete(bookRecord.getTitle(), bookRecord.isRecommended());
    }
    // isPictureShelf is false when the record is null, so the getBookRecord call below cannot hit
    // a missing record.
    if (isPictureShelf(shelf)) {
      CartoonCacheManager.deleteBook(shelf.getBookRecord().getBookId());
    }
  }

  /**
   * The cache checkbox starts checked for a batch; the confirm listener receives the chosen
   * shelves.
   */
  void showBatchDeleteDialog(List<BookShelf> shelves)
  {
    new CheckConfirmDialog(getActivity(), "移除所选书籍", "同时删除本地缓存", "确定", "取消", true,
        new BatchDeleteConfirmListener(this, shelves), new BatchDeleteCancelListener(this)).create().show();
  }

  /**
   * Per book it deletes the record, optionally syncs by book id, and reports recommended removals.
   * The reload and the refresh event happen once after the loop instead of once per book.
   */
  void deleteShelves(List<BookShelf> shelves, boolean deleteCache)
  {
    for (BookShelf shelf : shelves) {
      if (shelf.getBookRecord() != null) {
        BookReadRecord bookRecord = shelf.getBookRecord();
        String bookId = bookRecord.getBookId();
        BookReadRecord.delete(bookRecord);
        if (deleteCache) {
          syncBookRecord(bookId);
        }
        reportRecommendDelete(bookRecord.getTitle(), bookRecord.isRecommended());
        com.handmark2.pulltorefresh.library.internal.e.c(getActivity(), shelf.getBookRecord().getBookId());
      }
      if (isPictureShelf(shelf)) {
        BookReadRecord bookRecord = shelf.getBookRecord();
        if (bookRecord != null) {
          CartoonCacheManager.deleteBook(bookRecord.getBookId());
        }
      }
    }
    reloadShelf();
    BusProvider.getInstance().post(new BookShelfRefreshEvent());
  }

  /**
   * A null item array or a null shelf shows nothing. Choices are handled by
   * ShelfOptionClickListener bound to this shelf.
   */
  void showShelfOptions(String[] items, BookShelf shelf)
  {
    if (items != null) {
      if (shelf == null) {
        return;
      }
      new ListItemDialog(getActivity(), shelf.getTitle(), items, -1, new ShelfOptionClickListener(this, shelf)).create().show();
    }
  }

  /**
   * Marks the record as fed and snapshots its current chapter count. RecordUpdateTask later
   * measures growth from that snapshot against the feed_chapter_count threshold.
   */
  void addToFeed(BookReadRecord record)
  {
    if (record != null) {
      long currentTimeMillis = System.currentTimeMillis();
      // The preference stores the time of the last feed change in milliseconds.
      SharedPreferencesUtil.putLong(getActivity(), "FeedUpdateTime", currentTimeMillis);
      record.setFeeding(true);
      record.setChapterCountAtFeed(record.getChapterCount());
      record.setLastActionTime(new Date().getTime());
      record.save();
      saveRecord(record, true);
      // The flag defaults to true and is set false right after the dialog, so the intro shows only
      // once per install.
      if (SharedPreferencesUtil.get(getActivity(), "feed_intro_dialog", true)) {
        DialogUtil.showFeedIntroDialog(getActivity());
        SharedPreferencesUtil.put(getActivity(), "feed_intro_dialog", false);
      }
    }
  }

  /**
   * Chooses how a pull refresh is served. A logged-in user gets a shelf sync, except on the very
   * first load, where the spinner is simply stopped. A logged-out user gets a RecordUpdateTask,
   * which stops the spinner in onPostExecute.
   */
  void onPullRefresh()
  {
    if (AppUtil.isLoggedIn()) {
      if (!this.firstLoad) {
        new BookShelfSync(getActivity(), AppUtil.getAccount().getToken()).syncShelf();
      } else {
        stopRefreshing();
      }
    } else {
      new RecordUpdateTask().start(new Void[0]);
    }
    // Cleared on every path, so the first-load shortcut applies only once.
    this.firstLoad = false;
  }

  void downloadBook(BookReadRecord record)
  {
    new ChapterDownloader(getActivity()).startDownload(record);
  }

  /**
   * A local text file takes precedence over a read record when both exist. The top flag is
   * flipped, saved, and the shelf reloaded so the order updates.
   */
  void toggleTop(BookShelf shelf)
  {
    if (shelf.getTxt() != null) {
      BookFile txt = shelf.getTxt();
      txt.setTop(!txt.isTop());
      txt.save();
    } else if (shelf.getBookRecord() != null) {
      BookReadRecord bookRecord = shelf.getBookRecord();
      bookRecord.setTop(!bookRecord.isTop());
      bookRecord.save();
    }
    reloadShelf();
  }

  void showDeleteDialog(BookShelf shelf)
  {
    // The cache checkbox starts checked only for shelves of type 0.
    boolean checked = shelf.getType() == 0;
    new CheckConfirmDialog(getActivity(), "移除所选书籍", "同时删除本地缓存", "确定", "取消", checked,
        new DeleteConfirmListener(this, shelf), new DeleteCancelListener(this)).create().show();
  }

  /**
   * Reads the monthly flag and its expiry, which is stored in seconds, into the fields. The
   * account is valid only while the expiry is still ahead of now. Example: now 1,000,000 s and
   * expiry 1,003,600 s gives -3,600, which is below 0, so it is valid.
   */
  boolean isMonthlyValid()
  {
    this.isMonthlyAccount = SharedPreferencesUtil.get(getActivity(), "user_account_monthly", false);
    this.monthlyAccountTime = SharedPreferencesUtil.get(getActivity(), "user_account_monthly_time", 0L);
    return this.isMonthlyAccount && System.currentTimeMillis() / 1000L - this.monthlyAccountTime < 0L;
  }

  /**
   * The chapter links are cached in the SDK map under bookId before the download starts,
   * presumably so ChapterDownloader can find them. The download covers positions 0 through
   * lastChapterPos.
   */
  public final void onChapterLinksLoaded(int lastChapterId, int lastChapterPos, Reader reader, String bookId)
  {
    ChapterDownloader chapterDownload = new ChapterDownloader(getActivity());
    ZSReaderSDK.get().getDlChapterLinksMap().put(bookId, reader.getChapterLinks());

    chapterDownload.downloadChapters(bookId, 0, lastChapterPos);
  }

  /**
   * Starts FeedsSyncTask for one book; both delete paths call it only when the cache option was
   * chosen.
   */
  final void syncBookRecord(String bookId)
  {
    new FeedsSyncTask(this, bookId).start();
  }

  private void removeBookFromShelf(String bookId) {
    reloadShelf();
    BookShelfRefreshEvent refreshEvent = new com.sollalix.zhuishushenqi.event.BookShelfRefreshEvent();
    BusProvider.getInstance().post(refreshEvent);
    com.handmark2.pulltorefresh.library.internal.e.c(getActivity(), bookId);
  }

  /**
   * Reports an analytics event only when the flag is true. Both delete paths pass the book title
   * and the record's recommended flag.
   */
  private void reportRecommendDelete(String bookId, boolean isSitting) {
    if (isSitting)
      MobclickAgent.onEvent(getActivity(), "book_recommend_delete_click", bookId);
  }

  /**
   * Loads the shelves, appends one type-3 entry when any exist, and hands the list to the adapter.
   * It then starts the VIP check and chooses the shelf state. Example: 4 books load, so the
   * adapter receives 5 items.
   */
  private void loadShelf(boolean fromLocal)
  {
    List<BookShelf> shelves = null;
    // Any loader exception leaves shelves null. It is reported to analytics, with a fixed message
    // when the text mentions a detached fragment, and then ends in the failure toast below.
    try {
      shelves = this.shelfLoader.loadShelves();
    } catch (Exception e) {
      if ((e.getMessage() != null) && (e.getMessage().contains("not attached to Activity")))
        MobclickAgent.onEvent(getActivity(), "zhuishu_catch_exception", "HomeShelfFragment_loadShelf:" + "Fragment HomeShelfFragment not attached to Activity");
      else
        MobclickAgent.onEvent(getActivity(), "zhuishu_catch_exception", "HomeShelfFragment_loadShelf:" + e.getMessage());
    }
    if (shelves == null) {
      AppManager.showToast(getActivity(), "载入书架失败，请重试");
      return;
    }
    if (!shelves.isEmpty())
    {
      BookShelf shelf = new BookShelf();
      shelf.setType(3);
      shelves.add(shelf);
    }
    shelfAdapter.setItems(shelves);
    // Runs on every load while the per-user gift key is unset, so each reload starts a VipInfoTask
    // until the voucher chain sets that key.
    if (AppUtil.isLoggedIn() && !SharedPreferencesUtil.get(getActivity(), "secondgiftkey" + AppUtil.getAccount().getUser().getId(), false))
    {
      this.token = AppUtil.getAccount().getToken();
      new VipInfoTask().start(new String[] { this.token });
    }

    if ((shelves != null) && (!shelves.isEmpty())) {
      showShelfState(1);
      // The first non-empty load shows the spinner and calls onPullRefresh directly.
      if (this.firstLoad) {
        this.pullToRefreshGrid.setRefreshing();
        onPullRefresh(); // setRefreshing() only shows the header; it calls no OnRefreshListener
      }

    }
    else if (this.pendingGenderRecommend)
    {
      // With a pending recommendation and an empty shelf, gender 1 or 2 starts
      // GenderRecommendTask. Any other gender starts nothing and leaves the views unchanged.
      String gender_str = "";
      if (this.gender == 1)
        gender_str = "male";
      else if (this.gender == 2) {
        gender_str = "female";
      }
      if (!TextUtils.isEmpty(gender_str))
        new GenderRecommendTask(getActivity()).start(new String[] { gender_str });
    }
    else
    {
      // Reached only for an empty shelf with no recommendation pending.
      showShelfState(3);
    }

    // Cleared after every load that gets past the null check, so one gender selection triggers at
    // most one recommendation attempt.
    this.pendingGenderRecommend = false;
  }

  /**
   * Opens GenderSelectActivity with request code 100, which onActivityResult matches. It does so
   * only when no selector is already active, the shelf has no items, and it is either a first
   * launch or a logged-in user's first gender selection.
   */
  private void showGenderSelectIfNeeded()
  {
    if (GenderSelectActivity.active)
    {
      return;
    }

    if ((this.shelfAdapter != null) && (this.shelfAdapter.getItems() != null) && (!this.shelfAdapter.getItems().isEmpty()))
    {
      return;
    }
    // Logged-out users see the selector once, guarded by gender_select_key. Logged-in users see it
    // when the account gender is empty or the literal text null.
    if ((AppUtil.checkFirstLaunch(getActivity())) || ((AppUtil.isLoggedIn()) && (AppUtil.isFirstGenderSelect(getActivity()))))
    {
      // 未登录
      if (!AppUtil.isLoggedIn())
      {
        if (!SharedPreferencesUtil.get(getActivity(), "gender_select_key", false))
        {
          SharedPreferencesUtil.put(getActivity(), "gender_select_key", true);

          startActivityForResult(new Intent(getActivity(), GenderSelectActivity.class), 100);
        }
      }
      else
      {
        // 已登录但账号性别为空时，进入性别选择
        String userGender = AppUtil.getAccount().getUser().getGender();
        if ((com.handmark2.pulltorefresh.library.internal.e.r(userGender)) || (userGender.equals("null")))
        {
          SharedPreferencesUtil.put(getActivity(), "is_first_select_gender_login", false);
          startActivityForResult(new Intent(getActivity(), GenderSelectActivity.class), 100);
        }
      }
    }
  }

  /**
   * Null-safe, because events and tasks can finish before onCreateView has created the refresh
   * view.
   */
  final void stopRefreshing()
  {
    if (this.pullToRefreshGrid != null)
      this.pullToRefreshGrid.onRefreshComplete();
  }

  /**
   * Skipped while the fragment is detached, since loadShelf needs the activity for preferences,
   * toasts and analytics.
   */
  final void reloadShelf()
  {
    if (getActivity() != null)
      loadShelf(false);
  }

  /**
   * Starts the VIP check for the new account. The finally block still runs the gender check even
   * if that start throws.
   */
  @com.squareup.otto.Subscribe
  public void LoginSuccess(LoginEvent event)
  {
    try
    {
      if (event.getAccount() != null) {
        this.token = AppUtil.getAccount().getToken();
        new VipInfoTask().start(new String[] { this.token });
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally {
      showGenderSelectIfNeeded();
    }
  }

  @com.squareup.otto.Subscribe
  public void SingnSuccess(SignSuccessEvent event)
  {
  }

  @com.squareup.otto.Subscribe
  public void onLogoutEvent(LogoutEvent event)
  {
  }

  @com.squareup.otto.Subscribe
  public void onFeedRemoved(FeedRemovedEvent event) {

    reloadShelf();
    com.handmark2.pulltorefresh.library.internal.e.e(getActivity(), event.getBookId());
  }

  @com.squareup.otto.Subscribe
  public void onFeedSettingChanged(FeedCountChangeEvent event)
  {
    // After the first load, a logged-in user gets a shelf sync here. Before that, onPullRefresh
    // only stops the spinner.
    this.pullToRefreshGrid.setRefreshing();
    onPullRefresh(); // setRefreshing() only shows the header; it calls no OnRefreshListener
  }

  @com.squareup.otto.Subscribe
  public void onRefreshHongbaoEvent(HongbaoBackEvent event)
  {
  }

  @com.squareup.otto.Subscribe
  public void onFeedAdded(FeedAddedEvent event)
  {
    // Attaches account info to the added feed book, and reloads only if the event asks for a shelf
    // update.
    saveRecord(event.getBook(), event.isUpdateShelf());
  }

  @com.squareup.otto.Subscribe
  public void onBookAdded(BookAddedEvent event)
  {
    if (event.isUpdateShelf()) {
      reloadShelf();
    }
  }

  @com.squareup.otto.Subscribe
  public void onBookRemoved(BookRemovedEvent event) {
    removeBookFromShelf(event.getBookId());
  }

  @com.squareup.otto.Subscribe
  public void onBookRead(BookReadEvent event)
  {
    reloadShelf();
  }

  @com.squareup.otto.Subscribe
  public void onDownloadProgress(UpdateHomeShelfProgressEvent event)
  {
    // Download progress redraws the grid only while scrolling is idle, so cells are not rebuilt
    // mid-fling.
    if (this.scrollState == 0)
      this.shelfAdapter.notifyDataSetChanged();
  }

  /**
   * Second step of the voucher chain, started by VipInfoTask with the account token. It decides
   * between requesting today's gift bag and showing the advert dialog.
   */
  final class RewardStatusTask extends BaseAsyncTask
  {
    public RewardStatusTask(Context arg2)
    {
      super(arg2);
    }

    /**
     * Network failures are printed and return null, which onPostExecute treats as a failed status.
     */
    private NewUserRewardStatus requestRewardStatus(String[] params)
    {
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().getNewUserRewardStatus(params[0]);
      } catch (IOException e) {
        e.printStackTrace(); }
      return null;
    }

    protected final Object doInBackground(Object[] params)
    {
      return requestRewardStatus((String[])params);
    }

    protected final void onPostExecute(Object result)
    {
      NewUserRewardStatus _result = (NewUserRewardStatus)result;
      super.onPostExecute(_result);
      if ((_result != null) && (_result.isOk())) {
        NewUserRewardStatus.DataBean data = _result.getData();
        if (data != null) {
          // The advert image is saved before branching so that VoucherTask can show it after a
          // grant.
          if (data.getAdvert() != null)
            HomeShelfGridUIFragment.this.advertImageUrl = ((NewUserRewardStatus)result).getData().getAdvert().getImg();
          // When a gift bag can be received today, VoucherTask requests it with the token and the
          // SDK sender type.
          if (data.isCanRecvGiftBagTheNDay()) {
            new HomeShelfGridUIFragment.VoucherTask(HomeShelfGridUIFragment.this.activity).start(new String[] { AppUtil.getAccount().getToken(), ZSReaderSDK.mSenderType });
          }
          else {
              if (AppUtil.getAccount() == null) {
                  return;
              }
            // Shows the advert dialog only if an advert exists, the per-user gift key is unset and
            // no voucher is being sent. Setting the key afterwards makes this happen once per
            // user.
            if ((data.getAdvert() != null) && (!SharedPreferencesUtil.get(HomeShelfGridUIFragment.this.getActivity(), "secondgiftkey" + AppUtil.getAccount().getUser().getId(), false) && (!ZSReaderSDK.isSendVoucher))){
              DialogUtil.showNewUserVoucherDialog(HomeShelfGridUIFragment.this.getActivity(), HomeShelfGridUIFragment.this.advertImageUrl);
              SharedPreferencesUtil.put(HomeShelfGridUIFragment.this.getActivity(), "secondgiftkey" + AppUtil.getAccount().getUser().getId(), true);
            }
          }
        }
      } else {
              // A null or failed status still marks the gift key for the account, which stops
              // loadShelf from restarting the chain on every reload.
              if (AppUtil.getAccount() != null) {
                  SharedPreferencesUtil.put(HomeShelfGridUIFragment.this.getActivity(), "secondgiftkey" + AppUtil.getAccount().getUser().getId(), true);
              }

          }
    }
  }

  @com.squareup.otto.Subscribe
  public void onLoginShelfCompleteRefresh(LoginUpdateBookRefreshComplete event) {
    // Fired when a login-time shelf sync ends with nothing new. The no-change toast is suppressed
    // while gender selection is open.
    stopRefreshing();
    if (!GenderSelectActivity.active)
      AppManager.showToast(getActivity(), R.string.refurbish_no_change);
  }

  @com.squareup.otto.Subscribe
  public void onLoginShelfUpdated(LoginUpdateBookRefresh event) {
    stopRefreshing();
    reloadShelf();
  }

  @com.squareup.otto.Subscribe
  public void onShelfUpdated(RefreshHomeShelfEvent event) {
    reloadShelf();
  }

  @com.squareup.otto.Subscribe
  public void onUpdateAlbum(UpdateAlbumTrackIndexEvent event) {
    // Reloads the whole shelf for any album track change; the event is only logged.
    loadShelf(false);
    Log.i(LOG_TAG, event.toString());
    event.getTrackIndex();
  }

  /**
   * The shelf is loaded before the gender check because showGenderSelectIfNeeded returns early
   * when the adapter already holds items.
   */
  @Override
  protected final void lazyLoad()
  {
    loadShelf(true);
    showGenderSelectIfNeeded();
  }

  @Override
  public final String getPageName()
  {
    return "home_shelf";
  }

  /**
   * The logged-out refresh path. It fetches server updates for every stored record and copies
   * newer data into the records. Feed status is recomputed, and the result decides whether to
   * reload the shelf or only redraw it.
   */
  final class RecordUpdateTask extends BaseAsyncTask
  {


    /**
     * Written in the background and read in onPostExecute. Updates are paired with it by position.
     */
    private List<BookReadRecord> records;

    private List<BookUpdate> fetchUpdates()
    {
      records = BookReadRecord.getAll();
      List _bkList = null;
      try {
        // Book ids are sent in record order. The response is matched back by index, so it must
        // list books in the same order.
        _bkList = new ArrayList();
        for (BookReadRecord record : records) {
          _bkList.add(record.getBookId());
        }
        ApiClient.getInstance();
        return ApiClient.getApi().getBookUpdates(_bkList);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    protected final Object doInBackground(Object[] params)
    {
         return fetchUpdates();
    }

    protected final void onPostExecute(Object result)
    {
      List<BookUpdate> updates = (List)result;

            super.onPostExecute(updates);
            // The fragment may have detached while the request ran; nothing is touched then.
            if (HomeShelfGridUIFragment.this.getActivity() == null)
            {
                return;
            }
            HomeShelfGridUIFragment.this.stopRefreshing();
            // A null or empty reply ends the refresh. The network-failure toast appears only when
            // the shelf holds no records, so a shelf with books fails silently.
            if ((updates == null) || (updates.isEmpty()))
            {
                if (HomeShelfGridUIFragment.this.shelfLoader.getRecordCount() == 0)
                {
                    AppManager.showToast(HomeShelfGridUIFragment.this.getActivity(), R.string.network_failed);
                }

                return;
            }

            boolean changed = false;
            boolean feedChanged = false;
            // Chapter growth needed after a feed before a book counts as fed; it defaults to 50.
            int feedChapterCount = SharedPreferencesUtil.get(HomeShelfGridUIFragment.this.getActivity(), "feed_chapter_count", 50);
            int count = records.size();

            // Pairs only the shorter length. Example: 10 records and 8 updates compare the first 8
            // pairs.
            if (count > updates.size())
            {
                count = updates.size();
            }
            for (int i = 0; i < count; i++)
            {
                BookReadRecord record = records.get(i);
                BookUpdate update = updates.get(i);

                if ((record != null) && (update != null))
                {
                    int chapterCount = update.getChaptersCount();
                    // A record changes only when the server's update time is strictly newer. The
                    // chapter count below comes from the update either way.
                    if (record.getUpdated().getTime() < update.getUpdated().getTime())
                    {

                        changed = true;
                        record.setUpdated(update.getUpdated());
                        record.setLastChapter(update.getLastChapter());
                        record.setUnread(true);
                        record.set_le(update.is_le());
                        record.set_ss(update.is_ss());
                        record.set_mm(update.is_mm());
                        record.set_gg(update.is_gg());
                        record.setAdvertRead(update.isAdvertRead());
                        record.setBuytype(update.getBuytype());
                        record.setChapterCount(chapterCount);

                        record.save();
                    }

                    if (record.isFeeding())
                    {
                        boolean isFedFlag = record.isFeedFat();
                        // Example: fed at 120 chapters, now 175, threshold 50: 55 is at least 50,
                        // so the flag becomes true.
                        boolean couldFedFlag = chapterCount - record.getChapterCountAtFeed() >= feedChapterCount;

                        // The record is saved only when the fed flag flips. An unchanged flag
                        // writes nothing.
                        if (isFedFlag != couldFedFlag)
                        {
                            feedChanged = true;
                            record.setFeedFat(couldFedFlag);
                            record.set_le(update.is_le());
                            record.set_ss(update.is_ss());
                            record.set_mm(update.is_mm());
                            record.set_gg(update.is_gg());
                            record.setAdvertRead(update.isAdvertRead());
                            record.setBuytype(update.getBuytype());
                            record.save();
                        }

                    }

                }
            }

            // New chapters win over feed changes: both reload, but only new chapters show the
            // changed toast.
            if (changed)
            {
                reloadShelf();
                AppManager.showToast(HomeShelfGridUIFragment.this.getActivity(), R.string.refurbish_changed);
                return;
            }

            if (feedChanged)
            {
                reloadShelf();
                return;
            }

            // Nothing changed, so the grid is redrawn from the current list without reloading it.
            shelfAdapter.notifyDataSetChanged();
            if (!GenderSelectActivity.active)
            {
                AppManager.showToast(HomeShelfGridUIFragment.this.getActivity(), R.string.refurbish_no_change);
            }

            return;
      }
    }


  /**
   * Final step of the voucher chain. It asks the server to grant the new-user voucher, then adds
   * the voucher balance and monthly days to the stored values.
   */
  final class VoucherTask extends BaseAsyncTask
  {
      public VoucherTask(Context arg2)
      {
          super(arg2);
      }

      /**
       * Takes the token and sender type in that order; an IOException is printed and yields null,
       * which skips onPostExecute's work.
       */
      private NewUserSendVourBean requestVoucher(String[] params)
      {
          try
          {
              ApiClient.getInstance();
              return ApiClient.getApi().sendNewUserVoucher(params[0], params[1]);
          } catch (IOException e) {
              e.printStackTrace(); }
          return null;
      }

      protected final Object doInBackground(Object[] params)
      {
          return requestVoucher((String[])params);
      }

      protected final void onPostExecute(Object result)
      {
          int num;
          long day;
          NewUserSendVourBean _result = (NewUserSendVourBean)result;
          super.onPostExecute(_result);
          if ((_result != null) && (_result.isOk())) {
              try
              {
                  // The gift key is set only when this fragment captured a token; a null account
                  // at this point abandons the whole update.
                  if (HomeShelfGridUIFragment.this.token != null) {
                      if (AppUtil.getAccount() == null) {
                          return;
                      }
                      SharedPreferencesUtil.put(HomeShelfGridUIFragment.this.getActivity(), "secondgiftkey" + AppUtil.getAccount().getUser().getId(), true);
                  }

                  // The balance accumulates: a stored 5 plus a granted 10 stores 15.
                  num = SharedPreferencesUtil.get(HomeShelfGridUIFragment.this.getActivity(), "user_voucher_balance", 0);
                  SharedPreferencesUtil.put(HomeShelfGridUIFragment.this.getActivity(), "user_voucher_balance", num + _result.getNum());
                  day = SharedPreferencesUtil.get(HomeShelfGridUIFragment.this.getActivity(), "user_account_monthly_time", 0L);
                  // The stored monthly time is in seconds, so each granted day extends it by
                  // 86,400, counted from now when it has passed. For example, 3 days adds 259,200.
                  SharedPreferencesUtil.put(HomeShelfGridUIFragment.this.getActivity(), "user_account_monthly_time", Math.max(System.currentTimeMillis() / 1000L, day) + _result.getDay() * 24L * 3600L);
                  SharedPreferencesUtil.put(HomeShelfGridUIFragment.this.getActivity(), "user_account_monthly", true);
                  OpenMonthSucEvent mOpenMonthSucEvent = new OpenMonthSucEvent();
                  BusProvider.getInstance().post(mOpenMonthSucEvent);
                  // The advert dialog is skipped without an image or when a voucher is already
                  // being sent. Any exception in this block is swallowed silently.
                  if ((com.handmark2.pulltorefresh.library.internal.e.r(advertImageUrl)) || (ZSReaderSDK.isSendVoucher))
                      return;
                  DialogUtil.showNewUserVoucherDialog(HomeShelfGridUIFragment.this.getActivity(), advertImageUrl);
              }
              catch (Exception e){}
          }
      }
  }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * First step of the voucher chain, started on login and by loadShelf. It fetches the account's
     * VIP info and either shows the update reward dialog or moves on to RewardStatusTask.
     */
    final class VipInfoTask extends BaseAsyncTask
    {
        VipInfoTask()
        {
            super();
        }


        private UserVipInfo requestVipInfo(String[] params)
        {
            try
            {
                ApiClient.getInstance();
                return ApiClient.getApi().getUserVipInfo(params[0]);
            } catch (IOException e) {
                e.printStackTrace(); }
            return null;
        }

        protected final Object doInBackground(Object[] params)
        {
            return requestVipInfo((String[])params);
        }

        protected final void onPostExecute(Object result)
        {
            UserVipInfo _result = (UserVipInfo)result;

            super.onPostExecute(_result);
            if (_result == null) {
                return;
            }

                if (_result.isOk()) {
                    // An update reward marks the SDK as sending a voucher, which blocks the
                    // new-user dialogs elsewhere. Its own dialog shows once per user, guarded by
                    // the updateSendVoucher key.
                    if (_result.isAppUpdateReward()) {
                        ZSReaderSDK.isSendVoucher = true;
                        if (AppUtil.isLoggedIn()) {
                            if (!SharedPreferencesUtil.get(HomeShelfGridUIFragment.this.getActivity(), "updateSendVoucher" + AppUtil.getAccount().getUser().getId(), false)) {
                                DialogUtil.showSendVoucherDialog(HomeShelfGridUIFragment.this.getActivity());
                                SharedPreferencesUtil.put(HomeShelfGridUIFragment.this.getActivity(), "updateSendVoucher" + AppUtil.getAccount().getUser().getId(), true);
                            }
                        }
                        return;
                    }
                    // RewardStatusTask starts only for a logged-in user whose gift key is unset,
                    // and only when no voucher is being sent and no update dialog is showing.
                    if (AppUtil.isLoggedIn() && !SharedPreferencesUtil.get(HomeShelfGridUIFragment.this.getActivity(), "secondgiftkey" + AppUtil.getAccount().getUser().getId(), false) && !ZSReaderSDK.isSendVoucher && !ZSReaderSDK.sIsShowingUpdateSendVoucherDialog) {
                        new HomeShelfGridUIFragment.RewardStatusTask(HomeShelfGridUIFragment.this.activity).start(new String[]{HomeShelfGridUIFragment.this.token});

                        return;
                    }

                } else if ("TOKEN_INVALID".equals(_result.getCode())) {
                    // A TOKEN_INVALID reply only shows a toast; login state is not changed here.
                    AppManager.showToast(HomeShelfGridUIFragment.this.getActivity(), "帐号无效或过期，请退出登录后重试");

                }

        }
    }

  /**
   * Handles the result of GenderSelectActivity, request 100 with result 1, by arranging a gender
   * recommendation for an empty shelf.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 100) && (resultCode == 1)) {
      try {
        List shelves = shelfAdapter.getItems();
        // A shelf that already has books ignores the selection.
        if ((shelves != null) && (!shelves.isEmpty())) {
          return;
        }
        if (shelves != null) {
          // Only 1 or 2 replace the stored gender; any other extra keeps the previous value.
          int gender = data.getIntExtra("gender_select", 0);
          if (gender == 1)
            this.gender = 1;
          else if (gender == 2) {
            this.gender = 2;
          }
        }
        // The reload that follows reaches loadShelf with this flag set. The empty shelf then
        // starts GenderRecommendTask, and any exception here, such as a null data intent, is
        // printed instead.
        this.pendingGenderRecommend = true;

        reloadShelf();
      }
      catch (Exception localException) {
        localException.printStackTrace();
      }
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    shelfLoader = new ShelfLoader(getActivity());
    // Paired with the unregister in onDestroy; bus events are delivered only between the two.
    BusProvider.getInstance().register(this);
  }

  /**
   * Inflates the layout and wires every control. The adapter receives the delete and select-all
   * buttons so it can manage them in edit mode.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    LogUtil.log(LOG_TAG, "---onCreateView---start");
    this.rootView = inflater.inflate(R.layout.fragment_home_shelf_grid_ui, container, false);
    this.overviewView = this.rootView.findViewById(R.id.home_shelf_overview);
    this.manageModeView = this.rootView.findViewById(R.id.home_shelf_manage_mode);
    this.cancelManageView = this.rootView.findViewById(R.id.cancel_manage_mode);
    this.backButton = ((ImageView)this.rootView.findViewById(R.id.iv_home_back));
    this.moreButton = ((ImageView)this.rootView.findViewById(R.id.home_action_menu_more));
    this.moreButton.setOnClickListener(new MoreClickListener(this));
    this.cancelManageView.setOnClickListener(new CancelManageClickListener(this));
    this.backButton.setOnClickListener(new BackClickListener(this));
    PullToRefreshGridView localPullToRefreshGridView2 = (PullToRefreshGridView)this.rootView.findViewById(R.id.home_shelf_ptr);
    this.pullToRefreshGrid = localPullToRefreshGridView2;
    // Pulling is allowed only from the top; enterManageMode switches it off and exitManageMode
    // restores this mode.
    this.pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    GridView localGridView = (GridView)this.pullToRefreshGrid.getRefreshableView();
    this.gridView = localGridView;
    this.pullToRefreshGrid.setOnScrollListener(this);
    this.emptyView = this.rootView.findViewById(R.id.home_shelf_empty);
    View tempButton = this.rootView.findViewById(R.id.add_new_book);
    tempButton.setOnClickListener(new AddBookClickListener(this));
    RelativeLayout tempDeleteBar = (RelativeLayout)this.rootView.findViewById(R.id.delete_shelf_bar);
    this.deleteBar = tempDeleteBar;
    this.deleteBar.setOnTouchListener(new DeleteBarTouchListener(this));
    Button localButton1 = (Button)this.deleteBar.findViewById(R.id.delete);
    this.deleteButton = localButton1;
    Button localButton2 = (Button)this.deleteBar.findViewById(R.id.select_all);
    this.selectAllButton = localButton2;
    this.selectAllButton.setOnClickListener(new SelectAllClickListener(this));
    this.deleteButton.setOnClickListener(new DeleteClickListener(this));
    this.pullToRefreshGrid.setOnRefreshListener(new PullRefreshListener(this));
    BookShelfAdapter tempShellAdapter = new BookShelfAdapter(getActivity());
    this.shelfAdapter = tempShellAdapter;
    this.gridView.setAdapter(this.shelfAdapter);
    this.gridView.setOnItemClickListener(this.itemClickListener);
    this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
    this.shelfAdapter.setActionButtons(this.deleteButton, this.selectAllButton);

    LogUtil.log(LOG_TAG, "---onCreateView---end ");
    return this.rootView;
  }

  public void onDestroy()
  {
    super.onDestroy();
    BusProvider.getInstance().unregister(this);
  }

  /**
   * Leaving the page while managing drops edit mode so the delete bar and hidden tabs are
   * restored.
   */
  public void onPause() {
    super.onPause();
    if (hasSelectableBooks())
      exitManageMode();
  }

  public void onResume()
  {
    super.onResume();
  }

  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }
  /**
   * 滚动状态改变时的回调，参数scrollState的取值：
   *    1、SCROLL_STATE_IDLE - 视图滚动停止;
   *    2、SCROLL_STATE_FLING - 用户手指离开视图进行滚动;
   *    3、SCROLL_STATE_TOUCH_SCROLL - 滚动过程用户手指一直触摸着屏幕
   * view:接口所设置的View组件;
   */
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // Stored for onDownloadProgress, which only refreshes the grid while this is 0.
    this.scrollState = scrollState;
  }

  /**
   * Reports whether the adapter is in edit mode. Any exception, such as the adapter not existing
   * yet, yields false.
   */
  public final boolean hasSelectableBooks()
  {
    try
    {
      return this.shelfAdapter.isEditMode();
    } catch (Exception e) {
      e.printStackTrace(); }
    return false;
  }

  /**
   * Shows the delete bar and manage header, blocks pulling and long-press so neither fires while
   * selecting, and hides the host activity's tabs.
   */
  public final void enterManageMode()
  {
      MobclickAgent.onEvent(getActivity(), "home_shelf_bulk_operation");

    this.deleteBar.setVisibility(View.VISIBLE);
    this.pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
    this.gridView.setOnItemLongClickListener(null);
    this.overviewView.setVisibility(View.GONE);
    this.manageModeView.setVisibility(View.VISIBLE);
    this.shelfAdapter.enterEditMode();

      HomeActivity activity = (HomeActivity)getActivity();
      if ((activity != null) && ((activity instanceof HomeActivity))&&activity.tabLayout!=null)
      {
          activity.tabLayout.setVisibility(View.GONE);
      }

  }

  /**
   * Undoes every change made by enterManageMode, including reattaching the saved long-click
   * listener and showing the tabs again.
   */
  public final void exitManageMode()
  {
    this.deleteBar.setVisibility(View.GONE);
    this.pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
    this.overviewView.setVisibility(View.VISIBLE);
    this.manageModeView.setVisibility(View.GONE);
    this.shelfAdapter.exitEditMode();

      HomeActivity activity = (HomeActivity)getActivity();
      if ((activity != null) && ((activity instanceof HomeActivity))&&activity.tabLayout!=null)
      {
          activity.tabLayout.setVisibility(View.VISIBLE);
      }
  }

  /**
   * Hiding the page exits manage mode.
   */
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser) {
      if (hasSelectableBooks())
        exitManageMode();
    } else if (this.firstVisible){
      this.firstVisible = false;
    }

  }

  /**
   * Fetches books recommended for a gender string and creates a read record for each. The shelf is
   * then reloaded on success or switched to the empty view on failure.
   */
  final class GenderRecommendTask extends LoadingTask
  {
    public GenderRecommendTask(Activity arg2)
    {
      super(arg2, arg2.getString(R.string.recommend_loading));
    }

    private BookGenderRecommend requestRecommend(String[] params)
    {
      try
      {
        // The gender is reset before the request so a later load will not repeat the
        // recommendation.
        HomeShelfGridUIFragment.this.gender = 0;

        ApiClient.getInstance();
        BookGenderRecommend genderRecommend = ApiClient.getApi().getGenderRecommend(params[0]);
        if (genderRecommend.isOk()) {
          // A record is created for each recommended book before the result is returned, so the
          // reload in doStuffWithResult finds them.
          for (BookGenderRecommend.RecommendBook book : genderRecommend.getBooks()) {
            BookReadRecord.create(book);
            com.handmark2.pulltorefresh.library.internal.e.b(getActivity(), book.get_id());
          }
        }
        return genderRecommend;
      } catch (IOException e) {
        e.printStackTrace(); }
      return null;
    }

    /**
     * A null or failed result shows the empty view. Success shows the grid and reloads it from the
     * new records.
     */
    public final void doStuffWithResult(Object obj)
    {
      BookGenderRecommend genderRecommend = (BookGenderRecommend)obj;
      if ((genderRecommend != null) && (genderRecommend.isOk())) {
        HomeShelfGridUIFragment.this.showShelfState(1);
        HomeShelfGridUIFragment.this.reloadShelf();
      }
      else {
        HomeShelfGridUIFragment.this.showShelfState(3);
      }
    }

    public final Object doTaskInBackground(Object[] arg1)
    {
      return requestRecommend((String[])arg1);
    }
  }
}
