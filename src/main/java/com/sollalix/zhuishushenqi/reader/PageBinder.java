/*
 * Each binder inflates one reader page layout and keeps its views. bind stores a ReaderPage, and
 * refresh then picks what to show, in this order: the page's text when it is paid, the pay page
 * for a keyless VIP chapter with a status of 0 or more, a reopen of a VIP chapter that has a key
 * but status 0, and otherwise the error page. The inner tasks buy chapters or fetch their keys
 * through getApiService and pass any keys to onKeys. onKeys merges them into the stored key map
 * and the reader's keys, then reopens the page's chapter, so refresh runs again with the key
 * present. The activity is cast to ReaderActivity throughout.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.PurchaseChapterResult;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.user.BookBatchBuyActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws one page of the reader: the chapter's text, or for a chapter that can't be shown its pay
 * page (a VIP chapter without a key) or its error page. The pay page buys the chapter through the
 * server; a key comes only from the server's reply, and the chapter stays locked without one.
 */
public final class PageBinder {

    final Context context;
    final Activity activity;
    /**
     * The page now shown. It is null before the first bind and after recycle, and every handler
     * checks it before use.
     */
    ReaderPage page;
    private final ReaderController controller;
    private final View view;
    private final TextView titleView;
    private final TextView contentView;
    private final View payView;
    private final TextView payPriceView;
    private final View payLoginButton;
    private final View errorView;
    private final TextView errorTextView;
    /** The failed chapter last reported to the error log. */
    private ReaderChapter loggedChapter;

