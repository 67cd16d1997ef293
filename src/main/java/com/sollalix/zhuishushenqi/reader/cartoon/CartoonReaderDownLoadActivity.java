/*
 * Screen for downloading chapters of a cartoon book: one grid lists all chapters and one lists
 * downloaded ones, switched by a two-tab group, with bars for phone storage and download progress.
 * onCreate reads bookId and tocId from the intent, restores the downloader queue, loads chapter
 * data from the UserManager singleton and registers on the Otto event bus, which onDestroy undoes.
 * The download button checks space, network and pending work and may ask for confirmation first.
 * startDownloadTasks then collects chapter numbers that still lack a key or image URL, and buys or
 * pays for them through one of three paths. Bus events are mostly handed to Runnables on the UI
 * thread.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.CartoonBatchBuyDownEvent;
import com.sollalix.zhuishushenqi.event.CartoonDownFailEvent;
import com.sollalix.zhuishushenqi.event.CartoonDownOverEvent;
import com.sollalix.zhuishushenqi.event.CartoonEvent;
import com.sollalix.zhuishushenqi.event.CartoonProgressEvent;
import com.sollalix.zhuishushenqi.event.CartoonSuccessEvent;
import com.sollalix.zhuishushenqi.event.SuccessEvent;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.net.book.BookApi;
import com.sollalix.zhuishushenqi.net.cartoon.CartoonApi;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CartoonReaderDownLoadActivity extends BaseActivity implements View.OnClickListener {

    GridView myDownloadGrid;// 已下载
    GridView allChapterGrid;// 全部
    AllChaptersAdapter allChaptersAdapter;// 全部
    DownloadedChaptersAdapter downloadedAdapter;//已下载
    /**
     * Reset to 0 by startDownloadTasks, then set to 1, 2 or 3 by the branch each chapter matches;
     * the value after the loop picks the purchase path.
     */
    private int downloadState;
    private RelativeLayout downloadButton;// 下载
    TextView downloadButtonText;// 下载文字
    private RadioGroup topGroup;// 顶部 全部 管理
    RadioButton addDownloadTab;// 全部
    RadioButton myDownloadTab;// 管理
    View addTabLine;// 全部切换的底部View
    View myTabLine;// 管理切换的底部View
    ProgressBar downloadProgress;// 下载 进度
    TextView progressText;// 下载进度文字

    /**
     * Compared in onDownloadClick against availableSpace divided by 1000.
     */
    float requiredSpace;// 需要的缓存内存
    private ChapterLink[] chapters;
    private LinearLayout emptyLayout;
    private ProgressBar spaceProgress;
    private TextView phoneSpaceText;// 手机存储空间文字显示
    private String spaceInfo;
    /**
     * Both sizes are the storage figures divided by 1000 and cut to int in onCreate.
     */
    private int totalSpace;
    private int availableSpace;

    public CartoonReaderDownLoadActivity() {
        new AtomicInteger(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_download);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
        BusProvider.getInstance().register(this);
        Intent intent = getIntent();
        this.bookId = intent.getStringExtra("bookId");
        this.tocId = intent.getStringExtra("tocId");
        intent.getBooleanExtra("canUseMonthlyKey", false);
        File internalStorage = Environment.getDataDirectory();
        this.spaceInfo = AppUtil.getStorageInfo(this, internalStorage);
        // Example: an available size of 5,000,000,000 is stored as 5,000,000, and onDownloadClick
        // compares 5,000 with requiredSpace.
        this.totalSpace = (int) (AppUtil.getTotalStorageSize(internalStorage) / 1000);
        this.availableSpace = (int) (AppUtil.getAvailableStorageSize(internalStorage) / 1000);
        this.myDownloadGrid = (GridView) findViewById(R.id.cartoon_mydownload);
        this.allChapterGrid = (GridView) findViewById(R.id.cartoon_all_chapter);
        this.downloadButton = (RelativeLayout) findViewById(R.id.download_button);
        this.downloadButtonText = (TextView) findViewById(R.id.download_button_text);
        this.topGroup = (RadioGroup) findViewById(R.id.top_view);
        this.addDownloadTab = (RadioButton) findViewById(R.id.tv_add_dn);
        this.myDownloadTab = (RadioButton) findViewById(R.id.tv_my_dn);
        this.addTabLine = findViewById(R.id.tv_add_dn_line);
        this.myTabLine = findViewById(R.id.tv_my_dn_line);
        this.downloadProgress = (ProgressBar) findViewById(R.id.cartoon_download_progressbar);
        findViewById(R.id.pb_loading);
        this.emptyLayout = (LinearLayout) findViewById(R.id.ll_download_empty);
        this.spaceProgress = (ProgressBar) findViewById(R.id.pb_space_progress);
        this.phoneSpaceText = (TextView) findViewById(R.id.tv_left_phone_pace);
        this.phoneSpaceText.setText(this.spaceInfo);
        // With free space as progress and total space as maximum, the bar fills in proportion to
        // the free share.
        this.spaceProgress.setMax(this.totalSpace);
        this.spaceProgress.setProgress(this.availableSpace);
        this.progressText = (TextView) findViewById(R.id.tv_download_progress);
        this.downloadProgress.setProgress(0);
        this.downloadProgress.setMax(100);
        this.downloadButton.setOnClickListener(this);
        this.topGroup.setOnCheckedChangeListener(new TopGroupCheckListener(this));
        this.addDownloadTab.setChecked(true);
        this.myDownloadTab.setChecked(false);
        initActionBar(R.string.download_management);
        CartoonDownloader.getInstance().restoreQueue();
        // Only the chapter links are kept; chapters feeds firstVipChapterIndex and the VIP page
        // count when paying.
        this.chapters = UserManager.getInstance().getChapterLinks();
        UserManager.getInstance().getChapterKeys();
        UserManager.getInstance().getDownloadedKeys();
        UserManager.getInstance().loadOfflineChapterIds();
        this.allChaptersAdapter = new AllChaptersAdapter(this, this.bookId, this.tocId);
        this.downloadedAdapter = new DownloadedChaptersAdapter(this, this.bookId, this.tocId);
        this.allChapterGrid.setAdapter(this.allChaptersAdapter);
        this.myDownloadGrid.setAdapter(this.downloadedAdapter);
        // The listener is attached after the adapter is built and set on the grid.
        this.allChaptersAdapter.listener = new AdapterListener(this);
        updateDownloadButtonText();
    }

    /**
     * Book state 0 and any unlisted value leave the text as it is; 1 and 3 show pause all, 2 shows
     * start all, and 4 shows waiting for download.
     */
    final void updateDownloadButtonText() {
        switch (CartoonDownloader.getInstance().getBookState(this.bookId)) {
            case 0:
                return;
            case 1:
                this.downloadButtonText.setText("全部暂停");
                return;
            case 2:
                this.downloadButtonText.setText("全部开始");
                return;
            case 3:
                this.downloadButtonText.setText("全部暂停");
                return;
            case 4:
                this.downloadButtonText.setText("等待下载");
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_button) {
            onDownloadClick();
            return;
        }
        // The add tab switches back to the all-chapters view through onDownloadFinished; the
        // my-downloads tab refreshes the screen and the downloaded adapter.
        if (id == R.id.tv_add_dn) {
            UmengEvents.recordCartoonDownBarNum(this, "点击切换下载和管理");
            onDownloadFinished();
            return;
        }
        if (id == R.id.tv_my_dn) {
            UmengEvents.recordCartoonDownBarNum(this, "点击切换下载和管理");
            refreshView(false);
            this.downloadedAdapter.notifyDataSetChanged();
        }
    }

    final void refreshView(boolean self) {

        // The refresh is posted to the UI thread; with self true the empty layout is hidden at
        // once on the calling thread, which can happen before that refresh runs.
        runOnUiThread(new RefreshRunnable(this));
        if (self) {
            hideEmptyLayout();
        }
    }

    // The flag is ignored; the empty layout is left as it is.
    static void refreshViewQuietly(CartoonReaderDownLoadActivity activity, boolean z) {
        activity.refreshView(false);
    }

    /**
     * The flag is ignored; DownloadStateRunnable always runs on the UI thread.
     */
    static void postDownloadState(CartoonReaderDownLoadActivity activity, boolean z) {
        activity.runOnUiThread(new DownloadStateRunnable(activity));
    }

    private void onDownloadClick() {
        UmengEvents.recordCartoonStartDownNum(this, "点击开始下载");
        List<ChapterBuyInfo> pendingChapters = CartoonDownloader.getInstance().getPendingChapters(this.bookId);
        List<ChapterBuyInfo> queuedChapters = CartoonDownloader.getInstance().getQueuedChapters(this.bookId);
        // Checks run in a fixed order: space first, then whether there is any work, then network,
        // then unfinished tasks. The last check clears the pending list it was given and refreshes
        // the button text instead of starting.
        if (this.availableSpace / 1000 < this.requiredSpace) {
            Toast.makeText(this, "手机空间不足", Toast.LENGTH_SHORT).show();
        } else if (isFinishing() || pendingChapters.size() != 0 || queuedChapters.size() != 0) {
            if (!com.handmark2.pulltorefresh.library.internal.e.j(this)) {
                AppManager.showToast(this, "您当前没有网络，请联网后操作");
            } else if (pendingChapters.size() <= 0 || CartoonDownloader.getInstance().getBookState(this.bookId) == 0) {
                boolean z = com.handmark2.pulltorefresh.library.internal.e.i(this) == 1;
                if (!z) {
                    View dialogView = View.inflate(this, R.layout.down_load_wifi_layout, null);
                    View qxBtn = dialogView.findViewById(R.id.tv_qx_btn);
                    View qdBtn = dialogView.findViewById(R.id.tv_qd_btn);
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    // Feature 1 is Window.FEATURE_NO_TITLE, and ColorDrawable(0) is transparent;
                    // the custom view is set after show(), once the dialog has built its own
                    // layout, so that view replaces it.
                    alertDialog.getWindow().requestFeature(1);
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    alertDialog.show();
                    alertDialog.getWindow().setContentView(dialogView);
                    qxBtn.setOnClickListener(new CancelDialogListener(this, alertDialog));
                    qdBtn.setOnClickListener(new ConfirmDialogListener(this, alertDialog));
                    return;
                }
                startDownloadTasks();
            } else {
                AppManager.showToast(this, "有下载任务尚未完成，请稍后");
                pendingChapters.clear();
                updateDownloadButtonText();
            }
        } else {
            Toast.makeText(this, getString(R.string.select_down_null), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pending chapters are fetched twice: the first list is used only for the remaining count
     * below, and the second is the default list of chapters to process.
     */
    final void startDownloadTasks() {
        this.downloadState = 0;
        boolean keepPage = false;
        List<ChapterBuyInfo> pendingChapters = CartoonDownloader.getInstance().getPendingChapters(this.bookId);
        List<ChapterBuyInfo> pendingChapters2 = CartoonDownloader.getInstance().getPendingChapters(this.bookId);
        List<ChapterBuyInfo> queuedChapters = CartoonDownloader.getInstance().getQueuedChapters(this.bookId);
        // The queued list is used only when nothing is pending, the queue has chapters and the
        // book state is 0; otherwise the pending list is processed.
        if (pendingChapters2.size() != 0 || queuedChapters.size() <= 0 || CartoonDownloader.getInstance().getBookState(this.bookId) != 0) {
            queuedChapters = pendingChapters2;
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        CartoonDownloader.getInstance();
        Map<Integer, String> paidChapterUrls = CartoonDownloader.loadImageUrls(this.bookId);
        for (ChapterBuyInfo next : queuedChapters) {
            // Chapter numbers sent to the server are 1-based: chapter index 4 is sent as "5".
            int chapterIdx = next.getChapterIndex() + 1;
            // A paid chapter for a user who is neither monthly VIP nor in the new-user period is
            // collected when the stored image URL map has no entry for it, or when there is no
            // map. Free chapters for such a user match no branch and are skipped.
            if (next.isPaid() && !UserManager.getInstance().isMonthlyVip() && !AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
                this.downloadState = 1;
                if (paidChapterUrls != null) {
                    if (com.handmark2.pulltorefresh.library.internal.e.r(paidChapterUrls.get(chapterIdx))) {
                        arrayList.add("" + chapterIdx);
                    }
                } else {
                    arrayList.add("" + chapterIdx);
                }
            } else if (UserManager.getInstance().isMonthlyVip()) {
                this.downloadState = 2;
                if (UserManager.getInstance().getChapterKeys() != null) {
                    if (next.isPaid() && com.handmark2.pulltorefresh.library.internal.e.r(UserManager.getInstance().getChapterKeys().get(chapterIdx))) {
                        arrayList.add("" + chapterIdx);
                    }
                } else if (next.isPaid()) {
                    arrayList.add("" + chapterIdx);
                }
            } else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
                this.downloadState = 3;
                if (UserManager.getInstance().getChapterKeys() != null) {
                    if (next.isPaid() && com.handmark2.pulltorefresh.library.internal.e.r(UserManager.getInstance().getChapterKeys().get(chapterIdx))) {
                        arrayList.add("" + chapterIdx);
                    }
                } else if (next.isPaid()) {
                    arrayList.add("" + chapterIdx);
                }
            }
        }
        if (arrayList.size() > 0) {
            // Example: 8 pending chapters and 3 collected numbers give 5. The count is taken from
            // the pending list even when the queued list was processed.
            int size = pendingChapters.size() - arrayList.size();
            if (AppUtil.isLoggedIn()) {
                switch (this.downloadState) {
                    case 1:
                        AppUtil.startCartoonBatchDownload(this, this.bookId, this.tocId, "", arrayList, size);
                        break;
                    case 2: {
                        String token = AppUtil.getAccount().getToken();
                        StringBuilder sb = new StringBuilder();
                        sb.append("[");
                        // Example: collected numbers "3", "4" and "7" become "[3,4,7]", with no
                        // comma after the last one.
                        for (int i = 0; i < arrayList.size(); i++) {
                            sb.append(i == arrayList.size() - 1 ? arrayList.get(i) : arrayList.get(i) + ",");
                        }
                        BookApi.getInstance().buyChapters(this.tocId, this.bookId, sb.append("]").toString(), token, new BuyCallback(this, this.bookId));
                        break;
                    }
                    case 3: {
                        int firstVipChapterIndex = firstVipChapterIndex();
                        CartoonDownloader downloader = CartoonDownloader.getInstance();
                        String token = AppUtil.getAccount().getToken();
                        PayCallback payCallback = new PayCallback(this);
                        // Start is the first VIP chapter number, and count runs from it to the
                        // last chapter. Example: 50 chapters, first VIP at index 9 gives "10" and
                        // "41". With no VIP chapter it gives "0" and "51".
                        CartoonApi.getInstance().payChapters(this.bookId, this.tocId, token, firstVipChapterIndex + "", (this.chapters.length - firstVipChapterIndex + 1) + "", new BatchPayCallback2(downloader, payCallback, this.bookId));
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // A user who is not logged in is sent to the login screen, and nothing is bought.
                startActivity(AuthLoginActivity.createIntent(this));
            }
        } else {
            // With nothing to buy, the adapters are refreshed instead.
            keepPage = true;
        }
        if (keepPage) {
            updateAdapters();
        }
    }

    final void updateAdapters() {
        runOnUiThread(new UpdateAdaptersRunnable(this));
    }

    /**
     * Returns the 1-based position of the first VIP chapter, or 0 when none of the chapters is
     * VIP.
     */
    private int firstVipChapterIndex() {
        for (int i = 0; i < this.chapters.length; i++) {
            if (this.chapters[i].isVip()) {
                return i + 1;
            }
        }
        return 0;
    }

    final void onDownloadFinished() {
        // The empty layout is hidden on the calling thread before the add-tab view is shown on the
        // UI thread.
        hideEmptyLayout();
        runOnUiThread(new ShowAddTabRunnable(this));
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    @com.squareup.otto.Subscribe
    public void OnItemSuccessEvent(CartoonSuccessEvent cartoonSuccessEvent) {

        runOnUiThread(new ChapterSuccessRunnable(this, cartoonSuccessEvent));
    }

    @com.squareup.otto.Subscribe
    public void OnProgressEvent(CartoonProgressEvent cartoonProgressEvent) {
        // Only progress events are filtered by book id; the other subscribers here react to events
        // from any book.
        if (cartoonProgressEvent != null && this.bookId.equals(cartoonProgressEvent.getBookId())) {
            runOnUiThread(new ProgressRunnable(this, cartoonProgressEvent));
        }
    }

    @com.squareup.otto.Subscribe
    public void OnSuccessEvent(CartoonDownOverEvent cartoonDownOverEvent) {
        runOnUiThread(new DownOverRunnable(this, cartoonDownOverEvent));
    }

    @com.squareup.otto.Subscribe
    public void OnSuccessEvent(SuccessEvent event) {
        runOnUiThread(new SuccessRunnable(this));
    }

    @com.squareup.otto.Subscribe
    public void onBuyEvent(CartoonBatchBuyDownEvent cartoonBatchBuyDownEvent) {
        CartoonDownloader.getInstance();
        // Keys from the batch purchase are saved for this book, and then the whole download-click
        // check runs again, so a second download pass can start without a new tap.
        CartoonDownloader.saveChapterKeys(cartoonBatchBuyDownEvent.getList(), this.bookId);
        onDownloadClick();
    }

    @com.squareup.otto.Subscribe
    public void onFailureEvent(CartoonEvent event) {
        runOnUiThread(new FailureRunnable(this, event));
    }

    @com.squareup.otto.Subscribe
    public void onLoadEvent(CartoonDownFailEvent cartoonDownFailEvent) {
        runOnUiThread(new LoadFailRunnable(this, cartoonDownFailEvent));
    }

    /**
     * Both ids come from intent extras in onCreate and are passed to the adapters and purchase
     * callbacks; bookId must be set before OnProgressEvent compares it.
     */
    String bookId;

    String tocId;
}
