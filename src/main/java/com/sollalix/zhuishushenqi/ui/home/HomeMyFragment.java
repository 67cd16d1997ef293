/*
 * Drives the "mine" home tab: it shows the signed-in user's profile, VIP state, coin and voucher
 * balances, and handles taps for recharge, code exchange, history, shelf sort order, auto-buy and
 * logout. Lifecycle callbacks and bus subscribers keep the shared token field current and start
 * UserInfoTask and BalanceTask, which run their request off the main thread and then write into
 * the fragment's views and preferences. Bus registration happens in onCreate, before any view
 * exists, so subscribers guard on rootView or on view fields being non-null. Some events only set
 * needsRefresh, which is consumed the next time the tab becomes visible.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.AccountUpdatedEvent;
import com.sollalix.zhuishushenqi.event.AutoBuyEvent;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.BindPhoneSuccessEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.CartoonBatchBuyFreeEvent;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.LogoutEvent;
import com.sollalix.zhuishushenqi.event.OpenMonthSucEvent;
import com.sollalix.zhuishushenqi.event.PayResultEvent;
import com.sollalix.zhuishushenqi.event.SignSuccessEvent;
import com.sollalix.zhuishushenqi.event.UserInfoChangedEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ConvertTicketDate;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.CircularSmartImageView;
import com.sollalix.zhuishushenqi.ui.SingleChoiceDialog;
import com.sollalix.zhuishushenqi.newbookhelp.MyBookHelpActivity;
import com.sollalix.zhuishushenqi.ui.user.H5ActionbarWebViewActivity;
import com.sollalix.zhuishushenqi.ui.user.ModifyUserInfoActivity;
import com.sollalix.zhuishushenqi.ui.user.PayAccountActivity;
import com.sollalix.zhuishushenqi.ui.user.ReadHistoryActivity;
import com.sollalix.zhuishushenqi.ui.user.UserUGCBookListActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.MonthlyPayHelper;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.widget.dialog.CustomDialog;

import uk.me.lewisdeane.ldialogs.f;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the click listener for the name label, the exchange dialog's confirm and clear buttons,
 * and the logout button, dispatching on view id.
 */
public class HomeMyFragment extends HomeFragment implements OnClickListener
{
    /**
     * Index into sortOptions, read from the "key_shelf_sort" preference with default 1, and passed
     * to the sort dialog as its preselected choice.
     */
    int sortIndex;
    String[] sortOptions;
    TextView sortValueText;
    private View rootView;

