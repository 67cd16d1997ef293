/*
 * Lets a reader choose how many chapters to buy in one batch, has the server price that choice,
 * and pays for it. onCreate reads chapter positions and flags from the launching Intent, then
 * starts BatchLevelTask. That task loads the discount tiers, builds the rows for
 * BatchChapterAdapter, picks a default row and starts BatchPriceTask. BatchPriceTask fills the
 * price, discount and balance labels and sets payState, which decides whether the pay button buys,
 * opens recharge or retries. BatchPayTask carries out the purchase, adjusts cached balances, posts
 * bus events and closes the screen, while BalanceRefreshTask reloads balances into
 * SharedPreferences.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.BatchChapterAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.AddBookEvent;
import com.sollalix.zhuishushenqi.event.AutoBuyEvent;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.BatchBuyFreeEvent;
import com.sollalix.zhuishushenqi.event.BatchesBuyEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BatchResponse;
import com.sollalix.zhuishushenqi.model.BookPriceInfo;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.ConfirmDialogBuilder;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ChargeDialog;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every view wired up in onCreate and as the item listener of the
 * tier list. Its three pages, configLayout, chooseLayout and msgLayout, share one layout and are
 * swapped only by changing their visibility.
 */
public class BookBatchBuyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private View chooseLayout;

    private TextView chapterNumTv;

    private CheckBox autoBuyCheck;

    private TextView chapterRightTv;

    private TextView disVourTagTv;

    private TextView explainTv;

    private String bookId;

    private LinearLayout refreshLayout;

    private View configLayout;

    private TextView disVourLeftTv;

    private View chapterBackLayout;

    private TextView disBanTv;

    /**
     * Read from the CAN_USE_FREE_BUY extra. When true, BatchPayTask uses the regular batchPay call
     * even while AppUtil reports the new-user period.
     */
    private boolean canUseFreeBuy;

    private String tocId;

    private FrameLayout autoBuyLayout;

    private View emptyChapterLayout;

    private View configEmptyLayout;

    private ListView chapterListView;

    private BatchChapterAdapter chapterAdapter;

    private TextView chapterTv;

    private int totalChapters;

    private TextView payLeftTv;

    private View msgLayout;

    /**
     * Stays -1 until onCreate sets it to totalChapters - startChapterNumber. BatchLevelTask
     * compares it with every tier size and uses it to choose the default row.
     */
    private int remainingChapters = -1;

    private View configMsgLayout;

    private FrameLayout moreLayout;

    /**
     * Flipped by the switch layout. The click handler treats true as the state in which
     * configMsgLayout is hidden, and it stores the new value under new_batch_pay_layout_state.
     */
    private boolean layoutExpanded = false;

    /**
     * The balance the real price is checked against: coins only, or coins plus vouchers when the
     * price response allows vouchers or bean vouchers.
     */
    private int availableBalance = 0;

    private TextView noMoneyTv;

    /**
     * Taken from the needPay extra. When whereFrom is "1", it decides whether the header reads
     * "从本章开始" or "从下章开始".
     */
    private boolean needPay;

    private LinearLayout switchLayout;

    private View explainEmptyLayout;

    private TextView discountTv;

    private TextView payBanTv;

    private TextView chapterLeftTv;

    /**
     * Taken from the WhereFrom extra; only "1" and "2" change the header and the default row. Both
     * tasks switch on this String, so it must be non-null by the time their results arrive.
     */
    private String whereFrom;

    private TextView banTv;

    private View explainBackLayout;

    /**
     * The row currently chosen in the tier list. Its getNum() label, "本章", "后N章" or "剩余N章", yields
     * the chapter count sent to the price and pay requests.
     */
    private BatchResponse.Batch selectedBatch;

    Button payBtn;

    /**
     * Order of the chapter the purchase starts from. It is sent as text in the fourth argument of
     * every per-row price and pay request.
     */
    private int currentChapterOrder;

    /**
     * The currentChapterNumber extra plus one.
     */
    private int startChapterNumber;

    private Account account;

    /**
     * Stays -1 until a task sets it, and while it is -1 the pay button does nothing. 1 buys, 2
     * opens the recharge dialog, and 3 repeats the price query.
     */
    private int payState = -1;

    private TextView totalBanTv;

    /**
     * Adapter index of the chosen row, or -1 before any choice. batchLabel uses it to name the
     * analytics event for a multi-chapter purchase.
     */
    private int selectedPosition = -1;

    private TextView disVourTv;

    private String discountText;

    private TextView switchTv;

    /**
     * Cached coin balance. loadBalances reads it from user_corn_balance, and it is rewritten after
     * balance refreshes and after purchases.
     */
    private int cornBalance;

    private ImageView switchImage;

    private TextView discountTypeTv;

    /**
     * Cached voucher balance, kept under user_voucher_balance in the same way as cornBalance.
     */
    private int voucherBalance;

    private String batchItemText = "";

    /**
     * Copy of isAllowVoucher from the last successful price response. BalanceRefreshTask rewrites
     * the voucher label only while it is true, so the no-voucher notice survives a refresh.
     */
    private boolean allowVoucher;

    /**
     * Intent flags that matter only after a multi-chapter purchase starts, where they choose which
     * help-analytics event is recorded.
     */
    private boolean questionUser;

    private boolean notQuestionUser;

    /**
     * Taken from the BATCH_BOOK_BUY_TYPE extra. Value 9 means whole-book buying: row clicks stop
     * requesting prices, BatchLevelTask prices reader.getChapterCount() + 2 chapters, and the
     * header reads "全本购买".
     */
    private int batchBuyType;

    /**
     * Chapter counts of the largest, middle and smallest tiers, set only by BatchLevelTask. A tier
     * the response does not supply stays 0.
     */
    private int highTierChapters;

    private int midTierChapters;

    private int lowTierChapters;

    /**
     * Discounts of the same three tiers. One of them is copied onto the "剩余" row when its count
     * falls into that tier.
     */
    private float highTierDiscount;

    private float midTierDiscount;

    private float lowTierDiscount;

    /**
     * Style used both for the activity and for the inflater handed to the adapter. It must be
     * final before setContentView in onCreate.
     */
    private int themeStyle = R.style.New_Bottom_ACTIVITY_DZ;

    /**
     * Real price parsed from the last successful price response that carried offers. After a
     * recharge, BalanceRefreshTask compares the new balance against it.
     */
    private int requiredPrice;

    private int readerTheme;

    /**
     * Maps a row position from 0 to 4 to its analytics label resource. Any other position returns
     * whatever batchItemText held after the previous call, because the field is only overwritten
     * inside the cases.
     */
    private String batchLabel(int pos)
    {
        switch (pos)
        {
        case 0:
            batchItemText = getString(R.string.batch_item_one);
            break;

        case 1:
            batchItemText = getString(R.string.batch_item_two);
            break;

        case 2:
            batchItemText = getString(R.string.batch_item_three);
            break;

        case 3:
            batchItemText = getString(R.string.batch_item_four);
            break;

        case 4:
            batchItemText = getString(R.string.batch_item_five);
            break;

        default:
            break;
        }
        return batchItemText;
    }

    /**
     * Reloads both cached balances from SharedPreferences, with 0 when a key was never written. It
     * runs in onCreate and again on every onResume, so changes saved elsewhere show up on return.
     */
    private void loadBalances()
    {
        this.cornBalance = SharedPreferencesUtil.get(this, "user_corn_balance", 0);
        this.voucherBalance = SharedPreferencesUtil.get(this, "user_voucher_balance", 0);
    }

    /**
     * Removes every character that is not a digit: "后20章" gives "20" and "剩余41章" gives "41". "本章"
     * has no digits, which is why every caller tests for it before using the result as a count.
     */
    private static String extractDigits(String text)
    {
        return Pattern.compile("[^0-9]").matcher(text).replaceAll("").trim();
    }

    /**
     * After the default back handling, applies the same slide animation pair used by the other
     * paths that close the sheet.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
    }

    /**
     * Dispatches on the view id. The three empty layouts close the sheet, the explain and more
     * views switch to the message or chapter page, the back layouts return to the config page, and
     * the pay button acts on payState.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.new_buy_config_empty_layout)
        {
            finish();
            overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
        }
        else if (id == R.id.new_buy_chapter_empty_layout)
        {
            finish();
            overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
        }
        else if (id == R.id.new_buy_explain_empty_layout)
        {
            finish();
            overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
        }
        else if (id == R.id.new_buy_config_explain_tv)
        {
            // Each page switch hides configLayout and shows only the target page. The two
            // back-layout branches at the end restore configLayout.
            UmengEvents.recordBatchBuyEvent(this, "购买说明点击次数");
            configLayout.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.new_buy_config_more_layout)
        {
            UmengEvents.recordBatchBuyEvent(this, "章节选择点击次数");
            configLayout.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.new_buy_config_switch_layout)
        {
            // When layoutExpanded is true the message block is hidden, so this branch shows it,
            // labels the switch "收起" and stores false; the else branch does the reverse.
            if (layoutExpanded)
            {
                configMsgLayout.setVisibility(View.VISIBLE);
                layoutExpanded = false;
                SharedPreferencesUtil.put(this, "new_batch_pay_layout_state", false);
                switchTv.setText("收起");
                UmengEvents.recordBatchBuyEvent(this, "收起状态点击次数");
                switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);
            }
            else
            {
                SharedPreferencesUtil.put(this, "new_batch_pay_layout_state", true);
                configMsgLayout.setVisibility(View.GONE);
                UmengEvents.recordBatchBuyEvent(this, "展开状态点击次数");
                switchTv.setText("展开");
                switchImage.setBackgroundResource(R.drawable.new_buy_layout_open);
                layoutExpanded = true;
            }
        }
        else if (id == R.id.new_buy_config_check)
        {
            // The CheckBox has already toggled by the time the click arrives, so isChecked is the
            // new state. Turning it on shows an information dialog, but the preference and
            // AutoBuyEvent(true) below are written immediately rather than on the dialog's
            // confirmation.
            if (autoBuyCheck.isChecked())
            {
                UmengEvents.recordBatchBuyEvent(this, "开启自动购买次数");
                new ConfirmDialogBuilder(this,
                    getResources().getString(R.string.auto_buy_chapter_prompt_title),
                    getResources().getString(R.string.auto_buy_chapter_prompt_content),
                    getResources().getString(R.string.confrim_str), "",
                    new AutoBuyConfirmListener(this)).create().show();

                SharedPreferencesUtil.put(this, "auto_buy_chapter", autoBuyCheck.isChecked());

                BusProvider.getInstance().post(new AutoBuyEvent(true));

            }
            else
            {
                // Turning it off stores false and posts AutoBuyEvent(false) so bus subscribers
                // learn of the change.
                UmengEvents.recordBatchBuyEvent(this, "关闭自动购买次数");
                SharedPreferencesUtil.put(this, "auto_buy_chapter", false);

                BusProvider.getInstance().post(new AutoBuyEvent(false));

            }
        }
        else if (id == R.id.new_buy_config_pay_btn)
        {
            // payState is set only by BatchPriceTask, BatchLevelTask and BalanceRefreshTask. -1 or
            // any unknown value falls to default and the button does nothing.
            switch (this.payState)
            {
            case 1:
                try
                {
                    // AddBookEvent is posted before the purchase request. A failure while posting
                    // is only logged, so the purchase still goes ahead.
                    BusProvider.getInstance().post(new AddBookEvent());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The count sent is "1" for the "本章" row and otherwise the digits of the label.
                // account must be non-null here, and a missing token, bookId or tocId returns
                // without a request.
                if (selectedBatch != null && selectedBatch.getNum() != null)
                    if (selectedBatch.getNum().equals("本章"))
                    {
                        if (account.getToken() == null || bookId == null || tocId == null)
                            return;

                        // The arguments are token, bookId, tocId, the start order concatenated
                        // with the no_obj_str resource, and the count, in the order BatchPayTask.a
                        // forwards them to the API.
                        new BatchPayTask(this).start(new String[]{account.getToken(), bookId, tocId,
                            currentChapterOrder + getString(R.string.no_obj_str), "1"});
                        MobclickAgent.onEvent(this, "batch_buy_count", batchLabel(0));
                    }
                    else
                    {
                        if (account.getToken() == null || bookId == null || tocId == null)
                            return;
                        // For a tier such as "后20章", the count argument becomes "20". For the
                        // "剩余41章" row, it becomes "41".
                        new BatchPayTask(this).start(new String[]{account.getToken(), bookId, tocId,
                            currentChapterOrder + getString(R.string.no_obj_str),
                            extractDigits(selectedBatch.getNum())});
                        MobclickAgent.onEvent(this, "batch_buy_count",
                            batchLabel(selectedPosition));
                        if (questionUser)
                        {
                            UmengEvents.recordNewBookHelp(this, "出题人阅读后付费");
                        }
                        if (notQuestionUser)
                        {
                            UmengEvents.recordNewBookHelp(this, "非出题阅读后付费");
                        }
                    }
                break;

            // Opens the recharge dialog and, 2000 ms later, runs ChargeRefreshRunnable through a
            // Handler created on this thread.
            case 2:
                UmengEvents.recordRechargeButtonEvent(this, "阅读器页面充值按钮点击次数");
                new ChargeDialog(this).show();

                new Handler().postDelayed(new ChargeRefreshRunnable(this), 2000);

                break;

            // After a failed price or level query, the button repeats the price request with the
            // same arguments a row click would use. Nothing happens while no row is selected, for
            // example when the level list never loaded.
            case 3:
                if (selectedBatch != null && selectedBatch.getNum() != null)
                    if (selectedBatch.getNum().equals("本章"))
                    {
                        if (account.getToken() == null || bookId == null || tocId == null)
                            return;

                        new BatchPriceTask(this).start(new String[]{account.getToken(), bookId, tocId,
                            currentChapterOrder + getString(R.string.no_obj_str), "1"});
                    }
                    else if (account.getToken() != null && bookId != null && tocId != null)
                        new BatchPriceTask(this).start(new String[]{account.getToken(), bookId, tocId,
                            currentChapterOrder + getString(R.string.no_obj_str),
                            extractDigits(selectedBatch.getNum())});
                break;

            default:
                break;
            }
        }
        else if (id == R.id.new_buy_config_refersh_layout)
        {
            // A manual refresh needs a logged-in account. When the task finishes it shows a
            // success toast unless fromChargeActivity is set.
            if (AppUtil.getAccount() != null)
            {
                UmengEvents.recordBatchBuyEvent(this, "刷新余额点击次数");
                new BalanceRefreshTask(this).start(new String[]{AppUtil.getAccount().getToken()});
            }
        }
        else if (id == R.id.new_buy_chapter_back_layout)
        {
            configLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.new_buy_explain_back_layout)
        {
            configLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);

        // Night mode takes precedence over the reader theme. Otherwise ReaderTheme values 10, 6, 2
        // and 3 each select a style, and any other value keeps the default assigned in the field.
        if (SharedPreferencesUtil.get(this, "night_mode", false))
        {
            this.themeStyle = R.style.New_Bottom_ACTIVITY_YJ;
        }
        else
        {
            this.readerTheme = getIntent().getIntExtra("ReaderTheme", 0);
            switch (this.readerTheme)
            {
            case 10:
                this.themeStyle = R.style.New_Bottom_ACTIVITY_TH;
                break;

            case 6:
                this.themeStyle = R.style.New_Bottom_ACTIVITY_DZ;
                break;

            case 2:
                this.themeStyle = R.style.New_Bottom_ACTIVITY_SS;
                break;

            case 3:
                this.themeStyle = R.style.New_Bottom_ACTIVITY_LDS;
                break;
            }

        }

        // setTheme has to run before setContentView, or the inflated views would not pick up the
        // chosen style.
        setTheme(this.themeStyle);
        setContentView(R.layout.activity_book_batch_buy);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);

        // Both SDK flags are cleared on opening. onResume then refreshes the balance only if
        // fromChargeActivity or goToTaskCenter is set again by the time the activity resumes.
        ZSReaderSDK.isFromBookShelf = false;

        ZSReaderSDK.goToTaskCenter = false;
        this.account = AppUtil.getAccount();

        // Registration is undone in onDestroy. Posting from this activity does not depend on it.
        BusProvider.getInstance().register(this);

        this.configLayout = findViewById(R.id.new_buy_config_layout);
        this.chooseLayout = findViewById(R.id.new_buy_choose_layout);
        this.msgLayout = findViewById(R.id.new_buy_msg_layout);
        this.configEmptyLayout = findViewById(R.id.new_buy_config_empty_layout);
        this.chapterTv = ((TextView) findViewById(R.id.new_buy_config_chapter_tv));
        this.switchLayout = ((LinearLayout) findViewById(R.id.new_buy_config_switch_layout));
        this.switchTv = ((TextView) findViewById(R.id.new_buy_config_switch_tv));
        this.switchImage = ((ImageView) findViewById(R.id.new_buy_config_switch_image));
        this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);
        this.explainTv = ((TextView) findViewById(R.id.new_buy_config_explain_tv));
        this.chapterLeftTv = ((TextView) findViewById(R.id.new_buy_config_chapter_left_tv));
        this.chapterNumTv = ((TextView) findViewById(R.id.new_buy_config_chapter_num_tv));
        this.chapterRightTv = ((TextView) findViewById(R.id.new_buy_config_chapter_right_tv));
        this.totalBanTv = ((TextView) findViewById(R.id.new_buy_config_total_ban_tv));
        this.moreLayout = ((FrameLayout) findViewById(R.id.new_buy_config_more_layout));
        this.discountTv = ((TextView) findViewById(R.id.new_buy_config_discount_tv));
        this.discountTypeTv = ((TextView) findViewById(R.id.new_buy_config_discount_type));
        this.disBanTv = ((TextView) findViewById(R.id.new_buy_config_dis_ban_tv));
        this.disVourLeftTv = ((TextView) findViewById(R.id.new_buy_config_dis_vour_left_tv));
        this.disVourTagTv = ((TextView) findViewById(R.id.new_buy_config_dis_vour_tag_tv));
        this.disVourTv = ((TextView) findViewById(R.id.new_buy_config_dis_vour_tv));
        this.banTv = ((TextView) findViewById(R.id.new_buy_config_ban_tv));
        this.refreshLayout = ((LinearLayout) findViewById(R.id.new_buy_config_refersh_layout));
        this.autoBuyCheck = ((CheckBox) findViewById(R.id.new_buy_config_check));
        // Auto-buy defaults to on when the preference has never been written.
        boolean isAuto = SharedPreferencesUtil.get(this, "auto_buy_chapter", true);
        this.autoBuyCheck.setChecked(isAuto);
        this.payLeftTv = ((TextView) findViewById(R.id.new_buy_config_pay_left_tv));
        this.payBanTv = ((TextView) findViewById(R.id.new_buy_config_pay_ban_tv));
        this.payBtn = ((Button) findViewById(R.id.new_buy_config_pay_btn));
        this.noMoneyTv = ((TextView) findViewById(R.id.reminder_no_money));
        this.configMsgLayout = findViewById(R.id.buy_config_msg_layout);
        this.autoBuyLayout = ((FrameLayout) findViewById(R.id.fl_auto_buy));
        this.configEmptyLayout.setOnClickListener(this);
        this.explainTv.setOnClickListener(this);
        this.switchLayout.setOnClickListener(this);
        this.moreLayout.setOnClickListener(this);
        this.refreshLayout.setOnClickListener(this);
        this.autoBuyCheck.setOnClickListener(this);
        this.payBtn.setOnClickListener(this);
        // The discount-text lookup runs alongside the level request, and its result only passes
        // text to the adapter. If it finishes before the adapter line below runs, chapterAdapter
        // is still null there.
        new BookPriceTask().start(new String[]{getIntent().getStringExtra("bookId")});
        this.chapterBackLayout = ((LinearLayout) findViewById(R.id.new_buy_chapter_back_layout));
        this.emptyChapterLayout = findViewById(R.id.new_buy_chapter_empty_layout);
        this.chapterListView = ((ListView) findViewById(R.id.new_buy_chapter_listview));
        // lowTierChapters is still 0 at this point, because only BatchLevelTask assigns it.
        this.chapterAdapter = new BatchChapterAdapter(this, LayoutInflater.from(new ContextThemeWrapper(this, this.themeStyle)),
            this.lowTierChapters, this.themeStyle);
        this.chapterListView.setAdapter(this.chapterAdapter);
        this.chapterListView.setOnItemClickListener(this);

        this.emptyChapterLayout.setOnClickListener(this);
        this.chapterBackLayout.setOnClickListener(this);
        this.explainBackLayout = ((LinearLayout) findViewById(R.id.new_buy_explain_back_layout));
        this.explainEmptyLayout = findViewById(R.id.new_buy_explain_empty_layout);
        this.explainEmptyLayout.setOnClickListener(this);
        this.explainBackLayout.setOnClickListener(this);
        // A stored true means the message block was left hidden last time, so the sheet opens
        // collapsed with the switch labelled "展开".
        if (SharedPreferencesUtil.get(ZSReaderSDK.getApp().getApplicationContext(),
            "new_batch_pay_layout_state", false))
        {
            this.configMsgLayout.setVisibility(View.GONE);
            this.switchTv.setText("展开");
            this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_open);
        }
        else
        {
            this.configMsgLayout.setVisibility(View.VISIBLE);
            this.switchTv.setText("收起");
            this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);

        }
        loadBalances();

        this.currentChapterOrder = getIntent().getIntExtra("currentChapterOrder", 0);

        // Worked example: currentChapterNumber 10 and totalChapterNumber 50 give
        // startChapterNumber 11, totalChapters 52 and remainingChapters 41.
        this.startChapterNumber = (1 + getIntent().getIntExtra("currentChapterNumber", 0));
        this.totalChapters = (2 + getIntent().getIntExtra("totalChapterNumber", 0));
        this.bookId = getIntent().getStringExtra("bookId");
        this.tocId = getIntent().getStringExtra("tocID");
        this.needPay = getIntent().getBooleanExtra("needPay", false);
        this.whereFrom = getIntent().getStringExtra("WhereFrom");
        this.canUseFreeBuy = getIntent().getBooleanExtra("CAN_USE_FREE_BUY", false);
        this.batchBuyType = getIntent().getIntExtra("BATCH_BOOK_BUY_TYPE", 0);
        this.remainingChapters = (this.totalChapters - this.startChapterNumber);
        // Started only after the chapter fields and flags above are assigned. Its result handler
        // reads remainingChapters, totalChapters, startChapterNumber, whereFrom, needPay and
        // batchBuyType.
        new BatchLevelTask().start(new String[0]);

        Intent intent = getIntent();
        if (intent != null)
        {
            // These two flags are read only when the pay button buys more than one chapter.
            this.questionUser = intent.getBooleanExtra("question_user", false);
            this.notQuestionUser = intent.getBooleanExtra("not_question_or_answer_user", false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A row that cannot be clicked leaves the selected tier as it is.
        BatchResponse.Batch batch = (BatchResponse.Batch) this.chapterAdapter.getItem(position);
        if (batch == null || !batch.isCanClick())
            return;
        // From here on the chosen row is clickable. The repeated isCanClick checks below therefore
        // always pass.
        this.selectedBatch = batch;

        if (this.selectedBatch != null)
        {
            if (((BatchResponse.Batch) this.chapterAdapter.getItem(position)).isCanClick())
            {
                this.configLayout.setVisibility(View.VISIBLE);
                this.chooseLayout.setVisibility(View.GONE);

                // The row is highlighted and the sheet returns to the config page before the new
                // price is requested, so the labels update in place once BatchPriceTask finishes.
                this.selectedPosition = position;
                this.chapterAdapter.setSelectedIndex(position);


                // The "剩余" row is never saved. A saved index is reused by BatchLevelTask as a
                // plain row index the next time the sheet opens with 100 or more chapters
                // remaining.
                if (!this.selectedBatch.getNum().contains("剩余"))
                {
                    SharedPreferencesUtil.put(this, "new_batch_choonse_chatper_position", position);
                }

                MobclickAgent.onEvent(this, "batch_item_click_count", position + "");
            }
            if (this.selectedBatch.isCanClick())
                if (this.selectedBatch.getNum().equals("本章"))
                {
                    // Whole-book mode (batchBuyType 9) skips per-row pricing, so a click there
                    // only changes the highlighted row.
                    if (this.account == null || this.account.getToken() == null || this.bookId == null ||
                        this.tocId == null ||
                        this.batchBuyType == 9)
                        return;
                    new BatchPriceTask(this).start(new String[]{this.account.getToken(), this.bookId, this.tocId,
                        this.currentChapterOrder + getString(R.string.no_obj_str),
                        "1"});
                }
                else
                {
                    if (this.account == null || this.account.getToken() == null || this.bookId == null ||
                        this.tocId == null ||
                        this.batchBuyType == 9)
                        return;

                    new BatchPriceTask(this)
                        .start(new String[]{this.account.getToken(), this.bookId, this.tocId,
                            this.currentChapterOrder + getString(R.string.no_obj_str),
                            extractDigits(this.selectedBatch.getNum())});
                }
        }
    }

    /**
     * Balances are reloaded from preferences on every resume. The server is queried only when the
     * charge or task-center flag is set, and BalanceRefreshTask clears fromChargeActivity itself.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        loadBalances();


        if ((AppUtil.getAccount() != null) && ((ZSReaderSDK.fromChargeActivity) ||
            (ZSReaderSDK.goToTaskCenter)))
        {
            new BalanceRefreshTask(this).start(new String[]{AppUtil.getAccount().getToken()});
        }
    }

    final class BalanceRefreshTask extends
            BaseAsyncTask
    {
        public BalanceRefreshTask(Context paramContext)
        {
            super(paramContext);
        }

        /**
         * Fetches the balances for the token in params[0]. Any exception yields null, which
         * onPostExecute ignores without any message.
         */
        private PayBalance a(String... params)
        {
            try
            {
                ApiClient.getInstance();
                return ApiClient.getApi().getPayBalance(params[0], false);
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
            return null;
        }

        public final Object doInBackground(Object[] args)
        {
            return a((String[]) args);
        }

        protected final void onPostExecute(Object result)
        {
            PayBalance localPayBalance = (PayBalance) result;
            if (localPayBalance != null)
            {
                if (localPayBalance.isOk())
                {
                    // user_account_balance stores the sum of coins and vouchers; for example, 30
                    // coins and 20 vouchers store 50.
                    SharedPreferencesUtil.put(BookBatchBuyActivity.this,
                        "user_account_balance",
                        localPayBalance.getBalance() + localPayBalance.getVoucherBalance());
                    SharedPreferencesUtil.put(BookBatchBuyActivity.this, "user_corn_balance",
                        localPayBalance.getBalance());
                    SharedPreferencesUtil.put(BookBatchBuyActivity.this, "user_voucher_balance",
                        localPayBalance.getVoucherBalance());
                    SharedPreferencesUtil.put(BookBatchBuyActivity.this, "user_bean_balance",
                        localPayBalance.getBeanVoucherBalance());

                    // The fields are reread from the preferences just written, so later price
                    // checks and labels use the refreshed values.
                    cornBalance = SharedPreferencesUtil.get(BookBatchBuyActivity.this, "user_corn_balance", 0);
                    voucherBalance = SharedPreferencesUtil.get(BookBatchBuyActivity.this, "user_voucher_balance", 0);

                    // After a recharge, the button is re-decided against requiredPrice using coins
                    // plus vouchers whatever the voucher flags say. For example, 30 + 20 against
                    // 45 gives payState 1, and against 60 gives payState 2.
                    if (ZSReaderSDK.fromChargeActivity)
                    {
                        if (cornBalance + voucherBalance >= requiredPrice)
                        {
                            noMoneyTv.setVisibility(View.GONE);
                            payBtn.setText(R.string.go_on_buy_str);
                            payState = 1;
                        }
                        else
                        {
                            noMoneyTv.setVisibility(View.VISIBLE);
                            payBtn.setText(R.string.no_money_str);
                            payState = 2;
                        }

                        // Clearing the flag here stops the next onResume from refreshing again.
                        ZSReaderSDK.fromChargeActivity = false;
                    }
                    else
                    {
                        AppManager.showToast(BookBatchBuyActivity.this, "更新余额成功");
                    }

                    if (allowVoucher)
                    {
                        disVourTv.setText(voucherBalance + "书币");
                    }

                    banTv.setText(cornBalance + "书币");
                }
                else if ("TOKEN_INVALID".equals(localPayBalance.getCode()))
                {
                    AppManager.showToast(BookBatchBuyActivity.this, "帐号无效或过期，请退出登录后重试");
                }
                else
                {
                    AppManager.showToast(BookBatchBuyActivity.this, "更新余额失败，请重新获取");
                }
            }
        }
    }

    final class BatchPayTask extends
            BaseAsyncTask
    {
        public BatchPayTask(Context paramContext)
        {
            super(paramContext);
        }

        /**
         * Accounts inside the new-user period use newUserBatchPay unless canUseFreeBuy is set. Any
         * exception yields null.
         */
        private BatchPayResponse a(String... params)
        {
            try
            {
                if (AppUtil.isNewUserPeriod(context) && !BookBatchBuyActivity.this.canUseFreeBuy)
                {
                    ApiClient.getInstance();
                    return ApiClient.getApi().newUserBatchPay(params[0], params[1], params[2], params[3], params[4]);
                }
                ApiClient.getInstance();
                return ApiClient.getApi().batchPay(params[0], params[1], params[2], params[3], params[4]);
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }

            return null;
        }

        protected final Object doInBackground(Object[] args)
        {
            return a((String[]) args);
        }

        protected final void onPostExecute(Object result)
        {
            BatchPayResponse localBatchPayResponse = (BatchPayResponse) result;
            super.onPostExecute(localBatchPayResponse);
            // A null or failed response only shows a toast. The sheet stays open, and payState and
            // the cached balances are unchanged.
            if ((localBatchPayResponse == null) || (!localBatchPayResponse.isOk()))
            {
                AppManager.showToast(BookBatchBuyActivity.this, getString(R.string.intent_fail_str));
                return;
            }

            // Cached balances are reduced locally by what the server reports as spent, without a
            // refetch. For example, 30 coins with getUseCurrency 25 stores 5.
            SharedPreferencesUtil.put(BookBatchBuyActivity.this, "user_corn_balance", cornBalance -
                localBatchPayResponse.getUseCurrency());
            SharedPreferencesUtil.put(BookBatchBuyActivity.this, "user_voucher_balance",
                voucherBalance - localBatchPayResponse.getUseVoucher());

            SharedPreferencesUtil.put(BookBatchBuyActivity.this, "auto_buy_chapter", autoBuyCheck.isChecked());
            // BalanceChangeEvent is posted only when coins or vouchers were actually spent.
            if ((localBatchPayResponse.getUseVoucher() > 0) || (localBatchPayResponse.getUseCurrency() > 0))
            {
                BusProvider.getInstance().post(new BalanceChangeEvent());
            }

            // With a null chapter list nothing further happens and the activity stays open. With
            // any list, the count event is posted and the activity finishes.
            if (localBatchPayResponse.getChapters() != null)
            {
                if (localBatchPayResponse.getChapters().size() > 0)
                {
                    try
                    {
                        if (selectedBatch != null)
                        {
                            try
                            {
                                // BatchesBuyEvent carries the purchased chapters.
                                // BatchBuyFreeEvent then carries a count: 1 for "本章", the label
                                // digits for a tier, or reader.getChapterCount() + 2 in whole-book
                                // mode.
                                BusProvider.getInstance().post(new BatchesBuyEvent(localBatchPayResponse
                                    .getChapters()));

                                if (selectedBatch.getNum().equals("本章"))
                                {
                                    if (batchBuyType != 9)
                                    {
                                        BusProvider.getInstance().post(new BatchBuyFreeEvent(1));
                                    }
                                    else
                                    {
                                        Reader reader = ZSReaderSDK.get().getReader();
                                        BusProvider.getInstance().post(new BatchBuyFreeEvent(reader.getChapterCount() + 2));
                                    }
                                }
                                else if (batchBuyType != 9)
                                {
                                    // The count comes from the label digits, so "后20章" posts 20
                                    // and "剩余41章" posts 41.
                                    BusProvider.getInstance().post(new BatchBuyFreeEvent(Integer
                                        .parseInt(BookBatchBuyActivity.extractDigits(selectedBatch
                                            .getNum()))));
                                }
                                else
                                {
                                    Reader reader = ZSReaderSDK.get().getReader();
                                    BusProvider.getInstance().post(new BatchBuyFreeEvent(reader.getChapterCount() + 2));
                                }

                            }
                            catch (Exception localException2)
                            {
                                // If anything above throws, the count event is posted again here
                                // so subscribers still receive it. A second exception, for example
                                // from parseInt, is caught by the outer catch.
                                if (selectedBatch.getNum().equals("本章"))
                                {
                                    if (batchBuyType != 9)
                                    {
                                        BusProvider.getInstance().post(new BatchBuyFreeEvent(1));
                                    }
                                    else
                                    {
                                        Reader reader = ZSReaderSDK.get().getReader();
                                        BusProvider.getInstance().post(new BatchBuyFreeEvent(reader.getChapterCount() + 2));
                                    }

                                }
                                else if (batchBuyType != 9)
                                {
                                    BusProvider.getInstance().post(new BatchBuyFreeEvent(Integer
                                        .parseInt(BookBatchBuyActivity.extractDigits(selectedBatch
                                            .getNum()))));
                                }
                                else
                                {
                                    Reader reader = ZSReaderSDK.get().getReader();
                                    BusProvider.getInstance().post(new BatchBuyFreeEvent(reader.getChapterCount() + 2));
                                }

                                localException2.printStackTrace();
                            }
                        }
                    }
                    catch (Exception localException1)
                    {
                        localException1.printStackTrace();
                    }
                }
                else if (selectedBatch != null)
                {
                    // An empty chapter list skips BatchesBuyEvent but still reports the count with
                    // the same rules.
                    try
                    {

                        if (selectedBatch.getNum().equals("本章"))
                        {
                            if (batchBuyType != 9)
                            {
                                BusProvider.getInstance().post(new BatchBuyFreeEvent(1));
                            }
                            else
                            {
                                Reader reader = ZSReaderSDK.get().getReader();
                                BusProvider.getInstance().post(new BatchBuyFreeEvent(reader.getChapterCount() + 2));
                            }

                        }
                        else if (batchBuyType != 9)
                        {
                            BusProvider.getInstance()
                                .post(new BatchBuyFreeEvent(Integer.parseInt(BookBatchBuyActivity
                                    .extractDigits(selectedBatch.getNum()))));
                        }
                        else
                        {
                            Reader reader = ZSReaderSDK.get().getReader();
                            BusProvider.getInstance().post(new BatchBuyFreeEvent(reader.getChapterCount() + 2));
                        }

                    }
                    catch (Exception localException3)
                    {
                        localException3.printStackTrace();
                    }
                }

                // Closing here ends the flow after every non-null chapter list, whether or not any
                // of the events could be posted.
                BookBatchBuyActivity.this.finish();
            }
        }
    }

    final class BatchPriceTask extends
            BaseAsyncTask
    {
        public BatchPriceTask(Context paramContext)
        {
            super(paramContext);
        }

        /**
         * Asks the server for the price of count chapters from the given start order, with
         * arguments in the order token, bookId, tocId, order, count. Any exception yields null.
         */
        private BatchPayPriceResponse a(String... args)
        {
            try
            {
                ApiClient.getInstance();
                return ApiClient.getApi().getBatchPayPrice(args[0], args[1], args[2], args[3], args[4]);
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }

            return null;
        }

        protected final Object doInBackground(Object[] args)
        {
            return a((String[]) args);
        }

        protected final void onPostExecute(Object result)
        {
            BatchPayPriceResponse batchPayResponse = (BatchPayPriceResponse) result;

            super.onPostExecute(batchPayResponse);
            // On success the labels are rebuilt and payState becomes 1 or 2. On a null or failed
            // response, the else branch shows error texts and sets payState 3, so the button
            // retries.
            if ((batchPayResponse != null) && (batchPayResponse.isOk()))
            {
                payLeftTv.setVisibility(View.VISIBLE);
                payBanTv.setVisibility(View.VISIBLE);

                allowVoucher = batchPayResponse.isAllowVoucher();

                // The book's discount info switches the adapter into or out of its fixed-price
                // display, and the rows are redrawn.
                if (batchPayResponse.getBookDiscountInfo() != null)
                {
                    chapterAdapter.setFixedValue(batchPayResponse.getBookDiscountInfo().getPriceDiscount(), true);
                    chapterAdapter.setFixedMode(batchPayResponse.getBookDiscountInfo().isPriceDiscountEnabled());
                    chapterAdapter.notifyDataSetChanged();
                }

                // When offers is null, none of the price labels or payState change. Only the
                // adapter update above and the whole-book header below apply.
                if (batchPayResponse.getOffers() != null)
                {
                    // The non-empty and empty offers branches build the same labels. Only this one
                    // updates requiredPrice, and the two check the voucher flags in a different
                    // order.
                    if (batchPayResponse.getOffers().size() > 0)
                    {
                        if (selectedBatch != null)
                        {
                            // With whereFrom "1", the purchase reads as starting from the next
                            // chapter only when the current one needs no payment and a tier rather
                            // than "本章" is chosen.
                            switch (whereFrom)
                            {
                            case "1":
                                if ((!needPay) && (!selectedBatch.getNum().equals("本章")))
                                {
                                    chapterTv.setText("从下章开始");
                                }
                                else
                                {
                                    chapterTv.setText("从本章开始");
                                }
                                break;
                            case "2":
                                chapterTv.setText("从本章开始");
                                break;

                            default:
                                break;

                            }
                            // A "本章" row or a one-chapter tier is shown as "本章" with the
                            // surrounding labels hidden. Other rows show their count, so "后20章"
                            // puts 20 between chapterLeftTv and chapterRightTv.
                            if (selectedBatch.getNum().equals("本章") ||
                                extractDigits(selectedBatch.getNum()).equals("1"))
                            {
                                if (selectedBatch.getNum().equals("本章"))
                                {
                                    chapterNumTv.setText(selectedBatch.getNum());
                                    chapterLeftTv.setVisibility(View.INVISIBLE);
                                    chapterRightTv.setVisibility(View.INVISIBLE);
                                }
                                if (extractDigits(selectedBatch.getNum()).equals("1"))
                                {
                                    chapterNumTv.setText("本章");
                                    chapterLeftTv.setVisibility(View.INVISIBLE);
                                    chapterRightTv.setVisibility(View.INVISIBLE);
                                }
                            }
                            else
                            {
                                chapterNumTv.setText(extractDigits(selectedBatch.getNum()));
                                chapterLeftTv.setVisibility(View.VISIBLE);
                                chapterRightTv.setVisibility(View.VISIBLE);
                            }
                        }

                        totalBanTv.setText(batchPayResponse.getPrice() + "书币");
                        // A discount within 0.0001 of 0 or of 1 counts as none. Any other value is
                        // shown times ten with the ##0.0 pattern, so 0.85 becomes 8.5.
                        if ((-0.0001f < batchPayResponse.getDiscount() && batchPayResponse.getDiscount() < 0.0001f)
                            || Math.abs(batchPayResponse.getDiscount() - 1) < 0.0001f)
                        {
                            discountTv.setText("优惠折扣  (无)");
                            discountTypeTv.setVisibility(View.GONE);
                        }
                        else
                        {
                            float discount = batchPayResponse.getDiscount() * 10;
                            String discountString = new DecimalFormat("##0.0").format(discount);
                            discountTv.setText("优惠折扣  (" + discountString + "折)");

                            if (batchPayResponse.getDiscountType() != null)
                            {
                                discountTypeTv.setVisibility(View.VISIBLE);
                                discountTypeTv.setText(batchPayResponse.getDiscountType());
                            }
                        }

                        // Prices arrive as strings and must parse as integers. A price of 100 and
                        // a real price of 85 show a saving of 15 and set requiredPrice to 85.
                        int des = Integer.parseInt(batchPayResponse.getPrice());
                        requiredPrice = Integer.parseInt(batchPayResponse.getRealPrice());
                        disBanTv.setText("优惠" + (des - requiredPrice) + "书币");
                        // The voucher tag appears only when vouchers are allowed but bean vouchers
                        // are not.
                        if (batchPayResponse.isAllowVoucher())
                        {
                            if (voucherBalance > 0)
                            {
                                disVourTv.setText(voucherBalance + "书币");
                            }
                            else
                            {
                                disVourTv.setText("0书币");
                            }

                            if (!batchPayResponse.isAllowBeanVoucher())
                            {
                                disVourTagTv.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                disVourTagTv.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            // For books without voucher support, both voucher labels are greyed
                            // out with a fixed colour.
                            disVourTagTv.setVisibility(View.GONE);
                            disVourTv.setText("本书不支持书券折扣");
                            disVourLeftTv.setTextColor(Color.parseColor("#FFdfdfdf"));
                            disVourTv.setTextColor(Color.parseColor("#FFdfdfdf"));
                        }

                        banTv.setText(cornBalance + "书币");
                        payBanTv.setText(batchPayResponse.getRealPrice() + "书币");
                        // Vouchers count toward the balance when either voucher flag is set. With
                        // 30 coins, 20 vouchers and a real price of 45, allowed vouchers give 50
                        // and payState 1; disallowed vouchers give 30 and payState 2.
                        if (!batchPayResponse.isAllowVoucher())
                        {
                            availableBalance = cornBalance;
                        }
                        else
                        {
                            availableBalance = (cornBalance + voucherBalance);
                        }

                        if (batchPayResponse.isAllowBeanVoucher())
                        {
                            availableBalance = (cornBalance + voucherBalance);
                        }

                        if (availableBalance < Integer.parseInt(batchPayResponse.getRealPrice()))
                        {
                            noMoneyTv.setVisibility(View.VISIBLE);
                            payBtn.setText(R.string.no_money_str);
                            payState = 2;
                        }
                        else
                        {
                            noMoneyTv.setVisibility(View.GONE);
                            payBtn.setText("确认购买");
                            payState = 1;
                        }
                    }
                    else
                    {
                        if (selectedBatch != null)
                        {
                            switch (whereFrom)
                            {
                            case "1":
                                if ((!needPay) && (!selectedBatch.getNum().equals("本章")))
                                {
                                    chapterTv.setText("从下章开始");
                                }
                                else
                                {
                                    chapterTv.setText("从本章开始");
                                }
                                break;
                            case "2":
                                chapterTv.setText("从本章开始");
                                break;

                            default:
                                break;

                            }
                            if (selectedBatch.getNum().equals("本章") ||
                                extractDigits(selectedBatch.getNum()).equals("1"))
                            {
                                if (selectedBatch.getNum().equals("本章"))
                                {
                                    chapterNumTv.setText(selectedBatch.getNum());
                                    chapterLeftTv.setVisibility(View.INVISIBLE);
                                    chapterRightTv.setVisibility(View.INVISIBLE);
                                }
                                if (extractDigits(selectedBatch.getNum()).equals("1"))
                                {
                                    chapterNumTv.setText("本章");
                                    chapterLeftTv.setVisibility(View.INVISIBLE);
                                    chapterRightTv.setVisibility(View.INVISIBLE);
                                }
                            }
                            else
                            {
                                chapterNumTv.setText(extractDigits(selectedBatch.getNum()));
                                chapterLeftTv.setVisibility(View.VISIBLE);
                                chapterRightTv.setVisibility(View.VISIBLE);
                            }
                        }

                        totalBanTv.setText(batchPayResponse.getPrice() + "书币");
                        if ((-0.0001f < batchPayResponse.getDiscount() && batchPayResponse.getDiscount() < 0.0001f)
                            || Math.abs(batchPayResponse.getDiscount() - 1) < 0.0001f)
                        {
                            discountTv.setText("优惠折扣  (无)");
                            discountTypeTv.setVisibility(View.GONE);
                        }
                        else
                        {
                            float discount = batchPayResponse.getDiscount() * 10;
                            String discountString = new DecimalFormat("##0.0").format(discount);
                            discountTv.setText("优惠折扣  (" + discountString + "折)");

                            if (batchPayResponse.getDiscountType() != null)
                            {
                                discountTypeTv.setVisibility(View.VISIBLE);
                                discountTypeTv.setText(batchPayResponse.getDiscountType());
                            }
                        }

                        // The saving is computed the same way here, but requiredPrice keeps the
                        // value from an earlier response.
                        int des = Integer.parseInt(batchPayResponse.getPrice()) - Integer.parseInt(
                            batchPayResponse.getRealPrice());
                        disBanTv.setText("优惠" + des + "书币");
                        if (batchPayResponse.isAllowVoucher())
                        {
                            if (batchPayResponse.isAllowBeanVoucher())
                            {
                                disVourTagTv.setVisibility(View.GONE);
                            }
                            else
                            {
                                disVourTagTv.setVisibility(View.VISIBLE);
                            }

                            if (voucherBalance > 0)
                            {
                                disVourTv.setText(voucherBalance + "书币");
                            }
                            else
                            {
                                disVourTv.setText("0书币");
                            }
                        }
                        else
                        {
                            disVourTagTv.setVisibility(View.GONE);
                            disVourTv.setText("本书不支持书券折扣");
                            disVourLeftTv.setTextColor(Color.parseColor("#FFdfdfdf"));
                            disVourTv.setTextColor(Color.parseColor("#FFdfdfdf"));
                        }

                        banTv.setText(cornBalance + "书币");
                        payBanTv.setText(batchPayResponse.getRealPrice() + "书币");
                        if (!batchPayResponse.isAllowVoucher())
                        {
                            availableBalance = cornBalance;
                        }
                        else
                        {
                            availableBalance = (cornBalance + voucherBalance);
                        }

                        if (batchPayResponse.isAllowBeanVoucher())
                        {
                            availableBalance = (cornBalance + voucherBalance);
                        }

                        if (availableBalance < Integer.parseInt(batchPayResponse.getRealPrice()))
                        {
                            noMoneyTv.setVisibility(View.VISIBLE);
                            payBtn.setText(R.string.no_money_str);
                            payState = 2;
                        }
                        else
                        {
                            noMoneyTv.setVisibility(View.GONE);
                            payBtn.setText("确认购买");
                            payState = 1;
                        }
                    }

                    try
                    {
                        // A real price of "0" relabels the button "免费下载". payState keeps the value
                        // set just above, so the button still buys.
                        if (batchPayResponse.getRealPrice().equals("0"))
                        {
                            noMoneyTv.setVisibility(View.GONE);
                            payBtn.setText("免费下载");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                try
                {
                    // Whole-book mode replaces the header and hides both the auto-buy row and the
                    // tier-choice row, whatever the offers list held.
                    if (batchBuyType == 9)
                    {
                        chapterTv.setText("全本购买");
                        autoBuyLayout.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.GONE);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // The failure texts replace the price labels, and payState 3 makes the pay button
                // repeat the price request.
                payBanTv.setVisibility(View.VISIBLE);
                disVourTv.setText(voucherBalance + "书币");
                banTv.setText(cornBalance + "书币");
                totalBanTv.setText("章节总额获取失败");
                disBanTv.setText("优惠信息获取失败");
                payBanTv.setText("服务器开了一个小差，请重新获取应付金额");

                payBanTv.setTextColor(getResources().getColor(R.color.text_gray_B7));
                payBanTv.setTextSize(13.0f);

                noMoneyTv.setVisibility(View.GONE);
                payBtn.setText("重新获取");
                payState = 3;
            }
        }
    }

    final class BatchLevelTask extends
            BaseAsyncTask {
        BatchLevelTask() {
        }

        /**
         * Fetches the tier list. Any exception yields null.
         */
        private BatchResponse a()
        {
            try
            {
                ApiClient.getInstance();
                return ApiClient.getApi().getBatchLevels();
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }

            return null;
        }

        protected final Object doInBackground(Object[] args)
        {
            return a();
        }

        protected final void onPostExecute(Object result)
        {
            BatchResponse localBatchResponse = (BatchResponse) result;

            super.onPostExecute(localBatchResponse);
            // A null or failed response shows the same error labels as a failed price query and
            // sets payState 3, but no row exists for the retry to use.
            if ((localBatchResponse != null) && (localBatchResponse.isOk()))
            {
                // With a null level list no rows are built and nothing is selected; only the
                // whole-book branch at the end can still run.
                if (localBatchResponse.getLevels() != null)
                {
                    List localList1 = localBatchResponse.getLevels();

                    if (localList1.size() > 0)
                    {
                        // Levels are ordered from the smallest to the largest chapter count
                        switch (localList1.size())
                        {
                        case 0:
                            highTierChapters = 0;
                            midTierChapters = 0;
                            lowTierChapters = 0;
                            highTierDiscount = 0.0f;
                            midTierDiscount = 0.0f;
                            lowTierDiscount = 0.0f;
                            break;

                        // One tier fills only the high fields, two fill low and high, and three
                        // fill all six. A list of any other size leaves every tier field at 0.
                        case 1:
                            highTierChapters = Integer.parseInt(((BatchResponse.Batch) localList1.get(0))
                                .getNum());
                            highTierDiscount = ((BatchResponse.Batch) localList1.get(0)).getDiscount();
                            break;

                        case 2:
                            highTierChapters = Integer.parseInt(((BatchResponse.Batch) localList1.get(1))
                                .getNum());
                            lowTierChapters = Integer.parseInt(((BatchResponse.Batch) localList1.get(0))
                                .getNum());

                            highTierDiscount = ((BatchResponse.Batch) localList1.get(1)).getDiscount();
                            lowTierDiscount = ((BatchResponse.Batch) localList1.get(0)).getDiscount();
                            break;

                        case 3:
                            highTierChapters = Integer.parseInt(((BatchResponse.Batch) localList1.get(2))
                                .getNum());
                            midTierChapters = Integer.parseInt(((BatchResponse.Batch) localList1.get(1))
                                .getNum());
                            lowTierChapters = Integer.parseInt(((BatchResponse.Batch) localList1.get(0))
                                .getNum());

                            highTierDiscount = ((BatchResponse.Batch) localList1.get(2)).getDiscount();
                            midTierDiscount = ((BatchResponse.Batch) localList1.get(1)).getDiscount();
                            lowTierDiscount = ((BatchResponse.Batch) localList1.get(0)).getDiscount();
                            break;

                        default:
                            break;
                        }
                        // A tier is clickable only when more chapters remain than it holds. With
                        // remainingChapters 41 and tiers 10, 20 and 50, the first two are
                        // clickable and 50 is not.
                        for (int i = 0; i < localList1.size(); i++)
                        {
                            if (remainingChapters > Integer.parseInt(((BatchResponse.Batch) localList1
                                .get(i)).getNum()))
                            {
                                ((BatchResponse.Batch) localList1.get(i))
                                    .setCanClick(true);
                            }
                            else
                            {
                                ((BatchResponse.Batch) localList1.get(i))
                                    .setCanClick(false);
                            }
                        }

                        // Relabelling runs after the comparison above, which needs the bare
                        // number. From here on getNum() returns text such as "后20章", and callers
                        // go through extractDigits.
                        for (int i = 0; i < localList1.size(); i++)
                        {
                            ((BatchResponse.Batch) localList1.get(i))
                                .setNum("后" + ((BatchResponse.Batch) localList1.get(i)).getNum() +
                                    "章");
                        }

                    }

                    // Prepend the current chapter and append all remaining chapters
                    BatchResponse.Batch localBatch1 = new BatchResponse.Batch();

                    // The "本章" row is always clickable, has discount 0 and is inserted at index 0,
                    // which moves the tiers to indexes 1 onward.
                    localBatch1.setDiscount(0.0f);
                    localBatch1.setNum("本章");


                    localBatch1.setCanClick(true);
                    // The response's own list is modified in place, so it must support add.
                    localList1.add(0, localBatch1);

                    BatchResponse.Batch localBatch2 = new BatchResponse.Batch();
                    // i2 equals remainingChapters. With tiers 10, 20 and 50, i2 60 gets the high
                    // discount, 41 the middle, 15 and 10 the low, and 50 the high; values below
                    // 10, or exactly 20, leave the discount unset.
                    int i2 = totalChapters - startChapterNumber;
                    if (i2 <= highTierChapters)
                    {
                        if ((i2 <= midTierChapters) || (highTierChapters <= i2))
                        {
                            if ((i2 <= lowTierChapters) || (midTierChapters <= i2))
                            {
                                if (i2 == highTierChapters)
                                {
                                    localBatch2.setDiscount(highTierDiscount);
                                }
                                else if (i2 == lowTierChapters)
                                {
                                    localBatch2.setDiscount(lowTierDiscount);
                                }
                            }
                            else
                            {
                                localBatch2.setDiscount(lowTierDiscount);
                            }
                        }
                        else
                        {
                            localBatch2.setDiscount(midTierDiscount);
                        }
                    }
                    else
                    {
                        localBatch2.setDiscount(highTierDiscount);
                    }

                    localBatch2.setCanClick(true);
                    // With no chapters left the row still reads "剩余1章", so its digits give 1
                    // rather than 0 or a negative count.
                    if (i2 > 0)
                    {
                        localBatch2.setNum("剩余" + i2 + "章");
                    }
                    else
                    {
                        localBatch2.setNum("剩余1章");
                    }
                    localList1.add(localBatch2);

                    // The adapter gets the full row list: "本章", the tiers, then the "剩余" row, so
                    // index last is always the "剩余" row.
                    chapterAdapter.setItems(localList1);

                    chapterAdapter.notifyDataSetChanged();

                    // The index saved by onItemClick decides the default row, and -1 means the
                    // reader has never picked one.
                    int pos = SharedPreferencesUtil.get(BookBatchBuyActivity.this,
                        "new_batch_choonse_chatper_position", -1);
                    int last = localList1.size() - 1;
                    if (pos < 0)
                    {
                        switch (whereFrom)
                        {
                        case "1":
                            if (needPay)
                            {
                                chapterTv.setText("从本章开始");
                            }
                            else
                            {
                                chapterTv.setText("从下章开始");
                            }
                            // With at least 10 chapters remaining, the first tier row at index 1
                            // is preselected; otherwise the "剩余" row at index last is.
                            if (remainingChapters >= 10)
                            {
                                chapterAdapter.setSelectedIndex(1);
                                selectedPosition = 1;
                                selectedBatch = ((BatchResponse.Batch) chapterAdapter.getItem(1));
                                if ((account == null) || (account.getToken() == null) || (bookId == null) ||
                                    (tocId == null) ||
                                    (batchBuyType == 9))
                                    break;
                                new BatchPriceTask(BookBatchBuyActivity.this)
                                    .start(new String[]{account.getToken(), bookId, tocId,
                                        currentChapterOrder + getString(R.string.no_obj_str),
                                        extractDigits(((BatchResponse.Batch) chapterAdapter
                                            .getItem(1)).getNum())});
                            }
                            else
                            {
                                selectedPosition = last;
                                chapterAdapter.setSelectedIndex(selectedPosition);
                                selectedBatch = ((BatchResponse.Batch) chapterAdapter
                                    .getItem(selectedPosition));

                                if ((account == null) || (account.getToken() == null) || (bookId == null) ||
                                    (tocId == null) ||
                                    (batchBuyType == 9))
                                    break;
                                new BatchPriceTask(BookBatchBuyActivity.this)
                                    .start(new String[]{account.getToken(), bookId, tocId,
                                        currentChapterOrder + getString(R.string.no_obj_str),
                                        extractDigits(((BatchResponse.Batch) chapterAdapter
                                            .getItem(selectedPosition)).getNum())});
                            }
                            break;
                        case "2":
                            // With whereFrom "2" the "本章" row is preselected and priced as a
                            // single chapter.
                            chapterAdapter.setSelectedIndex(0);
                            selectedBatch = ((BatchResponse.Batch) chapterAdapter.getItem(0));
                            if ((selectedBatch.getNum().equals("本章")) && (account != null) &&
                                (account.getToken() != null) && (bookId != null) && (tocId != null) &&
                                (batchBuyType != 9))
                            {
                                new BatchPriceTask(BookBatchBuyActivity.this)
                                    .start(new String[]{account.getToken(), bookId, tocId,
                                        currentChapterOrder + getString(R.string.no_obj_str), "1"});
                                selectedPosition = 0;
                            }
                            break;
                        default:
                            break;
                        }

                    }
                    else if (remainingChapters < 100)
                    {
                        // Once a row has been saved but fewer than 100 chapters remain, the "剩余"
                        // row is selected instead of the saved one. With 41 remaining, for
                        // example, the sheet opens on "剩余41章".
                        selectedBatch = ((BatchResponse.Batch) chapterAdapter.getItem(last));
                        chapterAdapter.setSelectedIndex(last);
                        if (!selectedBatch.getNum().equals("本章"))
                        {
                            if ((account != null) && (account.getToken() != null) && (bookId != null) &&
                                (tocId != null) &&
                                (batchBuyType != 9))
                            {
                                new BatchPriceTask(BookBatchBuyActivity.this)
                                    .start(new String[]{account.getToken(), bookId, tocId,
                                        currentChapterOrder + getString(R.string.no_obj_str),
                                        extractDigits(((BatchResponse.Batch) chapterAdapter.getItem(last))
                                            .getNum())});
                                selectedPosition = last;
                            }
                        }
                        else if ((account != null) && (account.getToken() != null) && (bookId != null) &&
                            (tocId != null) && (batchBuyType != 9))
                        {
                            new BatchPriceTask(BookBatchBuyActivity.this)
                                .start(new String[]{account.getToken(), bookId, tocId,
                                    currentChapterOrder + getString(R.string.no_obj_str), "1"});
                            selectedPosition = 0;
                        }
                    }
                    else
                    {
                        // With 100 or more remaining the saved index is reused directly. It must
                        // still be inside the new list, which holds the tiers plus two rows.
                        chapterAdapter.setSelectedIndex(pos);
                        selectedBatch = ((BatchResponse.Batch) chapterAdapter.getItem(pos));
                        if (!selectedBatch.getNum().equals("本章"))
                        {
                            if ((account != null) && (account.getToken() != null) && (bookId != null) &&
                                (tocId != null))
                            {
                                new BatchPriceTask(BookBatchBuyActivity.this)
                                    .start(new String[]{account.getToken(), bookId, tocId,
                                        currentChapterOrder + getString(R.string.no_obj_str),
                                        extractDigits(((BatchResponse.Batch) chapterAdapter.getItem(pos))
                                            .getNum())});
                                selectedPosition = pos;
                            }
                        }
                        else if ((account != null) && (account.getToken() != null) && (bookId != null) &&
                            (tocId != null) && (batchBuyType != 9))
                        {
                            new BatchPriceTask(BookBatchBuyActivity.this)
                                .start(new String[]{account.getToken(), bookId, tocId,
                                    currentChapterOrder + getString(R.string.no_obj_str), "1"});
                            selectedPosition = 0;
                        }
                    }
                }

                // In whole-book mode the price is requested from order "1" for
                // reader.getChapterCount() + 2 chapters; a reader reporting 48 chapters sends 50.
                // The tier choice is hidden.
                if (batchBuyType == 9)
                {
                    if ((account != null) && (account.getToken() != null) && (bookId != null) &&
                        (tocId != null))
                    {
                        Reader reader = ZSReaderSDK.get().getReader();
                        new BatchPriceTask(BookBatchBuyActivity.this)
                            .start(new String[]{account.getToken(), bookId, tocId, "1",
                                reader.getChapterCount() + 2 + ""});
                    }
                    chapterTv.setText("全本购买");
                    moreLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                // Same failure display as in BatchPriceTask; payState 3 lets the pay button retry
                // once a row is selected.
                payBanTv.setVisibility(View.VISIBLE);
                disVourTv.setText(voucherBalance + "书币");
                banTv.setText(cornBalance + "书币");
                totalBanTv.setText("章节总额获取失败");
                disBanTv.setText("优惠信息获取失败");
                payBanTv.setText("服务器开了一个小差，请重新获取应付金额");

                payBanTv.setTextColor(getResources().getColor(R.color.text_gray_B7));
                payBanTv.setTextSize(13.0f);

                payBtn.setText("重新获取");
                noMoneyTv.setVisibility(View.GONE);
                payState = 3;
            }
        }
    }

    final class BookPriceTask extends
            BaseAsyncTask
    {
        /**
         * Looks up the book's price information by bookId. Only IOException is caught here, so
         * other exceptions are not turned into null.
         */
        private BookPriceInfo a(String... params)
        {
            try
            {
                ApiClient.getInstance();
                return ApiClient.getApi().getBookPriceInfo(params[0]);
            }
            catch (IOException localIOException)
            {
                localIOException.printStackTrace();
            }

            return null;
        }

        protected final Object doInBackground(Object[] paramArrayOfObject)
        {
            return a((String[]) paramArrayOfObject);
        }

        protected final void onPostExecute(Object paramObject)
        {
            BookPriceInfo localBookPriceInfo = (BookPriceInfo) paramObject;
            super.onPostExecute(localBookPriceInfo);
            // The result is ignored if the activity is already finishing, or when the book's price
            // info has no discount block.
            if (!BookBatchBuyActivity.this.isFinishing() && (localBookPriceInfo != null) && (localBookPriceInfo.isOk()) &&
                (localBookPriceInfo.getDoc().getDiscount() != null))
            {
                String discountText = localBookPriceInfo.getDoc().getDiscount().getDiscountText();
                // Only a true flag is stored under book_discount_text. The text itself goes to the
                // field and to the adapter.
                SharedPreferencesUtil.put(BookBatchBuyActivity.this, "book_discount_text", true);
                BookBatchBuyActivity.this.discountText = discountText;
                BookBatchBuyActivity.this.chapterAdapter.setDiscountText(BookBatchBuyActivity.this.discountText);
            }
        }
    }
}