    PageBinder(ReaderActivity activity, ReaderController controller) {
        this.context = activity;
        this.activity = activity;
        this.controller = controller;
        // Inflated without a parent, because the pager adapter attaches and detaches this same
        // view each time it reuses the binder for another position.
        this.view = LayoutInflater.from(activity).inflate(R.layout.reader_page, null);
        this.titleView = (TextView) this.view.findViewById(R.id.page_title);
        this.contentView = (TextView) this.view.findViewById(R.id.page_content);
        this.payView = this.view.findViewById(R.id.page_pay);
        this.payPriceView = (TextView) this.view.findViewById(R.id.page_pay_price);
        this.payLoginButton = this.view.findViewById(R.id.page_pay_login);
        this.errorView = this.view.findViewById(R.id.page_error);
        this.errorTextView = (TextView) this.view.findViewById(R.id.page_error_text);
        this.view.findViewById(R.id.page_pay_buy).setOnClickListener(new PaymentRetryClickListener(this));
        this.view.findViewById(R.id.page_pay_cancel).setOnClickListener(new PaymentCancelClickListener(this));
        this.payLoginButton.setOnClickListener(new PaymentLoginClickListener(this));
        this.view.findViewById(R.id.page_pay_batch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBatchBuy();
            }
        });
        // One ChapterTask is built per binder, with the message "加载中..." (loading), and handed to
        // ChapterOrderLoadClickListener for the pay page's load button.
        this.view.findViewById(R.id.page_pay_load).setOnClickListener(new ChapterOrderLoadClickListener(new ChapterTask(activity, "加载中...")));
        this.view.findViewById(R.id.page_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reloads the page's chapter from its first character, not from the
                // page's own offset.
                if (PageBinder.this.page != null) {
                    ((ReaderActivity) PageBinder.this.activity).openChapter(PageBinder.this.page.getChapterIndex(), 0);
                }
            }
        });
        this.view.findViewById(R.id.page_error_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReaderActivity) PageBinder.this.activity).showWebPage();
            }
        });
        // The theme's colours are set before the first bind.
        reset();
    }

    public View getView() {
        return this.view;
    }

    public void bind(ReaderPage page) {
        // Rebinding a reused binder replaces everything it showed, because refresh resets every
        // area first.
        this.page = page;
        refresh();
    }

    /** A VIP chapter that the reader has no key for, while someone is signed in. */
    public boolean needsPurchase(ReaderChapter chapter) {
        // Returns false when nobody is signed in, so refresh never starts an auto-buy for a guest.
        // The pay page still shows, with its login button.
        return chapter.isVip() && chapter.getKey() == null && AppUtil.getAccount() != null;
    }

    public void hidePayPage() {
        this.payView.setVisibility(View.GONE);
    }

    /**
     * Buys the page's chapter: "1" when the reader does so by itself (auto-buy or the new-user
     * period), "2" when the pay page's button was pressed.
     */
    public static void retryPayment(PageBinder binder, String trigger) {
        // Nothing is bought while no page is bound.
        if (binder.page == null) {
            return;
        }
        ReaderChapter chapter = binder.page.getChapter();
        // The purchase listener buys the chapter after the index it is given.
        new ChapterPurchaseListener(binder, ((ReaderActivity) binder.activity).reader, chapter.getIndex() - 1).onResult(chapter);
    }

    private void openBatchBuy() {
        if (this.page == null) {
            return;
        }
        ReaderActivity reader = (ReaderActivity) this.activity;
        Intent intent = new Intent(this.activity, BookBatchBuyActivity.class);
        // The batch page gets the chapter's order and index, the last chapter index, the book and
        // source, the fixed values needPay true and WhereFrom "2", and the reader's theme so it
        // matches the reader.
        intent.putExtra("currentChapterOrder", this.page.getChapter().getOrder());
        intent.putExtra("currentChapterNumber", this.page.getChapterIndex());
        intent.putExtra("totalChapterNumber", reader.reader.getLastChapterIndex());
        intent.putExtra("bookId", reader.bookId);
        intent.putExtra("tocID", reader.getTocId());
        intent.putExtra("needPay", true);
        intent.putExtra("WhereFrom", "2");
        intent.putExtra("ReaderTheme", this.controller.getThemeStyle());
        this.activity.startActivity(intent);
    }

    /**
     * Clears the page and both texts but leaves the pay and error views as they were; the next
     * refresh hides them.
     */
    public void recycle() {
        this.page = null;
        this.contentView.setText("");
        this.titleView.setText("");
    }

    /** Shows the page as it is now: text, pay page or error page. */
    public void refresh() {
        ReaderPage page = this.page;
        // All three areas are reset first, because a reused binder may still show the previous
        // page's pay or error view.
        this.payView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
        if (page == null) {
            // An unbound or recycled binder shows blank text.
            this.contentView.setText("");
            return;
        }
        // Text size, spacing and font are applied before the text is set, so the page is drawn
        // with the options it was paginated with.
        applyOptions();
        boolean first = page.isFirstPage();
        // Only a chapter's first page shows the title, and getTotalHeight counts the title only
        // then.
        this.titleView.setVisibility(first ? View.VISIBLE : View.GONE);
        this.titleView.setText(page.getTitle());
        ReaderChapter chapter = page.getChapter();
        if (page.isPaid()) {
            // Traditional mode shows the text from getDisplayText; otherwise the page's raw text
            // is shown.
            this.contentView.setText(this.controller.isTraditional() ? page.getDisplayText(this.context) : page.getText());
            return;
        }
        this.contentView.setText("");
        // A status of 0 or more separates a locked chapter from one that failed to load; negative
        // statuses fall through to the error page.
        if (chapter.isVip() && chapter.getKey() == null && chapter.getStatus() >= 0) {
            this.payView.setVisibility(View.VISIBLE);
            // The text reads "本章价格：N书币", with N the chapter's currency value.
            this.payPriceView.setText("本章价格：" + chapter.getCurrency() + "书币");
            this.payLoginButton.setVisibility(AppUtil.getAccount() == null ? View.VISIBLE : View.GONE);
            // Auto-buy holds when the "auto_buy_chapter" preference is on or the account is in its
            // new-user period.
            boolean autoBuy = SharedPreferencesUtil.get(this.context, "auto_buy_chapter", false)
                    || AppUtil.isNewUserPeriod(this.context);
            ReaderActivity reader = (ReaderActivity) this.activity;
            // reader.autoBuyChapter remembers the chapter index last auto-bought. Refreshes of the
            // same locked chapter therefore start one purchase, not one per binder or per refresh,
            // and a failed one is not retried. For example, once chapter 12 was tried, later
            // refreshes of chapter 12 skip, while chapter 13 still buys.
            if (autoBuy && needsPurchase(chapter) && reader.autoBuyChapter != chapter.getIndex()) {
                reader.autoBuyChapter = chapter.getIndex();
                retryPayment(this, "1");
            }
        } else if (chapter.isVip() && chapter.getKey() != null && chapter.getStatus() == 0) {
            // Bought, not fetched yet.
            ((ReaderActivity) this.activity).openChapter(chapter.getIndex(), 0);
        } else {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorTextView.setText(errorText(chapter.getStatus()));
            if (chapter != this.loggedChapter) {
                // the failure goes to the error log once per chapter load
                this.loggedChapter = chapter;
                // The error-log parameters are filled in and then posted. The chapter's order goes
                // as the part id, and its status as the error type.
                com.sollalix.zhuishushenqi.errorlog.ErrorLogParam.initErrorLogSystemParam(this.context, this.activity);
                com.sollalix.zhuishushenqi.errorlog.ErrorLogParam.setBookId(((ReaderActivity) this.activity).bookId);
                com.sollalix.zhuishushenqi.errorlog.ErrorLogParam.setPartId(String.valueOf(chapter.getOrder()));
                com.sollalix.zhuishushenqi.errorlog.ErrorLogParam.setUrl(chapter.getLink());
                com.sollalix.zhuishushenqi.errorlog.ErrorLogParam.setErrorType(String.valueOf(chapter.getStatus()));
                com.sollalix.zhuishushenqi.errorlog.ErrorLogParam.setErrorreason(errorText(chapter.getStatus()));
                com.sollalix.zhuishushenqi.openapi.OpenApiHelper.postErrorLog();
            }
        }
    }

    /**
     * Status −4 reports a failed table of contents ("目录加载失败"). Statuses −2 and −3 say the chapter
     * can't be shown in the reader and point to the original web page. Any other status gives
     * "章节加载失败" (chapter failed to load).
     */
    private static String errorText(int status) {
        switch (status) {
            case -4:
                return "目录加载失败";
            case -2:
            case -3:
                return "本章无法在阅读器中显示，可查看原网页";
            default:
                return "章节加载失败";
        }
    }

    /** Applies the theme's colours. */
    public void reset() {
        // Night mode overrides the style. Styles 2, 3 and 10 have their own colours, and every
        // other style, 6 included, uses those of 6.
        int style = this.controller.getThemeStyle();
        boolean night = this.controller.isNightMode();
        int bg = night ? R.color.reader_bg_night : style == 2 ? R.color.reader_bg_2 : style == 3 ? R.color.reader_bg_3
                : style == 10 ? R.color.reader_bg_10 : R.color.reader_bg_6;
        int text = night ? R.color.reader_text_night : style == 2 ? R.color.reader_text_2 : style == 3 ? R.color.reader_text_3
                : style == 10 ? R.color.reader_text_10 : R.color.reader_text_6;
        this.view.setBackgroundResource(bg);
        // The text colour is resolved once and given to the title, content, error text and price
        // alike.
        int color = this.context.getResources().getColor(text);
        this.titleView.setTextColor(color);
        this.contentView.setTextColor(color);
        this.errorTextView.setTextColor(color);
        this.payPriceView.setTextColor(color);
    }

    /** Applies the text size, line spacing and font the pages are paginated with. */
    public void applyOptions() {
        // The size is applied in pixels, as the controller holds it, and the line spacing is added
        // as extra space at a multiplier of 1.0.
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.controller.textSize);
        this.contentView.setLineSpacing(this.controller.lineSpacing, 1.0F);
        this.contentView.setTypeface(com.handmark2.pulltorefresh.library.internal.e.L(this.controller.fontPath));
    }

    public void invalidate() {
        this.view.invalidate();
    }

    /** Height of the text area, the page the auto-reader sweeps over. */
    public int getTotalHeight() {
        // For example, content 1600 px high under a visible 80 px title gives 1680; on a later
        // page of the chapter the title is gone, and the total is 1600.
        return this.contentView.getHeight() + (this.titleView.getVisibility() == View.VISIBLE ? this.titleView.getHeight() : 0);
    }

    /** Stores the keys of the bought chapters (order to key) and shows the chapter again. */
    private void onKeys(Map<Integer, String> keys, boolean newUser) {
        ReaderActivity activity = (ReaderActivity) this.activity;
        // An empty map stores nothing and leaves the page as it is, so a failed purchase shows
        // only its toast.
        if (keys.isEmpty()) {
            return;
        }
        Map<Integer, String> stored = new HashMap<Integer, String>();
        // The map returned by e.G (new-user) or e.A is copied first and the new keys are put over
        // it, so earlier keys of the book are kept; the merged map is written back through e.f or
        // e.b.
        ReaderActivity.putKeys(stored, newUser ? com.handmark2.pulltorefresh.library.internal.e.G(activity.bookId)
                : com.handmark2.pulltorefresh.library.internal.e.A(activity.bookId));
        stored.putAll(keys);
        if (newUser) {
            com.handmark2.pulltorefresh.library.internal.e.f(activity.bookId, stored);
            activity.newUserPurchased = true;
        } else {
            com.handmark2.pulltorefresh.library.internal.e.b(activity.bookId, stored);
        }
        // The reader's own key map gets the keys too, so the reopened chapter finds them at once.
        activity.reader.getChapterKeys().putAll(keys);
        if (this.page != null) {
            // Reopened from the chapter's first character.
            activity.openChapter(this.page.getChapterIndex(), 0);
        }
    }

    private static Map<Integer, String> keysOf(BatchPayResponse response) {
        Map<Integer, String> keys = new HashMap<Integer, String>();
        // A null, not-ok or chapter-less response yields an empty map, which every caller treats
        // as failure. Chapters with a null or empty key are skipped: orders 5 and 6 with keys "k5"
        // and "" give {5="k5"}.
        if (response != null && response.isOk() && response.getChapters() != null) {
            for (BatchPayResponse.ChaptersBean chapter : response.getChapters()) {
                if (chapter.getKey() != null && chapter.getKey().length() > 0) {
                    keys.put(chapter.getOrder(), chapter.getKey());
                }
            }
        }
        return keys;
    }

    /** A purchase that gave no key: the balance is short, or it failed. */
    private void showFailure(String code) {
        // Only the code "BALANCE_NOT_ENOUGH" gets the low-balance toast ("余额不足，请充值"). Any other
        // code, and a null one as after a network error, gets "购买失败" (purchase failed).
        AppManager.showToast(this.activity, "BALANCE_NOT_ENOUGH".equals(code) ? "余额不足，请充值" : "购买失败");
    }

    /** The new-user period's purchase: token, bookId, tocId, order, count. */
    final class NewUserBuyTask extends BaseAsyncTask<String, Void, BatchPayResponse> {
        NewUserBuyTask(Context context) {
            super(context);
        }

        @Override
        protected BatchPayResponse doInBackground(String... params) {
            try {
                // Any exception, a network error included, becomes a null result, which
                // onPostExecute reports as a failed purchase.
                return getApiService().newUserBatchPay(params[0], params[1], params[2], params[3], params[4]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BatchPayResponse result) {
            super.onPostExecute(result);
            Map<Integer, String> keys = keysOf(result);
            if (keys.isEmpty()) {
                showFailure(result != null ? result.getCode() : null);
            }
            // Called even without keys; onKeys returns at once on an empty map.
            onKeys(keys, true);
        }
    }

    /** A purchase through the table of contents: token, bookId, tocId, order, count. */
    final class BatchBuyTask extends BaseAsyncTask<String, Void, BatchPayResponse> {
        BatchBuyTask(Context context) {
            super(context);
        }

        @Override
        protected BatchPayResponse doInBackground(String... params) {
            try {
                return getApiService().batchPay(params[0], params[1], params[2], params[3], params[4]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BatchPayResponse result) {
            super.onPostExecute(result);
            Map<Integer, String> keys = keysOf(result);
            if (keys.isEmpty()) {
                showFailure(result != null ? result.getCode() : null);
            } else if (result.getUseCurrency() > 0 || result.getUseVoucher() > 0) {
                BusProvider.getInstance().post(new BalanceChangeEvent());
            }
            onKeys(keys, false);
        }
    }

    /** One chapter bought by its order: token, bookId, order. */
    final class AutoBuyTask extends BaseAsyncTask<String, Void, PurchaseChapterResult> {
        private final ReaderChapter chapter;

        AutoBuyTask(Context context, ReaderChapter chapter) {
            super(context);
            this.chapter = chapter;
        }

        @Override
        protected PurchaseChapterResult doInBackground(String... params) {
            try {
                return getApiService().purchaseChapter(params[0], params[1], params[2]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PurchaseChapterResult result) {
            super.onPostExecute(result);
            Map<Integer, String> keys = new HashMap<Integer, String>();
            if (result != null && result.isOk() && result.getKey() != null) {
                // The key is filed under the order the server reports in its answer.
                keys.put(result.getOrder(), result.getKey());
                if (result.getUseCurrency() > 0 || result.getUseVoucher() > 0) {
                    BusProvider.getInstance().post(new BalanceChangeEvent());
                }
            } else {
                showFailure(result != null ? result.getCode() : null);
            }
            onKeys(keys, false);
        }
    }

    /**
     * Fetches the keys of the chapters the account already bought (token, bookId, order) and shows
     * the chapter again.
     */
    final class ChapterTask extends LoadingTask<String, BatchPayResponse> {
        final PageBinder binder = PageBinder.this;

        ChapterTask(Activity activity, String message) {
            super(activity, message);
        }

        @Override
        public BatchPayResponse doTaskInBackground(String... params) {
            try {
                return getApiService().getChapterKeys(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void doStuffWithResult(BatchPayResponse result) {
            // An empty answer means the account has not bought this chapter, shown as "本章尚未购买".
            // Nothing is stored then.
            Map<Integer, String> keys = keysOf(result);
            if (keys.isEmpty()) {
                AppManager.showToast(getActivity(), "本章尚未购买");
                return;
            }
            onKeys(keys, false);
        }
    }
}