    /**
     * Mirrors the "auto_buy_chapter" preference, which defaults to true when it has never been
     * stored.
     */
    private boolean autoBuyEnabled;
    /**
     * Set by balance-affecting events and cleared in setUserVisibleHint once a balance reload has
     * been started.
     */
    private boolean needsRefresh;
    ImageView autoBuyButton;
    /**
     * Toggles the clear icon of the exchange-code box: visible while the box holds text, gone when
     * it is emptied.
     */
    TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {
            // The convert* fields stay null until the exchange dialog has been opened once, so the
            // check keeps this callback from touching missing views.
            if (convertCodeEdit != null)
            {
                if (!TextUtils.isEmpty(convertCodeEdit.getText()))
                {
                    if (convertCancelImage.getVisibility() != View.VISIBLE)
                    {
                        convertCancelImage.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    convertCancelImage.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {
        }

        @Override
        public void afterTextChanged(Editable arg0)
        {
        }
    };

    private LinearLayout vipLoginLayout;
    private TextView unloginVipText;
    private TextView protectText;
    private TextView protectedText;
    private TextView monthlyOpenText;
    private TextView monthlyStatusText;

    // 用户信息填写部分
    private TextView coinText;
    private TextView voucherText;
    private TextView nameText;
    private RelativeLayout accountContent;
    /**
     * Session token; null means logged out, and every network task is started with it as its only
     * parameter.
     */
    String token;
    /**
     * Captured in onCreateView; the tasks and click handlers use it as their Context or Activity.
     */
    Activity activity;
    private TextView unloginHeadText;
    private CircularSmartImageView portraitImage;
    private Button logoutButton;
    /**
     * Filled from the server in UserInfoTask and handed, as milliseconds, to the profile editor.
     */
    Date nicknameUpdated;

    public static HomeMyFragment newInstance()
    {
        return new HomeMyFragment();
    }

    /**
     * Looks up every view of the inflated layout, restores the auto-buy icon and the sort label
     * from preferences, and wires the click handlers. ConvertTask calls it again after a
     * successful exchange, which re-reads those preferences and replaces the listeners.
     */
    private void bindViews(View view)
    {
        portraitImage = (CircularSmartImageView) view.findViewById(R.id.portrait);
        nameText = (TextView) view.findViewById(R.id.tv_user_info_name);
        monthlyStatusText = (TextView) view.findViewById(R.id.user_monthly_status_text);
        vipLoginLayout = (LinearLayout) view.findViewById(R.id.ll_user_info_vip_login);
        unloginVipText = (TextView) view.findViewById(R.id.tv_user_info_vip_unlogin);
        autoBuyButton = (ImageView) view.findViewById(R.id.reader_option_auto_buy);
        // Default true: a fresh install shows auto-buy as checked.
        autoBuyEnabled = SharedPreferencesUtil.get(getActivity(), "auto_buy_chapter", true);
        autoBuyButton.setImageResource(autoBuyEnabled ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
        unloginHeadText = (TextView) view.findViewById(R.id.tv_user_info_head_unlogin);
        accountContent = (RelativeLayout) view.findViewById(R.id.rl_user_account_content);
        // 登录用户信息部分
        view.findViewById(R.id.rl_protect);
        coinText = (TextView) view.findViewById(R.id.tv_user_coin);
        voucherText = (TextView) view.findViewById(R.id.tv_user_voucher);
        protectText = (TextView) view.findViewById(R.id.tv_user_protect);
        protectedText = (TextView) view.findViewById(R.id.tv_user_protected);
        sortIndex = SharedPreferencesUtil.get(getActivity(), "key_shelf_sort", 1);
        sortOptions = getResources().getStringArray(R.array.settings_shelf_sort);
        // The stored index is used directly, so it must lie within the settings_shelf_sort array;
        // with the default 1 the label shows the second entry.
        String defaultSorting = sortOptions[sortIndex];
        sortValueText = (TextView) view.findViewById(R.id.settings_shelf_sort_value);
        sortValueText.setText(defaultSorting);
        logoutButton = (Button) view.findViewById(R.id.bt_user_logout);

        accountContent = (RelativeLayout) view.findViewById(R.id.rl_user_account_content);

        unloginHeadText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                AppManager.goIntoLoginActivity(activity, true);

            }
        });
        // 用户信息部分----
        nameText.setOnClickListener(this);
        accountContent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Before user info has loaded, nicknameUpdated is null; it falls back to Date(0),
                // so the editor receives 0 ms.
                if (nicknameUpdated == null)
                {
                    nicknameUpdated = new Date(0L);
                }
                startActivity(ModifyUserInfoActivity.createIntent(activity, nicknameUpdated.getTime()));
            }
        });
        view.findViewById(R.id.user_account).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Logged-out users get no response from this tap because there is no token to pass
                // on.
                if (token != null)
                {
                    startActivity(PayAccountActivity.createIntent(activity, token));
                }
            }
        });
        view.findViewById(R.id.user_convert_ticket).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // 弹出兑换框
                View dialogView = View.inflate(activity, R.layout.convert_dialog, null);
                // Each tap inflates a new dialog and rebinds every convert* field, so ConvertTask
                // and the text watcher always act on the most recently opened dialog.
                convertInfoText = (TextView) dialogView.findViewById(R.id.tv_user_convert_info);
                convertEnterText = (TextView) dialogView.findViewById(R.id.tv_convert_enter);
                convertErrorText = (TextView) dialogView.findViewById(R.id.tv_convert_error);
                convertCodeEdit = (EditText) dialogView.findViewById(R.id.et_convert_code);
                convertCancelImage = (ImageView) dialogView.findViewById(R.id.iv_convert_cancel);
                convertSuccessPanel = (LinearLayout) dialogView.findViewById(R.id.ll_user_convert_success);
                convertPanel = (LinearLayout) dialogView.findViewById(R.id.ll_user_convert);
                // The input panel is shown and the success panel hidden, so every new dialog opens
                // in its input state.
                convertPanel.setVisibility(View.VISIBLE);
                convertSuccessPanel.setVisibility(View.GONE);
                convertCodeEdit.addTextChangedListener(textWatcher);
                convertEnterText.setOnClickListener(HomeMyFragment.this);
                convertCancelImage.setOnClickListener(HomeMyFragment.this);
                convertDialog = new CustomDialog.Builder(activity).setContentView(dialogView).applyStyle().create();
                convertDialog.show();
            }
        });
        view.findViewById(R.id.user_read_history).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                startActivity(new Intent(activity, ReadHistoryActivity.class));
            }
        });
        view.findViewById(R.id.user_account_charge).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ZSReaderSDK.get().charge(activity);
            }

        });
        monthlyOpenText = (TextView) view.findViewById(R.id.user_monthly_open_text);
        monthlyOpenText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                new MonthlyPayHelper(activity).pay("mine");
            }

        });
        autoBuyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The icon follows through onAutoBuyEvent.
                autoBuyEnabled = !SharedPreferencesUtil.get(getActivity(), "auto_buy_chapter", true);
                // The new value is the negation of the stored preference, not of the field, so the
                // toggle flips whatever is persisted at the time of the tap; posting the event
                // lets other subscribers react too.
                SharedPreferencesUtil.put(getActivity(), "auto_buy_chapter", autoBuyEnabled);
                BusProvider.getInstance().post(new AutoBuyEvent(autoBuyEnabled));
            }
        });
        view.findViewById(R.id.user_monthly_block).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(activity, H5ActionbarWebViewActivity.class).putExtra("extra_title", "VIP专区"));
            }
        });
        view.findViewById(R.id.book_shelf_order).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current sortIndex is the preselected row; handling of the selection is left
                // to ShelfSortListener, which receives this fragment.
                new SingleChoiceDialog(getActivity(), "", sortOptions, sortIndex, new ShelfSortListener(HomeMyFragment.this)).create().show();
            }
        });
        view.findViewById(R.id.user_ugc_block).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(activity, UserUGCBookListActivity.class));
            }
        });
        view.findViewById(R.id.user_book_help).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(activity, MyBookHelpActivity.class));
            }
        });
    }

    /**
     * Resets the header to its logged-out look and zeroes both balance labels; used when no token
     * exists at view creation and on LogoutEvent.
     */
    private void showLoggedOut()
    {
        nameText.setText("未登录");
        unloginHeadText.setVisibility(View.VISIBLE);
        portraitImage.setVisibility(View.GONE);
        accountContent.setVisibility(View.GONE);
        vipLoginLayout.setVisibility(View.GONE);
        unloginVipText.setVisibility(View.VISIBLE);

        logoutButton.setVisibility(View.GONE);
        coinText.setText("0");
        voucherText.setText("0");
    }

    /**
     * With a token, profile and balance are requested as two separate tasks; without one, the
     * logged-out layout is applied directly.
     */
    private void refreshUserData()
    {
        if (token != null)
        {
            new UserInfoTask(activity).start(new String[] { token });
            new BalanceTask(activity).start(new String[] { token });
        }
        else
        {
            showLoggedOut();
        }
    }

    @Override
    protected final void lazyLoad()
    {
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
            }
        }, 500);
    }

    @Override
    public final String getPageName()
    {
        return "home_mime";
    }

    /**
     * Only the profile is reloaded; the monthly expiry line it shows reads
     * "user_account_monthly_time", which the balance tasks write.
     */
    @Subscribe
    public void getMonthResult(OpenMonthSucEvent event)
    {
        // 刷新个人用户数据
        if (rootView != null && !TextUtils.isEmpty(token))
        {
            new UserInfoTask(activity).start(new String[] { token });
        }
    }

    /**
     * Event-driven so that the icon follows the toggle whether it was changed here or by another
     * subscriber posting the same event.
     */
    @Subscribe
    public void onAutoBuyEvent(AutoBuyEvent event)
    {
        if (autoBuyButton != null)
            autoBuyButton.setImageResource(event.isAutoBuy() ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
    }

    /**
     * Deferred: the balance is reloaded in setUserVisibleHint the next time the tab becomes
     * visible.
     */
    @Subscribe
    public void onBalanceChangeEvent(BalanceChangeEvent event)
    {
        needsRefresh = true;
    }

    /**
     * Swaps the protection labels to the bound state without a server round trip; the null checks
     * cover events that arrive before bindViews.
     */
    @Subscribe
    public void onBindPhoneEvent(BindPhoneSuccessEvent event)
    {
        if (event != null)
        {
            if (protectText != null && protectedText != null)
            {
                protectText.setVisibility(View.GONE);
                protectedText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe
    public void onCartoonBatchBuyFreeEvent(CartoonBatchBuyFreeEvent event)
    {
        needsRefresh = true;
    }

    /**
     * Ids are compared in an if/else chain; the name, exchange and clear ids are wired in
     * bindViews and the dialog handler, the logout id in UserInfoTask.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.tv_convert_enter)
        {
            // String.valueOf never returns null here, so the null test below never fails; an empty
            // box ends the tap with a toast.
            String code = String.valueOf(convertCodeEdit.getText());
            Account account = AppUtil.getAccount();
            if (account != null && code != null)
            {
                if (TextUtils.isEmpty(code))
                {
                    AppManager.showToast(activity, "兑换码不能为空");
                    return;
                }
                // Parameter order is token, user id, code, platform;
                // ConvertTask.doTaskInBackground depends on these positions.
                new ConvertTask(activity, "兑换中...").start(new String[] { account.getToken(), account.getUser().getId(), code, "Android" });
            }
        }
        else if (id == R.id.iv_convert_cancel)
        {
            // 清空
            if (convertCodeEdit != null)
            {
                convertCodeEdit.setText("");
                convertCancelImage.setVisibility(View.GONE);
            }
        }
        else if (id == R.id.tv_user_info_name)
        {
            // Hidden gesture: five taps on the name, each within 1500 ms of the previous one, show
            // the SDK version in a long toast.
            LogUtil.debug("myfragment", "lastClickedTime:" + lastClickTime);
            long curTime = System.currentTimeMillis();
            LogUtil.debug("myfragment", "clickedCount-start:" + clickCount);
            int interval = (int) (curTime - lastClickTime);
            LogUtil.debug("myfragment", "interval::" + interval);
            // A pause longer than 1500 ms restarts counting, so that tap is treated as the first.
            // For example, taps at 0, 800, 1600, 2400 and 3200 ms reach a count of 5 on the last
            // one.
            if (interval > 1500)
            {
                clickCount = 0;
            }
            // The first tap of a run only records its time; the else branch counts the later taps.
            if (clickCount == 0)
            {
                clickCount++;
                lastClickTime = curTime;
            }
            else
            {
                if (interval <= 1500)
                {
                    clickCount++;
                    lastClickTime = curTime;
                }
                else
                {
                    LogUtil.debug("myfragment", "重新开始");
                    clickCount = 0;
                    lastClickTime = 0;
                }
                // The count is checked after it has been incremented, so the fifth tap triggers
                // the toast; counter and time then reset for a new run.
                if (clickCount == 5)
                {
                    AppManager.showLongToast(getActivity(), "当前版本号:" + ZSReaderSDK.getSDKVersion());
                    clickCount = 0;
                    lastClickTime = 0;
                }
            }
            LogUtil.debug("myfragment", "clickedCount-end:" + clickCount);
        }
        else if (id == R.id.bt_user_logout)
        {
            // Confirming in the dialog calls AppUtil.logout and closes it; the cancel button has
            // no listener.
            f dialog = new f(getActivity());
            dialog.a(R.string.user_logout_dialog);
            dialog.b(R.string.user_logout_dialog_tips);
            dialog.b(R.string.cancel, null);
            dialog.a(R.string.user_logout, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    AppUtil.logout(getActivity(), true);
                    dialog.dismiss();
                }
            });
            // Showing a dialog for an activity that is finishing is avoided by this check.
            if (!getActivity().isFinishing())
            {
                dialog.a().show();
            }
        }
    }

    /**
     * The token is read before registering, so subscribers that fire immediately see the current
     * login state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (AppUtil.isLoggedIn())
        {
            token = AppUtil.getAccount().getToken();
        }

        // Registered here and unregistered in onDestroy, so events are received while no view
        // exists; this is why the handlers check rootView.
        BusProvider.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_home_mine, container, false);
        activity = getActivity();
        // bindViews must run before refreshUserData, because both the logged-out path and the
        // tasks write into the bound views.
        bindViews(rootView);
        refreshUserData();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * The rootView check means a login that happens before the view is created updates nothing
     * here; onCreateView then calls refreshUserData using the token read in onCreate.
     */
    @Subscribe
    public void onLoginSucess(LoginEvent loginEvent)
    {
        if (AppUtil.isLoggedIn() && rootView != null)
        {
            token = AppUtil.getAccount().getToken();
            refreshUserData();
        }
    }

    /**
     * Clears the token before redrawing, so token-guarded handlers stop starting tasks after
     * logout.
     */
    @Subscribe
    public void onLogout(LogoutEvent logoutEvent)
    {
        token = null;
        showLoggedOut();
    }

    /**
     * Only successful payments reload the balance, and only once the view exists.
     */
    @Subscribe
    public void onPayFinish(PayResultEvent event)
    {
        if (rootView == null || !event.isSuccess())
        {
            return;
        }
        new BalanceTask(activity).start(new String[] { token });
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Subscribe
    public void onSignSuccess(SignSuccessEvent signSuccessEvent)
    {
        needsRefresh = true;
    }

    /**
     * Profile changes made elsewhere trigger a reload with the current token; without a view or
     * token there is nothing to refresh.
     */
    @Subscribe
    public void onUserInfoChangedEvent(UserInfoChangedEvent event)
    {
        if (rootView == null || TextUtils.isEmpty(token))
            return;
        new UserInfoTask(activity).start(new String[] { token });
    }

    /**
     * Consumes needsRefresh: the first time the tab is shown after a balance event, a single
     * BalanceTask runs and the flag is cleared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null && !TextUtils.isEmpty(token))
            if (isVisibleToUser)
            {
                if (needsRefresh)
                {
                    needsRefresh = false;
                    new BalanceTask(activity).start(new String[] { token });
                }
            }
    }

    /**
     * Views of the exchange dialog, rebound on each open; they stay null until the dialog has been
     * shown once.
     */
    TextView convertEnterText;
    TextView convertErrorText;
    EditText convertCodeEdit;
    ImageView convertCancelImage;
    CustomDialog convertDialog;
    LinearLayout convertPanel;
    LinearLayout convertSuccessPanel;
    TextView convertInfoText;
    /**
     * State for the five-tap version gesture on the name label.
     */
    private long lastClickTime;
    private int clickCount;

    /**
     * Sends the exchange code through LoadingTask and updates the open exchange dialog with the
     * outcome.
     */
    final class ConvertTask extends LoadingTask
    {

        private HomeMyFragment fragment;

        public ConvertTask(Activity activity, String hintMessage)
        {
            super(activity, hintMessage);
            fragment = HomeMyFragment.this;
        }

        /**
         * Outcomes: success swaps the dialog to its success panel and refreshes assets; a server
         * error shows getErr in a toast and in the error label; a null result means the request
         * itself failed. Every view write is inside the try, so a failure is only printed.
         */
        @Override
        public final void doStuffWithResult(Object result)
        {
            ConvertTicketDate convertTicketDate = (ConvertTicketDate) result;
            try
            {
                if (convertTicketDate != null)
                {
                    if (convertTicketDate.isOk())
                    {
                        AppManager.showToast(fragment.activity, "兑换成功");
                        UmengEvents.recordExchangeCenterEvent(fragment.activity, "我的页面兑换成功次数");
                        fragment.convertErrorText.setVisibility(View.VISIBLE);
                        fragment.convertErrorText.setText("兑换成功");
                        fragment.convertPanel.setVisibility(View.GONE);
                        fragment.convertSuccessPanel.setVisibility(View.VISIBLE);
                        // The success text is a fixed prefix followed by the server's code info.
                        String codeInfo = convertTicketDate.getCodeInfo().getInfo();
                        fragment.convertInfoText.setText("已成功兑换" + codeInfo);
                        // 更新资产
                        new BalanceProgressTask(fragment.activity, "正在更新资产信息...").start(new String[] { AppUtil.getAccount().getToken() });
                        // The layout is rebound after the balance refresh has been started; this
                        // re-reads the stored auto-buy and sort preferences and reattaches the
                        // listeners.
                        if (fragment.rootView != null)
                        {
                            fragment.bindViews(fragment.rootView);
                        }
                    }
                    else
                    {
                        if (convertTicketDate != null)
                        {
                            AppManager.showToast(fragment.activity, convertTicketDate.getErr());
                            fragment.convertErrorText.setVisibility(View.VISIBLE);
                            fragment.convertErrorText.setText(convertTicketDate.getErr());
                        }
                    }
                }
                else
                {
                    AppManager.showToast(fragment.activity, "兑换失败，请检查网路后重试");
                    fragment.convertErrorText.setVisibility(View.VISIBLE);
                    fragment.convertErrorText.setText("兑换失败");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Any exception thrown by convertTicket reaches LoadingTask; this method catches nothing.
         */
        @Override
        public final Object doTaskInBackground(Object[] params)
        {
            String[] inParams = (String[]) params;
            // Params are, in order, token, user id, exchange code and platform, matching the array
            // built in onClick. convertTicket takes the code second (token, sn, flag, platform).
            return ApiClient.getInstance().getApi().convertTicket(inParams[0], inParams[2], inParams[1], inParams[3]);
        }

    }

    /**
     * Loads the profile and switches the header into its logged-in layout, with the locally cached
     * profile as fallback when the request returns nothing.
     */
    final class UserInfoTask extends BaseAsyncTask
    {
        private HomeMyFragment fragment;

        public UserInfoTask(Context context)
        {
            super(context);
            fragment = HomeMyFragment.this;
        }

        /**
         * An IOException is printed and turned into null, which onPostExecute handles as "load
         * failed".
         */
        private UserInfo fetchUserInfo(String... params)
        {
            try
            {
                return ApiClient.getInstance().getApi().getUserInfo(params[0]);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            return fetchUserInfo((String[]) params);
        }

        /**
         * The logged-in layout is applied before the result is checked, so even a failed load
         * leaves the header in that layout. The logout button gets its listener only here, which
         * means it routes to onClick only after a profile load has completed.
         */
        @Override
        protected final void onPostExecute(Object result)
        {
            UserInfo userInfo = (UserInfo) result;
            super.onPostExecute(userInfo);
            // 显示已登录状态
            fragment.unloginHeadText.setVisibility(View.GONE);
            fragment.portraitImage.setVisibility(View.VISIBLE);
            fragment.accountContent.setVisibility(View.VISIBLE);
            fragment.unloginVipText.setVisibility(View.GONE);
            fragment.vipLoginLayout.setVisibility(View.VISIBLE);
            fragment.logoutButton.setVisibility(View.VISIBLE);
            fragment.logoutButton.setOnClickListener(fragment);
            // 设置用户信息
            if (userInfo != null)
            {
                // Only an OK response updates the views, the cache and the local account; a
                // response that is not OK changes nothing visible beyond the layout switch.
                if (userInfo.isOk())
                {
                    try
                    {
                        // 保护信息
                        if (userInfo.getMobile() != 0L)
                        {
                            fragment.protectText.setVisibility(View.GONE);
                            fragment.protectedText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            fragment.protectText.setVisibility(View.VISIBLE);
                            fragment.protectedText.setVisibility(View.GONE);
                        }

                        // A positive remaining-day count selects the renew wording; zero or less
                        // selects the subscribe wording with a promotional line.
                        int day = userInfo.getLastDay();
                        String iconPath = userInfo.getScaleAvatar(2);
                        if (day > 0)
                        {
                            fragment.monthlyOpenText.setText("续费");
                            long time = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly_time", 0l);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // The stored expiry is read as seconds and multiplied by 1000 for
                            // SimpleDateFormat; for example 60 becomes 60000 ms. It is formatted
                            // as yyyy-MM-dd with the default locale and time zone.
                            String dateFormat = sdf.format(new Long((long) time * 1000));
                            fragment.monthlyStatusText.setText(dateFormat + "到期");
                        }
                        else
                        {
                            fragment.monthlyOpenText.setText("开通");
                            fragment.monthlyStatusText.setText("开通VIP，10万好书免费畅读");
                        }

                        // The scaled avatar URL from getScaleAvatar(2) is used, with
                        // avatar_default as the fallback image.
                        fragment.portraitImage.setImageUrl(iconPath, R.drawable.avatar_default);
                        fragment.nameText.setText(userInfo.getNickname());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // 保存到应用缓存
                    ZSReaderSDK.get().saveObject(userInfo, "savedObject_userinfo");

                    // 同步帐号信息
                    fragment.nicknameUpdated = userInfo.getNicknameUpdated();
                    // 并保存到本地
                    Account account = AppUtil.getAccount();
                    // With no stored account, the cache and nicknameUpdated are still updated but
                    // no account data is saved or announced.
                    if (account != null)
                    {
                        // Local account fields are overwritten with server values. Gender is
                        // copied only when the server sends one; otherwise the locally stored
                        // gender stays.
                        User user = account.getUser();
                        // 可能更新这些字段
                        user.setNickname(userInfo.getNickname());

                        user.setAvatar(userInfo.getAvatar());
                        user.setLv(userInfo.getLv());
                        user.setMobile(userInfo.getMobile());

                        if (!com.handmark2.pulltorefresh.library.internal.e.r(userInfo.getGender()))
                            user.setGender(userInfo.getGender());

                        try
                        {
                            ZSReaderSDK.get().saveAccountToLocal(account);
                            BusProvider.getInstance().post(new AccountUpdatedEvent());
                        }
                        catch (Exception ignored)
                        {
                        }
                    }
                }
                else
                {
                    // A TOKEN_INVALID code signs the user out via logoutQuietly; other error codes
                    // are ignored.
                    if ("TOKEN_INVALID".equals(userInfo.getCode()))
                    {
                        AppUtil.logoutQuietly(fragment.activity);
                    }
                }
            }
            else
            {
                // A null result (network or parsing failure) shows a toast and then fills the
                // views from the profile saved by the last successful load; nothing in this branch
                // writes to the account or the cache.
                AppManager.showToast(fragment.activity, "载入失败");
                // 获取之前缓存的用户信息
                UserInfo userInfo2 = (UserInfo) ZSReaderSDK.get().readObject("savedObject_userinfo");
                // Mirrors the success branch's view updates, including the monthly expiry read
                // from preferences; on first use there is no cache and the views keep their
                // previous content.
                if (userInfo2 != null)
                {
                    try
                    {
                        // 保护信息
                        if (userInfo2.getMobile() != 0L)
                        {
                            fragment.protectText.setVisibility(View.GONE);
                            fragment.protectedText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            fragment.protectText.setVisibility(View.VISIBLE);
                            fragment.protectedText.setVisibility(View.GONE);
                        }

                        int day = userInfo2.getLastDay();
                        String iconPath = userInfo2.getScaleAvatar(2);
                        if (day > 0)
                        {
                            fragment.monthlyOpenText.setText("续费");
                            long time = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly_time", 0l);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String dateFormat = sdf.format(new Long((long) time * 1000));
                            fragment.monthlyStatusText.setText(dateFormat + "到期");
                        }
                        else
                        {
                            fragment.monthlyOpenText.setText("开通");
                            fragment.monthlyStatusText.setText("开通VIP，10万好书免费畅读");
                        }

                        fragment.portraitImage.setImageUrl(iconPath, R.drawable.avatar_default);
                        fragment.nameText.setText(userInfo2.getNickname());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same balance request and handling as BalanceTask, but built on LoadingTask with a hint
     * message; ConvertTask starts it after a successful exchange.
     */
    final class BalanceProgressTask extends LoadingTask
    {
        private HomeMyFragment fragment;

        public BalanceProgressTask(Activity act, String hintMessage)
        {
            super(act, hintMessage);
            fragment = HomeMyFragment.this;
        }

        /**
         * The second argument to getPayBalance is always false in this file; an IOException
         * becomes null.
         */
        private PayBalance fetchBalance(String... token)
        {
            try
            {
                return ApiClient.getInstance().getApi().getPayBalance(token[0], false);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Shares BalanceTask's rules: null results are dropped, OK results update the two labels
         * and the cached balance preferences, and TOKEN_INVALID produces a toast without logging
         * out.
         */
        @Override
        public final void doStuffWithResult(Object result)
        {
            PayBalance payBalance = (PayBalance) result;
            if (payBalance == null)
            {
                return;
            }
            try
            {
                if (payBalance.isOk())
                {
                    // Preferences are written only when both labels are bound, so a result that
                    // arrives without views stores nothing.
                    if (fragment.coinText != null && fragment.voucherText != null)
                    {
                        fragment.coinText.setText(payBalance.getBalance() + "");
                        fragment.voucherText.setText(payBalance.getVoucherSum() + "");
                        // 是否新用户
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "is_new_user", payBalance.isNewUser());
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_user_overtime", payBalance.getTime());
                        // 是否开通月票
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly", payBalance.isMonthly());
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly_time", payBalance.getMonthly());
                        // The combined balance preference adds coins and voucher balance, for
                        // example 120 + 30 = 150; the voucher label shows getVoucherSum instead.
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance",
                                payBalance.getBalance() + payBalance.getVoucherBalance());
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_corn_balance", payBalance.getBalance());
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance", payBalance.getVoucherBalance());
                    }
                }
                else
                {
                    // Unlike UserInfoTask, an invalid token here only prompts the user; the
                    // session stays active.
                    if ("TOKEN_INVALID".equals(payBalance.getCode()))
                    {
                        AppManager.showToast(fragment.activity, "帐号无效或过期，请退出登录后重试");
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public final Object doTaskInBackground(Object[] token)
        {
            return fetchBalance((String[]) token);
        }

    }

    /**
     * Plain background balance load, used at view creation, after successful payments, and when
     * the tab becomes visible with needsRefresh set.
     */
    final class BalanceTask extends BaseAsyncTask
    {
        private HomeMyFragment fragment;

        public BalanceTask(Activity activity)
        {
            super(activity);
            fragment = HomeMyFragment.this;
        }

        private PayBalance fetchBalance(String... token)
        {
            try
            {
                return ApiClient.getInstance().getApi().getPayBalance(token[0], false);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The caller passes the token as the only element; a null token from onPayFinish is
         * forwarded unchanged.
         */
        @Override
        public final Object doInBackground(Object[] token)
        {
            return fetchBalance((String[]) token);
        }

        /**
         * A null result, from an IOException or an empty response, leaves the labels and
         * preferences untouched.
         */
        @Override
        public final void onPostExecute(Object result)
        {
            PayBalance payBalance = (PayBalance) result;
            if (payBalance == null)
            {
                return;
            }
            try
            {
                if (payBalance.isOk())
                {
                    // The monthly expiry stored here, in seconds, is what UserInfoTask later
                    // formats into the VIP status line, so the date shown depends on which task
                    // finished last.
                    if (fragment.coinText != null && fragment.voucherText != null)
                    {
                        fragment.coinText.setText(payBalance.getBalance() + "");
                        fragment.voucherText.setText(payBalance.getVoucherSum() + "");
                        // 是否新用户
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "is_new_user", payBalance.isNewUser());
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_user_overtime", payBalance.getTime());
                        // 是否开通月票
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly", payBalance.isMonthly());
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly_time", payBalance.getMonthly());
                        // Stores the coin balance plus the voucher balance as the total, next to
                        // the two separate values, so consumers can read either form.
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance",
                                payBalance.getBalance() + payBalance.getVoucherBalance());
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_corn_balance", payBalance.getBalance());
                        SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance", payBalance.getVoucherBalance());
                    }
                }
                else
                {
                    if ("TOKEN_INVALID".equals(payBalance.getCode()))
                    {
                        AppManager.showToast(fragment.activity, "帐号无效或过期，请退出登录后重试");
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }
}
