/*
 * Runs the comic reader screen: it turns each chapter's comma-separated image list into pager
 * beans, decides per chapter whether to show it, fetch it or buy it first, and keeps the reading
 * position saved locally and on the server. onCreate reads the intent extras, builds timers,
 * receivers, the menu, the bottom bar and the reader Setting, then initReader hands the book to
 * the UserManager singleton. Callbacks from UserManager come back through showChapter or
 * updatePagerPosition, which post to the UI thread and end in onChapterLoaded; that method starts
 * ComicsReaderManager with a ComicsReaderListener. The listener updates the position fields on
 * each page turn and opens neighbouring chapters through openChapter, which branches on
 * getChapterState. chapterLinks and downloadedLinks are shared by most methods and refreshed by
 * loadChapterLists; onPause writes the position, and finish releases the reader and the
 * UserManager instance.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenririo.comicsreader.bean.ChapterBean;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.LoadingStatus;
import com.zenririo.comicsreader.reader.setting.PagerMode;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.view.ComicsReaderView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.CloudReadRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.event.AddBookEvent;
import com.sollalix.zhuishushenqi.event.BookReadEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.CartoonBatchBuyEvent;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ReadingPacketBean;
import com.sollalix.zhuishushenqi.model.RemoteBookShelf;
import com.sollalix.zhuishushenqi.model.UpReadRecord;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.model.cartoon.ImageChapter;
import com.sollalix.zhuishushenqi.popup.PopupNotice;
import com.sollalix.zhuishushenqi.ui.ConfirmDialogBuilder;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.CipherUtil;
import com.sollalix.zhuishushenqi.util.DateFormatUtil;
import com.sollalix.zhuishushenqi.util.ReaderDefaults;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.broadcast.NetworkConnectChangedReceiver;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CartoonReaderActivity extends Activity
{
	/**
	 * Page count of the chapter on screen, set by onChapterLoaded and onPagerChanged and shown as
	 * the denominator of the "page/total" text.
	 */
	int totalPagers;
	private ComicsReaderView readerView;
	ComicsReaderManager readerManager;
	MenuLayout menuLayout;
	/**
	 * Zero-based page within the current chapter; the bottom bar shows it plus one, and onPause
	 * stores it as the word index of the read records.
	 */
	public int currentPager = 0;
	/**
	 * Zero-based index into chapterLinks; the server's chapter order and the chapter-key map both
	 * use this index plus one.
	 */
	public int currentChapterIndex = 0;
	/**
	 * Read mode taken from the book's BookReadRecord, or the SDK default when none exists, and
	 * passed to UserManager.init.
	 */
	private int readMode;
	private String bookId;
	private String bookTitle;
	private String tocId;
	private int chapterCount;
	private boolean monthly;
	private CartoonBottomView bottomView;
	RelativeLayout rootView;
	private Setting setting;
	private ReaderController readerController;
	String token;
	private NetworkConnectChangedReceiver networkReceiver;
	/**
	 * Value 4 selects continuous portrait-list reading and the first guidance image; any other
	 * value gives paged reading and the second image.
	 */
	private int bookSizeType;
	private TocReadRecord tocReadRecord;
	/**
	 * Chapter index and character index from the TocReadRecord, or 0 when none exists;
	 * checkCloudReadRecord compares both with the cloud record, and savedBookOrder is passed to
	 * UserManager.init.
	 */
	int savedBookOrder;
	int savedWordIndex;
	public ChapterBean chapterBean;
	/**
	 * URL-encoded link keys of chapters stored on the device; getChapterState scans this list to
	 * decide between state 2 (show) and state 1 (fetch).
	 */
	private ArrayList<String> downloadedLinks;
	/**
	 * The table of contents; entry i is the chapter whose server order is i + 1. Most methods
	 * index it without refreshing, so it must be loaded before they run.
	 */
	ChapterLink[] chapterLinks;
	CloudReadRecord cloudRecord;
	private Button cloudJumpButton;
	private Button cloudCancelButton;
	private TextView cloudChapterTitleView;
	ImageView guidanceView;
	CartoonReLoad reloadView;
	/**
	 * Chapter ids already opened or queued since the last onChapterLoaded, so that a page sitting
	 * three from a chapter edge does not preload the neighbour twice.
	 */
	List<String> visitedLinks = new ArrayList<>();

	/**
	 * When true, onBuyEvent refreshes the current views instead of loading chapterIndex; every buy
	 * event resets it to false.
	 */
	boolean batchBuyPending = false;
	/**
	 * readTimer runs RecordTimerTask and autoTurnTimer runs AutoTurnTimerTask; both tasks are
	 * replaced, never reused, on restart, since a TimerTask cannot be scheduled twice.
	 */
	private Timer readTimer;
	TimerTask recordTask;
	private Timer autoTurnTimer;
	TimerTask autoTurnTask;
	long tickDelay = com.sollalix.zhuishushenqi.util.UmengEvents.getReadPacketTotalTimer(ZSReaderSDK.getApp());
	/**
	 * Both timers use tickPeriod as their initial delay as well as their repeat interval.
	 */
	long tickPeriod = com.sollalix.zhuishushenqi.util.UmengEvents.getReadPacketTurnPageTimer(ZSReaderSDK.getApp());
	/**
	 * Index last passed to getChapterState or onChapterLocked; onBuyEvent reloads this chapter
	 * after a purchase completes.
	 */
	int chapterIndex;
	String progressLabel = "70%";
	ChapterMode lastChapterMode;
	/**
	 * Receives battery-changed broadcasts once onCreate registers it; unregisterReceivers removes
	 * it.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * When true, the next page change reschedules the auto-turn task; startAutoTurnTimer sets it
	 * back to false.
	 */
	boolean needRestartTimer = false;
	/**
	 * onCreate reads back BOOK_ID, BOOK_TITLE, TOC_ID, isMonthly, BOOK_SIZE_TYPE and
	 * CHAPTER_COUNT; SOURCE_HOST and CHAPTERS_KEY always go in as null, and the other keys travel
	 * only in the intent.
	 */
	public static Intent buildIntent(Context context, String bookId, String bookTitle, String tocId, String sourceHost, boolean extraFlag, HashMap<String, String> downloadInfo, boolean allResource, boolean userAllResource, boolean hasOtherSources, boolean monthly, boolean allowVoucher, int bookSizeType, int chapterCount)
	{
		return new IntentBuilder()
        .setClass(context, CartoonReaderActivity.class)
        .put("BOOK_ID", bookId)
        .put("BOOK_TITLE", bookTitle)
        .put("TOC_ID", tocId)
        .put("SOURCE_HOST", null)
        .put("isMonthly", Boolean.valueOf(monthly))
        .put("BOOK_ALLOW_VOUCHER", Boolean.valueOf(allowVoucher))
        .put("", Boolean.valueOf(false))
        .put("CHAPTERS_KEY", (Serializable) null)
        .put("BOOK_ALL_RESOURCE", Boolean.valueOf(allResource))
        .put("USER_ALL_RESOURCE", Boolean.valueOf(userAllResource))
        .put("HAS_OTHER_SOURCES", Boolean.valueOf(hasOtherSources))
        .put("BOOK_SIZE_TYPE", bookSizeType)
        .put("CHAPTER_COUNT", chapterCount)
        .build();
    }

    /**
     * Asks UserManager for the chapter's link; LoadChapterCallback receives the flag and the page
     * p, so the chapter opens at that page once the link arrives.
     */
    private void loadPageAsync(int chapterIndex, int p, boolean isMonthly) {

		UserManager.getInstance().loadChapterLink(chapterIndex, new LoadChapterCallback(this, isMonthly, chapterIndex, p));
    }
    void showChapter(int chapterIndex, ChapterMode chapterMode) {
    	// Callers are often UserManager callbacks, so the view work is posted to the UI thread.
    	this.runOnUiThread(new ShowChapterRunnable(this, chapterIndex, chapterMode));
    }
    /**
     * Acts on the state code from getChapterState: 1 fetches the link, 2 shows the local chapter,
     * 3 is a paid chapter without a key, 4 is a paid chapter for a monthly member and 5 is a paid
     * chapter in the new-user period. Codes 0 and out-of-range indexes return at once. Only states
     * 1 and 2 reach the preload of the following chapter, and exceptions end the call silently.
     */
    void openChapter(int chapterIndex, ChapterMode mode, boolean ifPreload) {
		try {
			switch (this.getChapterState(chapterIndex)) {
				case 1:
					this.loadPageAsync(chapterIndex, 0, true);
					break;
				case 2:
					this.showChapter(chapterIndex, mode);
					break;
				case 3: {
					// A user-driven open checks the balance with canAutoBuy: if it is too low, the
					// spinner is hidden and the buy or login screen opens, otherwise the chapter
					// is paid for.
					if (!ifPreload) {
						ChapterLink link = this.chapterLinks[chapterIndex];
						boolean enough = UserManager.getInstance().canAutoBuy(chapterIndex, link.getCurrency());
						if (!enough) {
							this.showLoading(false);
							this.onChapterLocked(chapterIndex);
							return;
						}
						this.payChapter(chapterIndex, enough, mode, ifPreload);
						return;
					}
					// A preload buys the chapter silently only when auto-buy is possible, so a
					// background preload never opens a purchase screen.
					ChapterLink link = this.chapterLinks[chapterIndex];
					boolean enough = UserManager.getInstance().canAutoBuy(chapterIndex, link.getCurrency());
					if (enough) {
						// The order sent is the index plus one, e.g. index 4 becomes "5", and the
						// balance flag goes as the text "true" or "false".
						UserManager.getInstance().payForChapters(chapterIndex + 1 + "", AppUtil.getAccount().getToken(), "" + enough, new BuyChapterCallback(this, chapterIndex, mode, ifPreload));
						return;
					}
					return;
				}
				case 4:
					this.payChapter(chapterIndex, true, mode, ifPreload);
					return;
				case 5: {
					UserManager manager = UserManager.getInstance();
					// New-user-period chapters use purchaseChapter; ChapterModeCallback carries
					// the mode and preload flag so the chapter can be opened once the call
					// completes.
					String order = chapterIndex + 1 + "";
					String userToken = AppUtil.getAccount().getToken();
					new StringBuilder("true");
					manager.purchaseChapter(order, userToken, new ChapterModeCallback(this, chapterIndex, mode, ifPreload));
					return;
				}
				default:
					return;
			}

			this.preloadChapter(chapterIndex + 1);
			return;
		} catch(Exception e) {

		}
	}
    /**
     * Sends the one-based order and the flag as text; BuyChapterCallback keeps the index, mode and
     * preload flag for use after payment.
     */
    private void payChapter(int chapterIndex, boolean bl, ChapterMode chapterMode, boolean bl2) {
    	UserManager manager = UserManager.getInstance();
        String order = chapterIndex + 1 + "";
        String userToken = AppUtil.getAccount().getToken();
        manager.payForChapters(order, userToken, "" + bl, new BuyChapterCallback(this, chapterIndex, chapterMode, bl2));
    }

    /**
     * Same state dispatch as openChapter, but keeps the target page: state 2 jumps through
     * updatePagerPosition, and the payment paths use callbacks that reopen at pager. A locked
     * chapter with too little balance shows the buy or login screen whether or not it came from a
     * preload.
     */
    void openChapterAtPager(int chapterIndex, int pager) {
        try {
            switch (this.getChapterState(chapterIndex)) {
                case 1:
                    this.loadPageAsync(chapterIndex, pager, false);
                    break;
                case 2:
                    this.updatePagerPosition(chapterIndex, pager);
                    break;
                case 3: {
                    ChapterLink link = this.chapterLinks[chapterIndex];
                    boolean enough = UserManager.getInstance().canAutoBuy(chapterIndex, link.getCurrency());
                    if (!enough) {
                        this.showLoading(false);
                        this.onChapterLocked(chapterIndex);
                        return;
                    }
                    this.loadChapterPager(chapterIndex, pager, enough);
                    return;
                }
                case 4:
                    this.loadChapterPager(chapterIndex, pager, true);
                    return;
                case 5: {
                    UserManager manager = UserManager.getInstance();
                    String order = chapterIndex + 1 + "";
                    String userToken = AppUtil.getAccount().getToken();
                    new StringBuilder("true");
                    manager.purchaseChapter(order, userToken, new ReloadCallback(this, chapterIndex, pager));
                    return;
                }
                default:
                    return;
            }
            this.preloadChapter(chapterIndex + 1);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Pays for the chapter, and ReloadCallback reopens it at page 0.
     */
    void payChapterAndReload(int chapterIndex, boolean useBalance) {
        UserManager.getInstance().payForChapters(chapterIndex + 1 + "", AppUtil.getAccount().getToken(), "" + useBalance, new ReloadCallback(this, chapterIndex, 0));
    }

	/**
	 * Posts either the show or the hide runnable to the UI thread, so it can be called from any
	 * thread.
	 */
	void showLoading(boolean isLoading) {
		 this.runOnUiThread(isLoading ? new ShowLoadingRunnable(this) : new HideLoadingRunnable(this));
	 }
	final ChapterBean buildChapterBean(int chapterIndex) {
		try {
			List pagers = new ArrayList<>();
			ChapterLink link = this.chapterLinks[chapterIndex];
			// The encoded link is the same key format used by downloadedLinks and by UserManager's
			// image store.
			String linkKey = AppUtil.urlEncode(link.getLink());
			CartoonImages cartoonImages = UserManager.getInstance().loadCartoonImages(linkKey);
			if(cartoonImages == null) {
				return null;
			} else {
				ImageChapter imageChapter = cartoonImages.getChapter();
				String images = imageChapter.getImages();
				String chapterKey = (String)UserManager.getInstance().getChapterKeys().get(chapterIndex + 1);
				if(chapterKey != null && link.isVip()) {
					images = CipherUtil.decrypt(chapterKey, images);
				}

				if(chapterKey == null && link.isVip()) {
					return null;
				} else {
					// Offline downloads are grouped by the chapter index as text, and files sit
					// under downloadDir/bookId/index/.
					String chapterName = chapterIndex + "";
					List<String> offlineChapterIds = UserManager.getInstance().loadOfflineChapterIds();
					List<String> offlineImages = null;
					if(offlineChapterIds != null) {
						offlineImages = null;
						if(offlineChapterIds.contains(chapterName)) {
							offlineImages = UserManager.getInstance().listChapterImages(chapterName);
						}
					}

					if(images == null) {
						return null;
					} else {
						String[] imageUrls = images.split(",");
						int count = imageUrls.length;
						int pageNumber = 0;

						for(int index = 0; index < count; ++index) {
							String imageUrl = imageUrls[index];
							++pageNumber;
							Object pager = new PagerBean(0, 0, imageUrl, pageNumber + "");
							if(offlineImages != null) {
								String fileName = "";

								try {
									UserManager.getInstance();
									// Only the last path segment is compared with the downloaded
									// file names; if extracting it throws, the empty name matches
									// nothing and the remote URL is kept.
									fileName = UserManager.lastPathSegment(imageUrl);
								} catch(Exception e) {
									;
								}

								if(offlineImages.contains(fileName)) {
									String chapterDir = CartoonDownloadConfig.downloadDir + this.bookId + File.separator + chapterIndex + File.separator;
									pager = new PagerBean(0, 0, "file://" + chapterDir + fileName, pageNumber + "");
								}
							}

							pagers.add(pager);
						}

						return new ChapterBean(imageChapter.getId(), "", chapterIndex, 0, pagers.size(), pagers);
					}
				}
			}
		} catch (Exception e) {
			return null;
		}


    }
    /**
     * Pays for the chapter with the given flag; ReloadBalanceCallback then reopens it at pager.
     */
    final void loadChapterPager(int chapterIndex, int pager, boolean monthly) {
    	UserManager manager = UserManager.getInstance();
        String order = chapterIndex + 1 + "";
        String userToken = AppUtil.getAccount().getToken();
        manager.payForChapters(order, userToken, "" + monthly, new ReloadBalanceCallback(this, chapterIndex, pager));
    }

    /**
     * States 1 and 3 refetch the chapter's link with ChapterChangeCallback; state 2 refreshes the
     * lists and calls openChapter with the preceding index; all other codes do nothing.
     */
    void retryOpenChapter(int chapterIndex, ChapterMode mode, boolean preload) {
        switch (this.getChapterState(chapterIndex)) {
            case 1:
            case 3:
                UserManager.getInstance().loadChapterLink(chapterIndex, new ChapterChangeCallback(this, chapterIndex, mode, preload));
                return;
            case 2:
                this.loadChapterLists();
                this.openChapter(chapterIndex - 1, mode, preload);
                return;
            default:
                return;
        }
    }

 /**
  * Classifies a chapter: 0 for an index outside chapterLinks (which also hides the spinner), 2
  * when its link is downloaded and playable, 1 when it must be fetched, and 3, 4 or 5 when a VIP
  * chapter has no key. The bounds check reads chapterLinks before the refresh, so the array must
  * already be set. Example: a VIP chapter at index 9 with no key at map entry 10 gives 4 for a
  * monthly member, 5 in the new-user period, and 3 otherwise.
  */
 final int getChapterState(int chapterIndex) {
        // Stored as a side effect so that onChapterLocked and onBuyEvent act on the last chapter
        // looked at.
        this.chapterIndex = chapterIndex;
        ChapterLink[] links = this.chapterLinks;
        int length = links.length;
        if(chapterIndex < 0) {
            this.showLoading(false);
            return 0;
        } else if(chapterIndex >= length) {
            this.showLoading(false);
            return 0;
        } else {
            boolean downloaded = false;
            ChapterLink link = this.chapterLinks[chapterIndex];
            String linkKey = AppUtil.urlEncode(link.getLink());
            // Refreshing here lets purchases or downloads finished since the last call count
            // towards the state.
            this.loadChapterLists();

            for(int index = 0; index < this.downloadedLinks.size(); ++index) {
                if(linkKey.equals(this.downloadedLinks.get(index))) {
                    downloaded = true;
                    break;
                }
            }

            // VIP chapter for a user who is neither a monthly member nor in the new-user period:
            // only a key makes it readable.
            if(link.isVip() && !UserManager.getInstance().isMonthlyVip() && !AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
                if(UserManager.getInstance().getChapterKeys() != null && (String)UserManager.getInstance().getChapterKeys().get(chapterIndex + 1) != null) {
                    if(downloaded) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    return 3;
                }
            } else if(UserManager.getInstance().isMonthlyVip()) {
                if(UserManager.getInstance().getChapterKeys() != null) {
                    if((String)UserManager.getInstance().getChapterKeys().get(chapterIndex + 1) != null) {
                        if(downloaded) {
                            return 2;
                        } else {
                            return 1;
                        }
                    } else if(link.isVip()) {
                        return 4;
                    } else if(downloaded) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else if(link.isVip()) {
                    return 4;
                } else if(downloaded) {
                    return 2;
                } else {
                    return 1;
                }
            } else if(AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
                if(UserManager.getInstance().getChapterKeys() != null) {
                    if((String)UserManager.getInstance().getChapterKeys().get(chapterIndex + 1) != null) {
                        if(downloaded) {
                            return 2;
                        } else {
                            return 1;
                        }
                    } else if(link.isVip()) {
                        return 5;
                    } else if(downloaded) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else if(link.isVip()) {
                    return 5;
                } else if(downloaded) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                // Non-VIP chapters for users who are neither monthly nor new only need the
                // download check.
                return downloaded?2:1;
            }
        }
    }

    final void initReader() {
        // The listener is installed before init and initChapters run, so ChapterListenerImpl is in
        // place when chapter loading starts.
        this.showLoading(true);
        UserManager.getInstance().setChapterListener(new ChapterListenerImpl(this));
        UserManager.getInstance().init(this, this.bookId, this.tocId, this.monthly, this.readMode, this.chapterCount, this.savedBookOrder, this.bookTitle);
        UserManager.getInstance().initChapters();
    }

    final void refreshPage() {
        this.runOnUiThread(new RefreshPageRunnable(this));
    }

    /**
     * Fetches the link in the background for states 1 and 3; every other state, including an
     * out-of-range index, only refreshes the cached lists.
     */
    final void preloadChapter(int chapterIndex) {
        int chapterState = this.getChapterState(chapterIndex);
        if(chapterState != 1 && chapterState != 3) {
            this.loadChapterLists();
        } else {
            UserManager.getInstance().loadChapterLink(chapterIndex, new ReaderFinishCallback(this));
        }
    }

    final void loadChapterLists() {
        // Both arrays are read from UserManager each time, so this array stays in step with
        // purchases and downloads there.
        this.chapterLinks = UserManager.getInstance().getChapterLinks();
        this.downloadedLinks = UserManager.getInstance().getDownloadedKeys();
    }
    /**
     * Hides the spinner, then sends a logged-in user to the batch-buy screen for this chapter with
     * the total chapter count, and anyone else to the login screen.
     */
    final void onChapterLocked(int chapterIndex) {
        this.showLoading(false);
        if(AppUtil.getAccount() != null && AppUtil.getAccount().getToken() != null) {
			ChapterLink link = chapterLinks[chapterIndex];
			this.chapterIndex = chapterIndex;
			AppUtil.startCartoonBatchBuy(this, bookId, tocId, link.getTitle(), chapterIndex, this.chapterLinks.length, "1");
            return;
        }
        Intent intent = AuthLoginActivity.createIntent(this);
        intent.putExtra("KEY_SOURCE", AuthLoginActivity.Source.HOME);
        this.startActivity(intent);
    }
    /**
     * Fills the bottom bar with the chapter title, the clock as HH:mm, the page text and the fixed
     * progress label. For currentPager 4 of 20 the text is "5/20" and the last argument is the
     * digit count of "5", which is 1. Any exception, e.g. before chapterLinks or bottomView exist,
     * leaves the bar as it was.
     */
    final void updateChapterInfo() {
        try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String time = dateFormat.format(new Date());
			ChapterLink link = this.chapterLinks[this.currentChapterIndex];
			String pagerText = this.currentPager + 1 + "/" + this.totalPagers;
			String title = link.getTitle();
			bottomView.setViewData( title, pagerText, time, this.progressLabel, ((this.currentPager + 1) + "").length());
			// The seek bar takes the zero-based page, unlike the displayed text.
			menuLayout.setSeekBarChangeChapter(this.currentPager, this.totalPagers, this.currentChapterIndex);
		} catch (Exception e) {

		}
    }
    /**
     * Uses the current chapter's title only when a chapter is loaded and the index lies inside
     * chapterLinks, otherwise an empty string.
     */
    final void reportReadingStats() {
		String chapterTitle = null;
        if(this.chapterBean != null) {
            if(this.currentChapterIndex < this.chapterLinks.length && this.currentChapterIndex >= 0) {
                chapterTitle = this.chapterLinks[this.currentChapterIndex].getTitle();
            } else {
                chapterTitle = "";
            }
        } else {
            chapterTitle = "";
        }

        String readDate = DateFormatUtil.formatDate(new Date(System.currentTimeMillis()));
        // The last argument is this thread's CPU time in ms plus one hour (3,600,000 ms), cast to
        // int.
        com.handmark2.pulltorefresh.library.internal.e.a(this.bookId, this.tocId, this.currentChapterIndex, -1, readDate, chapterTitle, (int)(SystemClock.currentThreadTimeMillis() + 60L * 60L * 1000L));
    }
    /**
     * The confirm listener and the cancel listener decide what happens after the reader is offered
     * a shelf add on exit.
     */
    final void showAddBookDialog() {
        (new ConfirmDialogBuilder(this, this.getString(R.string.reader_add_book_title), this.getString(R.string.add_book_hint), this.getString(R.string.add_book), this.getString(R.string.add_book_cancel), new AddBookConfirmListener(this), new AddBookCancelListener(this))).create().show();
    }
    /**
     * Called when registration fails in onCreate and again from onDestroy; the exception for a
     * receiver that is not registered is swallowed.
     */
    private void unregisterReceivers() {
        try {
			unregisterReceiver(this.networkReceiver);
			unregisterReceiver(this.batteryReceiver);
		} catch (Exception e) {

		}
    }

    void runUiTask() {
        this.runOnUiThread(new UiTaskRunnable(this));
    }

    /**
     * Builds the jump-to-cloud-position dialog, shows the title of the cloud record when there is
     * one, and attaches the buttons only if the dialog was not already showing. Both listeners
     * receive the dialog so they can close it.
     */
    final void showCloudReadDialog() {
        try {
			final View dialogView = View.inflate(this, R.layout.cartoon_cloud_read_dialog, null);
			this.cloudChapterTitleView = (TextView)dialogView.findViewById(R.id.cloud_chapter_title_tv);
			this.cloudCancelButton = (Button)dialogView.findViewById(R.id.cloud_cancel_btn);
			this.cloudJumpButton = (Button)dialogView.findViewById(R.id.cloud_jump_btn);
			if(this.cloudChapterTitleView != null) {
				this.cloudRecord = CloudReadRecord.get(this.bookId);
				if(this.cloudRecord != null && this.cloudRecord.getReadTitle() != null) {
					this.cloudChapterTitleView.setText(this.cloudRecord.getReadTitle());
				}
			}

			final com.a.a.a_2 mDialog = new com.a.a.a_2.a_3(this).a(dialogView).a().c();
			boolean showing = mDialog.isShowing();
			if (!showing) {
				mDialog.show();
				this.cloudJumpButton.setOnClickListener(new CloudJumpClickListener(this, mDialog));
				this.cloudCancelButton.setOnClickListener(new CloudCancelClickListener(this, mDialog));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Cancels the previous record task and schedules a new one with the first run after
     * tickPeriod. Because page changes call this, every page turn pushes the next run tickPeriod
     * into the future. After onDestroy has cancelled readTimer, schedule throws and the exception
     * is only printed.
     */
    private void startRecordTimer() {
        try {
            if(this.recordTask != null) {
                this.recordTask.cancel();
            }

            try {
                this.recordTask = new RecordTimerTask(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.readTimer.schedule(this.recordTask, this.tickPeriod, this.tickPeriod);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same cancel-and-reschedule pattern on autoTurnTimer; clearing needRestartTimer keeps
     * onPagerChanged from rescheduling again until something sets it.
     */
    private void startAutoTurnTimer() {
        try {
            if(this.autoTurnTask != null) {
                this.autoTurnTask.cancel();
            }

            try {
                this.autoTurnTask = new AutoTurnTimerTask(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.autoTurnTimer.schedule(this.autoTurnTask, this.tickPeriod, this.tickPeriod);
            this.needRestartTimer = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Offers a jump when the cloud record points at another position than the local one
    void checkCloudReadRecord() {
        try {
            this.cloudRecord = CloudReadRecord.get(this.bookId);
            if (this.cloudRecord != null && this.cloudRecord.getBookOrder() >= 0 && this.cloudRecord.getWordIndex() >= 0
                    && this.cloudRecord.getUpDateTime() != null && this.cloudRecord.getTocName() != null
                    && this.cloudRecord.getTocId() != null) {
                try {
                    if (this.savedBookOrder == this.cloudRecord.getBookOrder() && this.savedWordIndex == this.cloudRecord.getWordIndex()) {
                        return;
                    }
                    this.showCloudReadDialog();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Posts RefreshAllRunnable to the UI thread.
 */
public final void refreshAll() {
        this.runOnUiThread(new RefreshAllRunnable(this));
     }
public final void jumpToPager(int pagerIndex) {
        // Moves the running reader to a page within the chapter already loaded.
        this.readerManager.setCurrentPager(pagerIndex);
    }
/**
 * Posts ChapterLoadRunnable, which carries the chapter index and the page to open at.
 */
public final void updatePagerPosition(int chapterIndex, int pager) {
        this.runOnUiThread(new ChapterLoadRunnable(this, chapterIndex, pager));
    }
/**
 * Shows a built chapter: records it as current, sets the counters, shows the first-run guidance
 * overlay once, preloads the next chapter and starts the reader at pager. Clearing visitedLinks
 * first means the check below only records this chapter's id and the edge preloads in
 * onPagerChanged can run again for the new chapter.
 */
public final void onChapterLoaded(ChapterBean chapter, int pager) {
        this.visitedLinks.clear();
        this.chapterBean = chapter;
        if(this.checkAndMarkVisited(chapter.chapterId)) {
            return;
        }

        this.totalPagers = this.chapterBean.totalPager;
        this.currentPager = pager;
        this.currentChapterIndex = chapter.chapterIndex;
        this.updateChapterInfo();
        int sizeType = this.bookSizeType;
        // The FirstGuidance flag defaults to true and is written false here, so the overlay
        // appears only on the first chapter ever opened.
        if(SharedPreferencesUtil.get(this, "FirstGuidance", true)) {
            this.guidanceView = new ImageView(this);
            // Both -1 values are MATCH_PARENT, so the guidance image covers the whole root view.
            this.guidanceView.setLayoutParams(new WindowManager.LayoutParams(-1, -1));
            this.guidanceView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (sizeType == 4) {
				ImageView view = this.guidanceView;
				int imageRes = R.drawable.icon_yindao_image_hengping;
				view.setImageResource(imageRes);
			} else {
				ImageView view = this.guidanceView;
				int imageRes = R.drawable.icon_yindao_image_shunping;
				view.setImageResource(imageRes);
			}

            this.guidanceView.setOnClickListener(new GuidanceClickListener(this));
            this.menuLayout.toggle();
            this.rootView.addView(this.guidanceView);
            SharedPreferencesUtil.put(this, "FirstGuidance", false);
        }

        this.preloadChapter(chapter.chapterIndex + 1);
        // Skips starting the reader when the activity is closing, since this can run after a
        // callback returns late.
        if(this.isFinishing()) {
            return;
        }
        this.readerManager.startReader(this.setting, chapter, new CartoonReaderActivity.ComicsReaderListener(), pager);

    }
/**
 * Returns true for an id already recorded; otherwise records it and returns false, so each id
 * passes only once until the list is cleared.
 */
public final boolean checkAndMarkVisited(String chapterLinkId) {
        if(this.visitedLinks.contains(chapterLinkId)) {
            return true;
        } else {
            this.visitedLinks.add(chapterLinkId);
            return false;
        }
    }

@com.squareup.otto.Subscribe
    public void addBooktoShelf(AddBookEvent event) {
        try {
            if(!UserManager.getInstance().isOnShelf()) {
                this.addToShelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
/**
 * A full shelf only shows a warning. Otherwise the current chapter and page are saved as the read
 * record before the book is added, then a toast names the book.
 */
public final void addToShelf() {
        if(AppUtil.isBookshelfFull()) {
            AppManager.showToast(this, this.getString(R.string.book_add_overflow));
        } else {
            try {
                UserManager.getInstance().saveReadRecord(this.currentChapterIndex, this.currentPager);
                com.handmark2.pulltorefresh.library.internal.e.b(this, this.bookId);
                String msg = String.format(this.getString(R.string.add_book_event), bookTitle);
				AppManager.showToast(this, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    @Override
    public void finish() {
        try {
            if(AppUtil.isShelfSortDefault(this) && this.bookId != null) {
                BookReadRecord record = BookReadRecord.get(this.bookId);
                if(record != null) {
                    record.setLastActionTime(new Date().getTime());
                    record.save();
                    BusProvider.getInstance().post(new BookReadEvent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BusProvider.getInstance().unregister(this);
        com.sollalix.zhuishushenqi.util.UmengEvents.recordCartoonReaderPeriod(this);
        this.readerManager.release();
        UserManager.getInstance();
        UserManager.releaseInstance();
        super.finish();
    }
    @Override
    public void onBackPressed() {
        if(!UserManager.getInstance().isOnShelf()) {
            this.showAddBookDialog();
        } else {
            super.onBackPressed();
        }

        this.reportReadingStats();
    }

@com.squareup.otto.Subscribe
    public void onScrollModeEvent(com.sollalix.zhuishushenqi.event.ReadingScrollModeEvent event) {
        // The page mode picked in the options screen (0 pages, 1 continuous scroll) while reading.
        if(this.setting != null) {
            this.setting.setmReaderMode(event.getScrollMode() == 1 ? ReaderMode.MODE_PORTRAIT_LIST : ReaderMode.MODE_VIEWPAGER);
        }
    }

@com.squareup.otto.Subscribe
    public void onBuyEvent(CartoonBatchBuyEvent event) {
        try {
            List<BatchPayResponse.ChaptersBean> chapters = event.getList();
            UserManager.getInstance().saveBoughtChapters(chapters);
            UserManager.getInstance().refreshChapterKeys();
            if(this.batchBuyPending) {
                try {
                    this.refreshPage();
                } catch (Exception e) {
                    ;
                }

                this.refreshAll();
            } else {
                this.loadPageAsync(this.chapterIndex, 0, false);
            }

            this.batchBuyPending = false;
        } catch (Exception e) {
            AppManager.showToast(this, "");
        }

    }
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cartoon_activity_layout);
        if(AppUtil.getAccount() != null && AppUtil.getAccount().getToken() != null) {
            this.token = AppUtil.getAccount().getToken();
        }

        this.bookId = this.getIntent().getExtras().getString("BOOK_ID");
        this.bookTitle = this.getIntent().getExtras().getString("BOOK_TITLE");
        this.tocId = this.getIntent().getExtras().getString("TOC_ID");
		this.getIntent().getExtras().getString("SOURCE_HOST");
        this.monthly = this.getIntent().getExtras().getBoolean("isMonthly");
        this.bookSizeType = this.getIntent().getExtras().getInt("BOOK_SIZE_TYPE");
        this.chapterCount = this.getIntent().getIntExtra("CHAPTER_COUNT", 0);
        BookReadRecord record = BookReadRecord.get(this.bookId);
        int mode;
        if(record != null) {
            mode = record.getReadMode();
        } else {
            mode = ZSReaderSDK.get().getBookMode();
        }

        this.readMode = mode;
        // The book identity and read mode are copied into ReaderDefaults' static fields for code
        // that reads them there.
        ReaderDefaults.bookId = this.bookId;
        ReaderDefaults.bookTitle = this.bookTitle;
        ReaderDefaults.tocName = "";
        ReaderDefaults.tocId = this.tocId;
        ReaderDefaults.readMode = this.readMode;
        // Both timers must exist before the start methods, which schedule on them.
        this.readTimer = new Timer();
        this.autoTurnTimer = new Timer();
        this.startAutoTurnTimer();
        this.startRecordTimer();
        // The start time of the reading-packet period is written only when it is still 0, so
        // reopening the reader does not reset it.
        long startTime = SharedPreferencesUtil.get(this, "reader_packet_start_time", 0L);
        if(startTime == 0L) {
            long now = System.currentTimeMillis();
            SharedPreferencesUtil.put(this, "reader_packet_start_time", now);
        }

        this.rootView = (RelativeLayout)this.findViewById(R.id.rootView);
        this.menuLayout = new MenuLayout(this);
        this.menuLayout.setCartoonOnItemClickListener(new CartoonItemClickListener(this));
        this.menuLayout.setTocOnItemClickListener(new TocItemClickListener(this));
        MenuLayout menu = this.menuLayout;
        String paramBookId = this.bookId;
        String paramTocId = this.tocId;
        String paramBookTitle = this.bookTitle;
        // Monthly features in the menu need both an active monthly account and a monthly book.
        boolean monthlyActive = AppUtil.isMonthlyAccountActive(this) && this.monthly;
        menu.setParam(paramBookId, paramTocId, paramBookTitle, monthlyActive);

        try {
            this.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            this.networkReceiver = new NetworkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            this.registerReceiver(this.networkReceiver, filter);
        } catch (Exception e) {
            this.unregisterReceivers();
        }

        // The saved position defaults to chapter 0, character 0 when there is no toc record; these
        // values go into UserManager.init and the cloud comparison.
        try {
            this.tocReadRecord = TocReadRecord.get(this.tocId);
            TocReadRecord tocRecord = this.tocReadRecord;
            if(tocRecord != null) {
                this.savedBookOrder = this.tocReadRecord.getChapterIndex();
                this.savedWordIndex = this.tocReadRecord.getCharIndex();
            } else {
                this.savedBookOrder = 0;
                this.savedWordIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserManager.getInstance();
        UserManager.setFullScreen(this, false);
        this.readerManager = ComicsReaderManager.getInstance(this);
        this.readerView = this.readerManager.getComicsReaderView();
        // ComicsReaderManager is a singleton, so its view may still be attached elsewhere; the
        // bottom bar and reload view are created only when it has no parent.
        if(this.readerView.getParent() == null) {
            this.bottomView = new CartoonBottomView(this);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(-1, -2);
            // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the bar to the bottom of
            // the root view.
            bottomParams.addRule(12);
            this.bottomView.setLayoutParams(bottomParams);
            RelativeLayout.LayoutParams reloadParams = new RelativeLayout.LayoutParams(-1, -1);
            this.reloadView = new CartoonReLoad(this);
            this.reloadView.setLayoutParams(reloadParams);
            this.rootView.addView(this.readerView);
            this.rootView.addView(this.bottomView);
        }

        this.menuLayout.setSetting(this.setting);
        this.menuLayout.setRootView(this.rootView);
        this.readerController = new ReaderTapHandler(this, this.readerManager, this.menuLayout);
        Habit habit;
        ReaderMode readerMode;
        // Value 4 gives continuous portrait-list reading; 3 and every other value fall to paged
        // reading. Right-hand habit is used in both cases.
        switch(this.bookSizeType) {
            default:
            case 3:
                habit = Habit.RIGHT_HABIT;
                readerMode = ReaderMode.MODE_VIEWPAGER;
                break;
            case 4:
                habit = Habit.RIGHT_HABIT;
                readerMode = ReaderMode.MODE_PORTRAIT_LIST;
        }

        this.setting = (new Setting.Builder()).setHabit(habit).setReaderMode(readerMode).build();
        Context app = ZSReaderSDK.getApp();
        String brightnessKey = "brightness";
        int brightness = 125;
        // Brightness comes from the app's preferences, with 125 when none is stored.
        brightness = SharedPreferencesUtil.get(app, brightnessKey, brightness);
        UserManager.getInstance();
        UserManager.setScreenBrightness(this, brightness);
        com.sollalix.zhuishushenqi.util.UmengEvents.markCartoonReaderStart(this);
        this.initReader();
        (new com.sollalix.zhuishushenqi.util.BookClickSender(this, this.bookId)).sendUnsentRecord();
        // The bus is registered last, so buy, login and shelf events are handled only after the
        // reader is initialised.
        BusProvider.getInstance().register(this);
    }
@Override
public void onDestroy() {
        try {
            if(this.recordTask != null) {
                this.recordTask.cancel();
                this.recordTask = null;
            }

            if(this.autoTurnTask != null) {
                this.autoTurnTask.cancel();
                this.autoTurnTask = null;
            }

            if(this.readTimer != null) {
                this.readTimer.cancel();
                this.readTimer = null;
            }

            if(this.autoTurnTimer != null) {
                this.autoTurnTimer.cancel();
                this.autoTurnTimer = null;
            }

            this.unregisterReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

@com.squareup.otto.Subscribe
    public void onLoginEvent(LoginEvent event) {
        Account account = event.getAccount();
        if(account != null) {
            UserManager manager = UserManager.getInstance();
            CartoonLoadListenerAdapter listener = new CartoonLoadListenerAdapter(this);
            manager.setLoadListener(listener);
            UserManager.getInstance().syncPurchaseState(false);
            if(account.getToken() != null) {
                this.token = account.getToken();
            }
        }

    }
@Override
protected void onPause() {
        super.onPause();

        try {
            Gson gson = new Gson();
            RemoteBookShelf remoteBookShelf = new RemoteBookShelf();
            RemoteBookShelf.ReadRecord readRecord = remoteBookShelf.new ReadRecord();
            String bookId = this.bookId;
            String tocId = this.tocId;
            int order = this.currentChapterIndex;
            int wordIndex = this.currentPager;
            String readTitle = this.bookTitle;
            readRecord.setBook(bookId);
            readRecord.setTocName("");
            readRecord.setTocId(tocId);
            readRecord.setOrder(order);
            readRecord.setWordIndex(wordIndex);
            readRecord.setTitle(readTitle);
            this.tocReadRecord = TocReadRecord.get(tocId);
            TocReadRecord tocRecord = this.tocReadRecord;
            if(tocRecord != null) {
                this.tocReadRecord.setTocId(tocId);
                this.tocReadRecord.setChapterTitle(readTitle);
                this.tocReadRecord.setChapterIndex(order);
                this.tocReadRecord.setCharIndex(wordIndex);
                this.tocReadRecord.setBookId(bookId);
                this.tocReadRecord.save();
            } else {
                TocReadRecord.create(bookId, tocId, "", readTitle, order, wordIndex);
            }

            this.cloudRecord = CloudReadRecord.get(bookId);
            if(this.cloudRecord != null) {
                this.cloudRecord.setTocId(tocId);
                this.cloudRecord.setReadTitle(readTitle);
                this.cloudRecord.setBookOrder(order);
                this.cloudRecord.setWordIndex(wordIndex);
                this.cloudRecord.setBookId(bookId);
                this.cloudRecord.save();
            } else {
                CloudReadRecord.create(bookId, tocId, "", readTitle, order, wordIndex, "");
            }
            // The upload needs the account token; with no account the call throws inside this try,
            // after the local records are already saved, and the upload is skipped.
            String records = "[" + gson.toJson(readRecord) + "]";
            CartoonReaderActivity.UpReadRecordTask task = new CartoonReaderActivity.UpReadRecordTask();
			String[] params = new String[2];
			params[0] = AppUtil.getAccount().getToken();
			params[1] = records;
			task.start(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
@Override
protected void onResume() {
        super.onResume();
    }

    /**
     * Background task that fetches the reading packet with five string arguments and, on success,
     * pops up a notice. The notice is shown only if the packet reports ok and the
     * setting_hongbao_switch preference is on (default true).
     */
    final class ReadingPacketTask extends com.sollalix.zhuishushenqi.task.BaseAsyncTask {
        private CartoonReaderActivity activity;

        private ReadingPacketTask() {
			activity = CartoonReaderActivity.this;
		}

        private ReadingPacketBean fetchReadingPacket(String... ss) {
            try {
				ApiClient.getInstance();
                return ApiClient.getApi().getReadingPacket(ss[0], ss[1], ss[2], ss[3], ss[4]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchReadingPacket((String[])params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            ReadingPacketBean packet = (ReadingPacketBean)result;
            super.onPostExecute(packet);
            if(packet != null) {
				boolean packetSwitch = SharedPreferencesUtil.get(this.activity, "setting_hongbao_switch", true);

                if(packet.isOk() && packetSwitch) {
                    View noticeView = this.activity.getLayoutInflater().inflate(R.layout.layout_read_packet_notice, null);
                    // A non-zero stored count puts count × 30 into the text, e.g. 2 gives 60; zero
                    // uses the fixed text. The count is reset to 0 after the popup is shown.
                    int showCount = SharedPreferencesUtil.get(this.activity, "read_packet_need_show_count", 0);
                    if(showCount != 0) {
                        ((TextView)noticeView.findViewById(R.id.tv_reader_packet_content))
                                .setText("\u4f60\u4eca\u5929\u5df2\u7ecf\u9605\u8bfb" + showCount * 30
                                + "\u5206\u949f\uff0c\u5c0f\u52a9\u624b\u8d4f\u4f60\u4e00\u4e2a\u7ea2\u5305\u3002");
                    } else {
                        ((TextView)noticeView.findViewById(R.id.tv_reader_packet_content))
                                .setText("\u4f60\u4eca\u5929\u5df2\u7ecf\u9605\u8bfb30\u5206\u949f\uff0c\u5c0f\u52a9\u624b\u8d4f\u4f60\u4e00\u4e2a\u7ea2\u5305\u3002");
                    }

                    PopupNotice.create(this.activity, noticeView).show();
                    SharedPreferencesUtil.put(this.activity, "read_packet_need_show_count", 0);
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
/**
 * Uploads the read record with params[0] as the token and params[1] as the JSON array built in
 * onPause.
 */
final class UpReadRecordTask extends com.sollalix.zhuishushenqi.task.BaseAsyncTask {
		private CartoonReaderActivity activity;

		private UpReadRecordTask() {
		   activity = CartoonReaderActivity.this;
        }
@Override
public final Object doInBackground(Object[] params) {
            return fetchUpReadRecord((String[])params);
        }
/**
 * An IOException from the call is printed and yields null, which onPostExecute treats as no
 * update.
 */
private UpReadRecord fetchUpReadRecord(String... params) {
            try {
				if (false) {
					throw (IOException) null;
				}
				ApiClient.getInstance();
                return ApiClient.getApi().uploadReadRecord(params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
@Override
protected final void onPostExecute(Object paramObject) {
			UpReadRecord upReadRecord = (UpReadRecord)paramObject;
		if ((upReadRecord != null) && (upReadRecord.isOk()) && (upReadRecord.getRecordUpdated() != null)) {
    			AppUtil.updateRecordTime(this.activity.bookId, upReadRecord.getRecordUpdated());
        	}
        }
    }
/**
 * Bridges ComicsReaderView callbacks to the activity: chapter edges open neighbouring chapters,
 * page turns update the position and timers, and taps go to the tap handler.
 */
final class ComicsReaderListener implements IComicsReaderListener {
	private ComicsReaderListener() {
		activity = CartoonReaderActivity.this;
		}

	@Override
	public final void onChapterChanged(ChapterMode chapterMode, String chapterId, int chapterIndex) {
		activity.lastChapterMode = chapterMode;
		activity.currentChapterIndex = chapterIndex;
		activity.updateChapterInfo();
		if (chapterMode == ChapterMode.NEXT_CHAPTER) {
			int length = activity.chapterLinks.length;
			int next = chapterIndex + 1;
			if(length <= next) {
				activity.showLoading(false);
				Toast.makeText(activity, "\u8fd9\u662f\u6700\u540e\u4e00\u7ae0", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.showLoading(true);
			activity.openChapter(next, chapterMode, false);
			return;
		}
		if (chapterMode == ChapterMode.PREV_CHAPTER) {
			int prev = chapterIndex - 1;
			if (prev < 0) {
				activity.showLoading(false);
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.showLoading(true);
			activity.openChapter(prev, chapterMode, false);
		}

	}

	@Override
	public final void onPagerChanged(PagerMode pagerMode, String chapterId, String pagerId, int chapterIndex, String url, int pager, int totalPager) {
		activity.startRecordTimer();
		if(activity.needRestartTimer) {
			activity.startAutoTurnTimer();
		}
		activity.currentPager = pager;
		activity.totalPagers = totalPager;
		activity.currentChapterIndex = chapterIndex;
		int remaining = totalPager - pager;
		activity.updateChapterInfo();
		if(pagerMode == PagerMode.NEXT_PAGER) {
			int length = activity.chapterLinks.length;
			int next = chapterIndex + 1;
			if(length <= next) {
				return;
			}

			if(remaining == 3 && activity.readerManager != null) {
				ChapterLink link = activity.chapterLinks[next];
				String linkId = link.getId();

				if(activity.checkAndMarkVisited(linkId)) {
					return;
				}

				activity.openChapter(next, ChapterMode.NEXT_CHAPTER, true);
			}
		} else if(pagerMode == PagerMode.PREV_PAGER) {
			int offset = pager - 3;
			if(offset != 0) {
				return;
			}

			int prev = chapterIndex - 1;
			if(prev < 0) {
				return;
			}

			if(activity.readerManager != null ) {
				ChapterLink link = activity.chapterLinks[prev];
				String linkId = link.getId();
					if(activity.checkAndMarkVisited(linkId)) {
						return;
					}

					activity.openChapter(prev, ChapterMode.PREV_CHAPTER, true);
			}
		}

	}

	@Override
	public final void onPagerLoadingStatus(com.zenririo.comicsreader.reader.setting.Status status, String chapterId, String pagerId, int position) {
		if(status != null) {
			LoadingStatus loadingStatus = status.getStatus();
			switch(loadingStatus) {
				default:
					break;
			}
		}
	}

	@Override
	public final void onQualityChanged(String chapterId, String pagerId, int quality) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		if(activity.readerController != null) {
			return activity.readerController.onTap(paramMotionEvent);
		} else {
			return false;
		}

	}

	/**
	 * The enclosing activity, stored by the constructor and used by every callback.
	 */
	private CartoonReaderActivity activity;
}
}
