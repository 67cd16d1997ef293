/*
 * Shows one question and its answers: the question id and author come from the launching intent,
 * and loadQuestionDetail fetches the question in the background. When that succeeds, the header is
 * filled and a RefreshAnswersTask fetches the first page of 10 answers for the current sortType
 * ("trend" or "newest"). Later pages come from LoadMoreAnswersTask, which appends to the shared
 * answers list using the cursor saved for that sort. If the fetch fails or returns no answers, the
 * list is hidden and a separate empty-state copy of the question header is filled instead. Follow,
 * delete, report and share actions hang off both header copies, and an event-bus subscription
 * reloads everything after an answer is posted.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PostAnswerSuccessEvent;
import com.sollalix.zhuishushenqi.model.AttentionResult;
import com.sollalix.zhuishushenqi.model.DeleteResult;
import com.sollalix.zhuishushenqi.model.NewBookHelpAnswers;
import com.sollalix.zhuishushenqi.model.QuestionDetailBean;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.CircularSmartImageView;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.DateFormatUtil;
import com.sollalix.zhuishushenqi.util.ReportDialogHelper;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.TagsLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookHelpQuestionDetailActivity extends BaseActivity {

    /**
     * Read once from the "questionId" intent extra; if it is null, loadQuestionDetail requests
     * nothing and no answers are fetched.
     */
    String questionId;
    /**
     * Set only when a user is logged in, so it stays null for guests and is passed to the API
     * calls as null.
     */
    String token;
    private String questionOwnerId;// 问题作者ID
    /**
     * Intent extra "answerCount", defaulting to 0; it is only handed to the adapter, while the
     * counts shown on screen come from the fetched question.
     */
    private int answerCount;
    /**
     * Either "trend" or "newest". It is sent as the sort argument of answer requests and decides
     * which of the two cursors below a response updates; it starts as "trend" to match the tab
     * styling set in onCreate.
     */
    String sortType = "trend";
    /**
     * Paging cursor returned with the last "trend" page; an empty value means there are no further
     * pages for that sort.
     */
    String trendNextCursor;
    /**
     * Paging cursor for the "newest" sort, kept apart from the "trend" cursor so switching tabs
     * does not mix the two positions.
     */
    String newestNextCursor;

    /**
     * Views from here to the share button belong to the activity layout: a pinned copy of the sort
     * tabs and the empty-state copy of the question header.
     */
    TextView newestTab;
    TextView hotestTab;
    FrameLayout totalAnswerContainer;
    private TextView totalAnswersView;
    TextView emptyDescView;
    private TextView emptyTitleView;
    FrameLayout emptyDescArrow;
    private CircularSmartImageView emptyAuthorAvatar;
    private TextView emptyAuthorName;
    private TextView emptyPublishTime;
    CheckBox emptyAttentionCheckBox;
    TextView emptyAttentionCount;
    private ImageView emptyMoreButton;
    private ImageView emptyShareButton;

    /**
     * Views from here on, up to the list, live in the two header views inflated in onCreate and
     * scroll with the answers.
     */
    private TextView headerTotalAnswers;
    TextView headerNewestTab;
    TextView headerHotestTab;
    private TextView headerTitleView;
    PullToRefreshListView answerListView;
    TextView headerDescView;
    private ListView listView;
    ProgressBar loadingProgressBar;
    FrameLayout headerDescArrow;
    private CircularSmartImageView headerAuthorAvatar;
    private TextView headerAuthorName;
    private TextView headerPublishTime;
    CheckBox headerAttentionCheckBox;
    TextView headerAttentionCount;
    private ImageView headerMoreButton;
    private ImageView headerShareButton;
    private LinearLayout emptyView;
    private TextView emptyText;
    View loadingFooterView;
    private AnswerDetailAdapter answerAdapter;
    private FrameLayout goAnswerContainer;

    private TextView searchInputView;
    private RelativeLayout searchInputLayout;
    private TextView searchCancelView;

    private ImageView backButton;

    /**
     * Assigned from sortType in LoadQuestionDetailTask when it starts an answer refresh;
     * loadQuestionDetailUi reads it to fill the "param2" entry.
     */
    private boolean isNewestSort = true;
    LoadMoreAnswersTask loadMoreAnswersTask;
    private RefreshAnswersTask refreshAnswersTask;// 刷新回答列表
    private String questionTitle;

    private View questionHeaderView;
    private View answerListHeaderView;


    /**
     * True when any of the logged-in user's roles contains "help"; it allows deleting through the
     * admin endpoint and shows the delete entry in the more menu.
     */
    boolean hasHelpPermission;
    /**
     * Shared answer list: RefreshAnswersTask clears and refills it, LoadMoreAnswersTask appends to
     * it, and after each change it is passed to the adapter again.
     */
    private ArrayList<NewBookHelpAnswers.AnswersBean> answers = new ArrayList<NewBookHelpAnswers.AnswersBean>();
    /**
     * Built lazily by showMoreMenu and then reused; onDestroy dismisses it and sets it to null.
     */
    PopupWindow moreMenuPopup;
    /**
     * Single listener instance that the tasks attach to the list when another page may exist and
     * detach (set to null) when paging has ended.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new LastItemVisibleListener(this);


    /**
     * These two flags always hold opposite values and mirror sortType; the tab selection methods
     * set them.
     */
    boolean trendSelected;
    boolean newestSelected;
    boolean hasLoadedAnswers;
    /**
     * Set from the question's best answer on each detail load, and reset to null when there is
     * none.
     */
    String bestAnswerId;
    String bestAnswerContent;
    /**
     * Id of the question's author, overwritten by whichever of the two header fillers ran last;
     * deleteQuestion and showMoreMenu compare it with the current user.
     */
    String authorId;//作者ID
    /**
     * Follow count from the last detail load; the header shows it in the form that e.g() returns.
     */
    int followCount;

    /**
     * Setup runs in a fixed order: read the intent and account, build the custom action bar, look
     * up the empty-state views, inflate and attach the two list headers, wire the adapter and
     * listeners, and finally start the detail load that drives everything else.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookhelp_question_detail);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.bg_white_FF), true);
        // Registration lets onPostAnswerSuccessEvent receive events; onDestroy unregisters it to
        // balance this call.
        BusProvider.getInstance().register(this);
        questionId = getIntent().getStringExtra("questionId");
        answerCount = getIntent().getIntExtra("answerCount", 0);
        questionOwnerId = getIntent().getStringExtra("questionUser");

        // For guests, token stays null and hasHelpPermission stays false, so only the more-menu
        // report entry can act.
        if (AppUtil.isLoggedIn()) {
            token = AppUtil.getAccount().getToken();
            try {
                // Any exception while reading the account or its roles is caught below and leaves
                // the permission off.
                String[] blockManager = AppUtil.getAccount().getUser().getBlockManager();
                if (blockManager != null && blockManager.length > 0) {
                    for (int i = 0; i < blockManager.length; i++) {
                        String role = blockManager[i];
                        // Substring match, so for roles {"reader", "bookhelp_admin"} the loop
                        // stops on the second entry and grants permission.
                        if (role.contains("help")) {
                            hasHelpPermission = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                hasHelpPermission = false;
            }

        }

        {// 加载专属actionbar
            // Inflated without a parent and installed as the action bar; it contains the back
            // button, a search field and a cancel text.
            View customView = LayoutInflater.from(this).inflate(R.layout.newbookhelp_serach, null, false);
            backButton = (ImageView) customView.findViewById(R.id.ab_back);
            searchInputView = (TextView) customView.findViewById(R.id.search_input_edit);
            searchInputLayout = (RelativeLayout) customView.findViewById(R.id.search_input_edit_layout);
            // The search field is not focusable at first but can take focus on touch; taps on its
            // surrounding layout are handled by SearchInputClickListener.
            searchInputView.setFocusable(false);
            searchInputView.setFocusableInTouchMode(true);
            searchCancelView = (TextView) customView.findViewById(R.id.search_cancel);
            setCustomActionBar(customView);
        }

        // These lookups run before the two headers are attached to the list, so ids shared with
        // the header layout (title, author, attention and so on) can only match views in the
        // activity layout.
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.voucher_empty_text);
        emptyTitleView = (TextView) findViewById(R.id.title);
        emptyDescView = (TextView) findViewById(R.id.question_detail_desc);
        emptyDescArrow = (FrameLayout) findViewById(R.id.desc_arrow);
        emptyAuthorAvatar = (CircularSmartImageView) findViewById(R.id.author_avator);
        emptyAuthorName = (TextView) findViewById(R.id.author);
        emptyPublishTime = (TextView) findViewById(R.id.publish_time);
        findViewById(R.id.attention_view);
        emptyAttentionCheckBox = (CheckBox) findViewById(R.id.attention);
        emptyAttentionCount = (TextView) findViewById(R.id.attention_count);
        emptyMoreButton = (ImageView) findViewById(R.id.resort_more);
        emptyShareButton = (ImageView) findViewById(R.id.resort_share);
        // When the SDK reports that sharing is unsupported, the share button is hidden in this
        // copy and likewise in the list-header copy below.
        if (!ZSReaderSDK.get().isSupportShare()){
            emptyShareButton.setVisibility(View.GONE);
        }

        {// 问题详情-头部信息
            // Inflated without a parent because it is added to the ListView as a header view
            // further down.
            questionHeaderView = LayoutInflater.from(this).inflate(R.layout.newbookhelp_question_detail, null, false);
            headerTitleView = (TextView) questionHeaderView.findViewById(R.id.title);
            headerDescView = (TextView) questionHeaderView.findViewById(R.id.question_detail_desc);
            headerDescArrow = (FrameLayout) questionHeaderView.findViewById(R.id.desc_arrow);
            headerAuthorAvatar = (CircularSmartImageView) questionHeaderView.findViewById(R.id.author_avator);
            headerAuthorName = (TextView) questionHeaderView.findViewById(R.id.author);
            headerPublishTime = (TextView) questionHeaderView.findViewById(R.id.publish_time);
            questionHeaderView.findViewById(R.id.attention_view);
            headerAttentionCheckBox = (CheckBox) questionHeaderView.findViewById(R.id.attention);
            headerAttentionCount = (TextView) questionHeaderView.findViewById(R.id.attention_count);
            headerMoreButton = (ImageView) questionHeaderView.findViewById(R.id.resort_more);
            headerShareButton = (ImageView) questionHeaderView.findViewById(R.id.resort_share);
            if (!ZSReaderSDK.get().isSupportShare()){
                headerShareButton.setVisibility(View.GONE);
            }
        }

        {// 回帖列表标题
            // The header copy of the tabs and total count comes from this inflated view. The next
            // four lookups still go through the activity, because the view is not attached yet, so
            // they fill the pinned copies.
            answerListHeaderView = LayoutInflater.from(this).inflate(R.layout.newbookhelp_answer_list, null, false);
            headerTotalAnswers = (TextView) answerListHeaderView.findViewById(R.id.total_answers);
            headerNewestTab = (TextView) answerListHeaderView.findViewById(R.id.newest);
            headerHotestTab = (TextView) answerListHeaderView.findViewById(R.id.hotest);
            totalAnswerContainer = (FrameLayout) findViewById(R.id.total_answer_container);
            totalAnswersView = (TextView) findViewById(R.id.total_answers);
            newestTab = (TextView) findViewById(R.id.newest);
            hotestTab = (TextView) findViewById(R.id.hotest);
        }

        // The pull-to-refresh wrapper holds the real ListView; headers, footer and adapter go on
        // that inner list.
        answerListView = (PullToRefreshListView) findViewById(R.id.answer_list);
        listView = answerListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        // The order of these calls sets the order on screen: the question detail header sits first
        // and the answer count/sort header second, above every answer row.
        listView.addHeaderView(questionHeaderView);// 头部详情
        listView.addHeaderView(answerListHeaderView);// 问题帖列表-头
        loadingProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        goAnswerContainer = (FrameLayout) findViewById(R.id.go_answer);

        // The footer is added and then hidden at once; both answer tasks hide it again when they
        // finish.
        loadingFooterView = LayoutInflater.from(this).inflate(R.layout.loading_item, null);

        if (com.handmark2.pulltorefresh.library.internal.e.h()) {
            // 关闭底部分割线
            listView.setFooterDividersEnabled(false);
        }

        answerListView.setOnRefreshListener(new PullRefreshListener(this));

        listView.addFooterView(loadingFooterView);
        loadingFooterView.setVisibility(View.GONE);

        // The adapter is set after the headers and footer have been added to the list.
        answerAdapter = new AnswerDetailAdapter(LayoutInflater.from(this), questionId, answerCount,
                this, questionOwnerId);
        listView.setAdapter(answerAdapter);
        answerListView.setOnScrollListener(new QuestionScrollListener(this));

        // Starts the chain: the detail task's result fills the header and then launches the first
        // answer page.
        loadQuestionDetail();

        // Initial tab styling matches the default "trend" sort: the selected tab is drawn large
        // and black and is not clickable, so tapping it again does nothing.
        headerHotestTab.setTextColor(Color.parseColor("#000000"));
        headerHotestTab.setTextSize(16);

        headerHotestTab.setClickable(false);
        trendSelected = true;
        newestSelected = false;


        // The header and pinned copies of each tab get the same listener class, so either copy
        // switches the sort in the same way.
        headerNewestTab.setOnClickListener(new RetryClickListener(this));
        headerHotestTab.setOnClickListener(new HotestHeaderClickListener(this));
        newestTab.setOnClickListener(new RetryClickListener(this));
        hotestTab.setOnClickListener(new HotestHeaderClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        // Taps on the search layout are handled here, while the cancel text shares the back
        // button's listener.
        searchInputLayout.setOnClickListener(new SearchInputClickListener(this));
        searchCancelView.setOnClickListener(new BackClickListener(this));
        goAnswerContainer.setOnClickListener(new GoAnswerClickListener(this));
        UmengEvents.recordPostOpenByDay(this);
    }

    /**
     * Unregistering from the bus stops events from reaching a destroyed activity; the popup is
     * dismissed so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
        }
    }

    /**
     * Only the pair request code 101 / result 1001 triggers a delayed RefreshDelayedRunnable one
     * second later; other results are ignored. The delete tasks in this class send the same 1001
     * result code to their own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 1001) {
            new Handler()
                    .postDelayed(new RefreshDelayedRunnable(this), 1000);// 延迟1s执行
        }
    }

    /**
     * 获取问题详情
     */
    final void loadQuestionDetail() {
        // Sends {questionId, token} to the detail task; a null token is passed through as is,
        // while a null questionId skips the request.
        if (questionId != null) {
            new LoadQuestionDetailTask().start(new String[]{questionId, token});
        }
    }

    /**
     * 弹出删除确认框
     */
    void showDeleteDialog() {
        // DeleteConfirmClickListener is paired with android.R.string.ok, and
        // android.R.string.cancel is paired with no listener.
        uk.me.lewisdeane.ldialogs.f builder = new uk.me.lewisdeane.ldialogs.f(this);
        builder.d = "";
        builder.e = "";
        builder.a(android.R.string.ok, new DeleteConfirmClickListener(this)).b(android.R.string.cancel, null).b();
    }

    /**
     * 删除问题：管理员或问题作者
     */
    void deleteQuestion() {
        // Users holding the help permission always take the admin endpoint, even on their own
        // questions. Otherwise only the question's author can delete, and anyone else gets no
        // request at all. Both tasks receive {token, questionId} in that order.
        if (hasHelpPermission) {
            new AdminDeleteQuestionTask(this).start(new String[]{token, questionId});
            return;
        }
        if (AppUtil.isCurrentUser(authorId)) {
            new DeleteQuestionTask(this).start(new String[]{token, questionId});
        }
    }

    /**
     * 切换到最新排序
     */
    void selectNewestTab() {
        // Every change here is applied to both the in-list header tabs and the pinned tabs so they
        // stay in step. The method only changes the styling and sort state; it does not fetch
        // answers itself.
        headerNewestTab.setTextSize(16.0F);
        headerNewestTab.setTextColor(Color.parseColor("#000000"));
        headerNewestTab.setClickable(false);
        headerHotestTab.setTextSize(14.0F);
        headerHotestTab.setTextColor(Color.parseColor("#999999"));
        headerHotestTab.setClickable(true);
        newestTab.setTextSize(16.0F);
        newestTab.setTextColor(Color.parseColor("#000000"));
        newestTab.setClickable(false);
        hotestTab.setTextSize(14.0F);
        hotestTab.setTextColor(Color.parseColor("#999999"));
        hotestTab.setClickable(true);
        // Only changes which cursor later responses update and what the next request sends; the
        // answers already shown stay until a refresh runs.
        sortType = "newest";
        trendSelected = false;
        newestSelected = true;
    }

    /**
     * 切换到综合排序
     */
    void selectHotestTab() {
        // Mirror image of selectNewestTab: "trend" becomes the large, black, unclickable tab and
        // "newest" becomes the grey, clickable one in both copies.
        headerHotestTab.setTextSize(16.0F);
        headerHotestTab.setTextColor(Color.parseColor("#000000"));
        headerHotestTab.setClickable(false);
        headerNewestTab.setTextSize(14.0F);
        headerNewestTab.setTextColor(Color.parseColor("#999999"));
        headerNewestTab.setClickable(true);
        hotestTab.setTextSize(16.0F);
        hotestTab.setTextColor(Color.parseColor("#000000"));
        hotestTab.setClickable(false);
        newestTab.setTextSize(14.0F);
        newestTab.setTextColor(Color.parseColor("#999999"));
        newestTab.setClickable(true);
        sortType = "trend";
        trendSelected = true;
        newestSelected = false;
    }

    /**
     * 更新头部关注人数
     */
    void updateFollowCount(int count) {
        // Updates only the in-list header count; the empty-state count is set solely when the
        // empty state is drawn.
        headerAttentionCount.setText(String.format("%s",
                com.handmark2.pulltorefresh.library.internal.e.g(count)));
    }

    /**
     * 显示更多菜单
     */
    void showMoreMenu() {
        // The popup is built only on the first call, so delete visibility is decided from
        // hasHelpPermission and authorId as they stand at that moment and is not rechecked later.
        if (moreMenuPopup == null) {
            View menuView = getLayoutInflater().inflate(R.layout.shuhuang_more_dlg, null);
            // 300 pixels wide, with content-sized height and focusable set to true, so it takes
            // touch focus while shown.
            moreMenuPopup = new PopupWindow(menuView, 300, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            moreMenuPopup.setTouchable(true);
            moreMenuPopup.setOutsideTouchable(true);
            // A transparent background drawable is set because PopupWindow needs a background for
            // outside touches to dismiss it on older platform versions.
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
            if (hasHelpPermission || AppUtil.isCurrentUser(authorId)) {
                menuView.findViewById(R.id.delete_ll).setVisibility(View.VISIBLE);
            }
            // The delete listener is attached even when the row stays hidden; it can only be
            // tapped when the visibility check above made the row visible.
            menuView.findViewById(R.id.delete_ll).setOnClickListener(new DeleteMenuClickListener(this));
            menuView.findViewById(R.id.report_tv).setOnClickListener(new ReportMenuClickListener(this));
        }
        // Animation style and anchor are applied on every show, including when the cached popup is
        // reused.
        moreMenuPopup.setAnimationStyle(R.style.home_menu_anim);
        moreMenuPopup.showAsDropDown(findViewById(R.id.resort_more));
    }

    /**
     * 分享面板的其他选项：打开更多菜单
     */
    static void handleExtraShareOption(BookHelpQuestionDetailActivity activity) {
        // Static entry point that forwards to the instance's showMoreMenu.
        activity.showMoreMenu();
    }

    /**
     * 举报问题
     */
    void reportQuestion() {
        // The report dialog receives the question id only.
        new ReportDialogHelper(this).showReportDialog(questionId);
    }

    /**
     * 填充问题详情头部
     */
    private void loadQuestionDetailUi(QuestionDetailBean bean) {
        // Fills the in-list header from a successful detail response. RefreshAnswersTask repeats
        // the same steps on the empty-state views when there are no answers to show.
        QuestionDetailBean.QuestionBean q = bean.getQuestion();
        if (q != null) {
            // A missing title clears the header text and leaves questionTitle holding any earlier
            // value.
            if (q.getTitle() != null) {
                questionTitle = q.getTitle();
                headerTitleView.setText(questionTitle);
            } else {
                headerTitleView.setText("");
            }
            // Tag backgrounds cycle through a seven-entry array whose last entry repeats the
            // first. With 9 tags, tags 0–6 use entries 0–6, and tags 7 and 8 use entries 0 and 1
            // because index wraps back to 0 at 7.
            List<QuestionDetailBean.QuestionBean.TagListBean> tagList = bean.getQuestion().getTagList();
            LinearLayout mTagRoot = (LinearLayout) questionHeaderView.findViewById(R.id.ll_tags_container);
            if (tagList != null && tagList.size() != 0) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View viewRoot = questionHeaderView.findViewById(R.id.book_info_tags_root);
                viewRoot.setVisibility(View.VISIBLE);
                int size = tagList.size();
                int fiveDpToPx = com.handmark2.pulltorefresh.library.internal.e.a(this, 5);
                TagsLayout mTagsLayout = (TagsLayout) viewRoot
                        .findViewById(R.id.tags_layout);
                int index = 0;
                int[] bgDrawableId;
                // The "customer_night_theme" preference, false by default, chooses between the
                // dark and the light background set.
                if (SharedPreferencesUtil.get(this, "customer_night_theme", false)) {
                    bgDrawableId = new int[]{R.drawable.bg_book_info_tag1_dark,
                            R.drawable.bg_book_info_tag2_dark, R.drawable.bg_book_info_tag3_dark,
                            R.drawable.bg_book_info_tag4_dark, R.drawable.bg_book_info_tag5_dark,
                            R.drawable.bg_book_info_tag6_dark, R.drawable.bg_book_info_tag1_dark};
                } else {
                    bgDrawableId = new int[]{R.drawable.bg_book_info_tag1,
                            R.drawable.bg_book_info_tag2, R.drawable.bg_book_info_tag3,
                            R.drawable.bg_book_info_tag4, R.drawable.bg_book_info_tag5,
                            R.drawable.bg_book_info_tag6, R.drawable.bg_book_info_tag1};
                }

                // Old tags are cleared first, so reloading the detail (for example after an answer
                // is posted) does not stack a second set of tags.
                mTagsLayout.removeAllViews();
                for (int i = 0; i < size; i++) {
                    View view = inflater
                            .inflate(R.layout.book_info_tags_item, mTagsLayout, false);
                    TextView tagView = (TextView) view.findViewById(R.id.tag_text);
                    tagView.setTextColor(Color.parseColor("#ffffff"));
                    QuestionDetailBean.QuestionBean.TagListBean tagBean = tagList.get(i);
                    tagView.setText(tagBean.getName());
                    if (index >= 7) {
                        index = 0;
                    }
                    tagView.setBackgroundResource(bgDrawableId[index]);
                    tagView.setOnClickListener(new TagClickListener(this, tagBean));
                    index++;
                    mTagsLayout.addView(tagView, new ViewGroup.LayoutParams(fiveDpToPx, fiveDpToPx));
                }
            } else {
                // With a null or empty tag list the whole tag container is hidden.
                mTagRoot.setVisibility(View.GONE);
            }
            String mDesc = q.getDesc();// 问题描述
            if (mDesc != null) {
                headerDescView.setText(mDesc);
                // post runs the runnable after the view has been laid out with the new description
                // text.
                headerDescView.post(new HeaderDescLayoutRunnable(this));
            } else {
                headerDescView.setText("");
            }
            QuestionDetailBean.QuestionBean.AuthorBean author = q.getAuthor();
            // Without an author block, the avatar, name, date and authorId all keep their previous
            // values.
            if (author != null) {
                authorId = author.get_id();
                // The avatar URL is the image base URL, then the author's avatar path, then the
                // "-avatars" suffix; avatar_default is passed alongside it.
                String aUrl = ApiService.IMG_BASE_URL + author.getAvatar() + "-avatars";
                headerAuthorAvatar.setImageUrl(aUrl, R.drawable.avatar_default);
                headerAuthorName.setText(author.getNickname());
                headerPublishTime.setText(DateFormatUtil.formatDate(DateFormatUtil.parseDate(q.getCreated())) + "");
                headerAuthorAvatar.setOnClickListener(new HeaderAuthorClickListener(this));
            }
            // Saved in followCount so later follow toggles can adjust the shown number.
            followCount = q.getFollowCount();
            headerAttentionCount.setText(String.format("%s",
                    com.handmark2.pulltorefresh.library.internal.e.g(followCount)));
            // Checkbox state comes from the server's follow flag; the listener gets the question
            // bean so it can act on this question.
            headerAttentionCheckBox.setChecked(q.isIsFollow());
            headerAttentionCheckBox.setOnClickListener(new HeaderFollowCheckListener(this, q));
            // The same server count goes to both the in-list header and the pinned total.
            headerTotalAnswers.setText(q.getAnswerCount() + "");
            totalAnswersView.setText(q.getAnswerCount() + "");
            headerMoreButton.setOnClickListener(new DetailClickListener(this));
            headerShareButton.setOnClickListener(new ShareSource(this, q));
            // A random id saved under "bookhelprandomId" is read, added to the params as "param3"
            // only when it is non-empty, and then overwritten with "" so it is read only once.
            String randomId = SharedPreferencesUtil.get(this, "bookhelprandomId", "");
            HashMap<String, String> params = new HashMap<>();
            params.put("param1", q.getTitle());
            // "0" when isNewestSort is true, "1" otherwise.
            params.put("param2", isNewestSort ? "0" : "1");
            if (!TextUtils.isEmpty(randomId)) {
                params.put("param3", randomId);
            }
            SharedPreferencesUtil.put(this, "bookhelprandomId", "");
        }
    }

    /**
     * Fetches question detail with {questionId, token}; on success it fills the header and starts
     * the first answer page for the current sortType.
     */
    final class LoadQuestionDetailTask extends
            BaseAsyncTask {
        private LoadQuestionDetailTask() {
            super();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestQuestionDetail((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            // A null result means the request threw an IOException; it matches neither branch
            // below, so the screen is left as it is.
            QuestionDetailBean bean = (QuestionDetailBean) result;
            super.onPostExecute(bean);
            if (bean != null && bean.isOk() && bean.getQuestion() != null) {
                // With a best answer present its id and content are kept and the answer button
                // gets the "fix" background; otherwise both fields are cleared and it shows the
                // "answer" background.
                if (bean.getQuestion().getBestAnswer() != null) {
                    bestAnswerContent = bean.getQuestion().getBestAnswer().getContent();
                    bestAnswerId = bean.getQuestion().getBestAnswer().getId();
                    goAnswerContainer.setBackgroundResource(R.drawable.fix);
                } else {
                    bestAnswerContent = null;
                    bestAnswerId = null;
                    goAnswerContainer.setBackgroundResource(R.drawable.answer);
                }
                loadQuestionDetailUi(bean);// 赋值给各个UI控件，然后刷新UI
                // The task keeps the detail bean so it can draw the empty-state header if no
                // answers come back.
                refreshAnswersTask = new RefreshAnswersTask(bean);
                // A null fourth element is the cursor, meaning the first page; a sortType other
                // than the two known values would start no request.
                if (sortType.equals("trend")) {
                    isNewestSort = false;
                    refreshAnswersTask.start(new String[]{questionId, token, sortType, null});// 刷新回答列表（综合排序）
                } else if (sortType.equals("newest")) {
                    isNewestSort = true;
                    refreshAnswersTask.start(new String[]{questionId, token, sortType, null});// 刷新回答列表（最新）
                }
            } else if (bean != null && !bean.isOk() && bean.getMsg() != null
                    && bean.getMsg().contains("not found")) {
                // A failed response whose message contains "not found" shows a toast and closes
                // the screen; other failures are not handled here.
                AppManager.showToast(BookHelpQuestionDetailActivity.this, "");
                finish();
            }
        }

        /**
         * Catches only IOException and returns null for it; the question id and token are passed
         * in that order.
         */
        private QuestionDetailBean requestQuestionDetail(String... params) {
            try {
                // init() is called before getService() on each request, as every task in this
                // class does.
                ApiClient.init();
                return ApiClient.getService().fetchQuestionDetail(params[0], params[1]);// 传递问题ID，token
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Loads the first answer page for the current sort, replacing the answers already shown; it
     * reuses the question bean for the empty state.
     */
    final class RefreshAnswersTask extends
            BaseAsyncTask {
        private QuestionDetailBean bean;


        public RefreshAnswersTask(QuestionDetailBean qBean) {
            super();
            bean = qBean;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestAnswers((String[]) params);
        }


        @Override
        protected final void onPostExecute(Object result) {
            // Loading indicators are hidden and the pull-to-refresh is completed before the cancel
            // check, so a cancelled task still ends the spinner.
            NewBookHelpAnswers aBean = (NewBookHelpAnswers) result;
            super.onPostExecute(aBean);
            emptyView.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingFooterView.setVisibility(View.GONE);
            answerListView.setVisibility(View.VISIBLE);
            answerListView.onRefreshComplete();
            if (isCancelled()) {
                return;
            }
            // A failed or unusable response is shown the same way as a question with zero answers:
            // the list is hidden and the empty-state header is drawn.
            if (aBean == null || !aBean.isOk() || aBean.getAnswers() == null) {
                emptyView.setVisibility(View.VISIBLE);
                answerListView.setVisibility(View.GONE);
                // This empty-state filler repeats loadQuestionDetailUi step for step, but writes
                // to the activity-layout views, which use the "_empty" container ids.
                QuestionDetailBean.QuestionBean q = bean.getQuestion();
                if (q != null) {
                    emptyTitleView.setText(q.getTitle() != null ? q.getTitle() : "");
                    List<QuestionDetailBean.QuestionBean.TagListBean> tagList = bean.getQuestion().getTagList();
                    LinearLayout mTagRoot = (LinearLayout) findViewById(R.id.ll_tags_container_empty);
                    if (tagList != null && tagList.size() != 0) {
                        LayoutInflater inflater = LayoutInflater.from(BookHelpQuestionDetailActivity.this);
                        View viewRoot = findViewById(R.id.book_info_tags_root_empty);
                        viewRoot.setVisibility(View.VISIBLE);
                        int size = tagList.size();
                        int fiveDpToPx = com.handmark2.pulltorefresh.library.internal.e.a(BookHelpQuestionDetailActivity.this, 5);
                        TagsLayout mTagsLayout = (TagsLayout) viewRoot
                                .findViewById(R.id.tags_layout_empty);
                        int index = 0;
                        int[] bgDrawableId;
                        if (SharedPreferencesUtil.get(BookHelpQuestionDetailActivity.this, "customer_night_theme", false)) {
                            bgDrawableId = new int[]{R.drawable.bg_book_info_tag1_dark,
                                    R.drawable.bg_book_info_tag2_dark, R.drawable.bg_book_info_tag3_dark,
                                    R.drawable.bg_book_info_tag4_dark, R.drawable.bg_book_info_tag5_dark,
                                    R.drawable.bg_book_info_tag6_dark, R.drawable.bg_book_info_tag1_dark};
                        } else {
                            bgDrawableId = new int[]{R.drawable.bg_book_info_tag1,
                                    R.drawable.bg_book_info_tag2, R.drawable.bg_book_info_tag3,
                                    R.drawable.bg_book_info_tag4, R.drawable.bg_book_info_tag5,
                                    R.drawable.bg_book_info_tag6, R.drawable.bg_book_info_tag1};
                        }

                        mTagsLayout.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            View view = inflater
                                    .inflate(R.layout.book_info_tags_item, mTagsLayout, false);
                            TextView tagView = (TextView) view.findViewById(R.id.tag_text);
                            tagView.setTextColor(Color.parseColor("#ffffff"));
                            QuestionDetailBean.QuestionBean.TagListBean tagBean = tagList.get(i);
                            tagView.setText(tagBean.getName());
                            // Same seven-step background cycle as the header: the eighth tag
                            // starts over at entry 0.
                            if (index >= 7) {
                                index = 0;
                            }
                            tagView.setBackgroundResource(bgDrawableId[index]);
                            tagView.setOnClickListener(new TagClickListener(BookHelpQuestionDetailActivity.this, tagBean));
                            index++;
                            mTagsLayout.addView(tagView, new ViewGroup.LayoutParams(fiveDpToPx, fiveDpToPx));
                        }
                    } else {
                        mTagRoot.setVisibility(View.GONE);
                    }
                    String mDesc = q.getDesc();// 问题描述
                    if (mDesc != null) {
                        emptyDescView.setText(mDesc);
                        // After layout, the empty-state description gets QuestionDetailHolder
                        // rather than the runnable the header uses.
                        emptyDescView.post(new QuestionDetailHolder(BookHelpQuestionDetailActivity.this));
                    } else {
                        emptyDescView.setText("");
                    }
                    QuestionDetailBean.QuestionBean.AuthorBean author = q.getAuthor();
                    if (author != null) {
                        // authorId is overwritten here too, so the delete and menu checks always
                        // use the author from the latest render.
                        authorId = author.get_id();
                        String aUrl = ApiService.IMG_BASE_URL + author.getAvatar() + "-avatars";
                        emptyAuthorAvatar.setImageUrl(aUrl, R.drawable.avatar_default);
                        emptyAuthorName.setText(author.getNickname());
                        emptyPublishTime.setText(DateFormatUtil.formatDate(DateFormatUtil.parseDate(q.getCreated())) + "");
                        emptyAuthorAvatar.setOnClickListener(new HeaderAuthorClickListener(BookHelpQuestionDetailActivity.this));
                    }
                    emptyAttentionCount
                            .setText(String.format("%s", com.handmark2.pulltorefresh.library.internal.e.g(q.getFollowCount())));
                    emptyAttentionCheckBox.setChecked(q.isIsFollow());
                    emptyAttentionCheckBox.setOnClickListener(new HeaderFollowCheckListener(BookHelpQuestionDetailActivity.this, q));
                    emptyText.setText("暂无回答，您可关注问题\n有回答时将第一时间通知你～");

                    emptyMoreButton.setOnClickListener(new DetailClickListener(BookHelpQuestionDetailActivity.this));
                    emptyShareButton.setOnClickListener(new ShareSource(BookHelpQuestionDetailActivity.this, q));
                }
                return;
            }
            // The cursor is saved before the size checks, so the next page for this sort starts
            // where this one ended, even for a short page.
            if (sortType.equals("trend")) {
                trendNextCursor = aBean.getNext();
            } else if (sortType.equals("newest")) {
                newestNextCursor = aBean.getNext();
            }
            // A refresh replaces the list: the items are cleared, then every returned answer is
            // added.
            answers.clear();
            int size = aBean.getAnswers().size();
            if (size > 0) {
                for (NewBookHelpAnswers.AnswersBean answer : aBean.getAnswers()) {
                    answers.add(answer);
                }
                answerAdapter.setItems(answers);
                // Pages hold at most 10 answers (the limit in requestAnswers). A full page with a
                // non-empty cursor for the current sort turns on load-more; for example 10 answers
                // with cursor "c1" attach the listener, while 10 answers with an empty cursor, or
                // 7 answers, detach it.
                if (size >= 10) {
                    if (sortType.equals("trend")) {
                        if (!TextUtils.isEmpty(trendNextCursor)) {
                            answerListView.setOnLastItemVisibleListener(lastItemListener);
                        } else {
                            answerListView.setOnLastItemVisibleListener(null);
                        }
                    } else if (sortType.equals("newest")) {
                        if (!TextUtils.isEmpty(newestNextCursor)) {
                            answerListView.setOnLastItemVisibleListener(lastItemListener);
                        } else {
                            answerListView.setOnLastItemVisibleListener(null);
                        }
                    }
                } else {
                    answerListView.setOnLastItemVisibleListener(null);
                }
            } else {
                // Zero answers: the empty state is drawn the same way as in the failure branch
                // above.
                emptyView.setVisibility(View.VISIBLE);
                answerListView.setVisibility(View.GONE);
                QuestionDetailBean.QuestionBean q = bean.getQuestion();
                if (q != null) {
                    emptyTitleView.setText(q.getTitle() != null ? q.getTitle() : "");
                    List<QuestionDetailBean.QuestionBean.TagListBean> tagList = bean.getQuestion().getTagList();
                    LinearLayout mTagRoot = (LinearLayout) findViewById(R.id.ll_tags_container_empty);
                    if (tagList != null && tagList.size() != 0) {
                        LayoutInflater inflater = LayoutInflater.from(BookHelpQuestionDetailActivity.this);
                        View viewRoot = findViewById(R.id.book_info_tags_root_empty);
                        viewRoot.setVisibility(View.VISIBLE);
                        int size2 = tagList.size();
                        int fiveDpToPx = com.handmark2.pulltorefresh.library.internal.e.a(BookHelpQuestionDetailActivity.this, 5);
                        TagsLayout mTagsLayout = (TagsLayout) viewRoot
                                .findViewById(R.id.tags_layout_empty);
                        int index = 0;
                        int[] bgDrawableId;
                        if (SharedPreferencesUtil.get(BookHelpQuestionDetailActivity.this, "customer_night_theme", false)) {
                            bgDrawableId = new int[]{R.drawable.bg_book_info_tag1_dark,
                                    R.drawable.bg_book_info_tag2_dark, R.drawable.bg_book_info_tag3_dark,
                                    R.drawable.bg_book_info_tag4_dark, R.drawable.bg_book_info_tag5_dark,
                                    R.drawable.bg_book_info_tag6_dark, R.drawable.bg_book_info_tag1_dark};
                        } else {
                            bgDrawableId = new int[]{R.drawable.bg_book_info_tag1,
                                    R.drawable.bg_book_info_tag2, R.drawable.bg_book_info_tag3,
                                    R.drawable.bg_book_info_tag4, R.drawable.bg_book_info_tag5,
                                    R.drawable.bg_book_info_tag6, R.drawable.bg_book_info_tag1};
                        }

                        mTagsLayout.removeAllViews();
                        for (int i = 0; i < size2; i++) {
                            View view = inflater
                                    .inflate(R.layout.book_info_tags_item, mTagsLayout, false);
                            TextView tagView = (TextView) view.findViewById(R.id.tag_text);
                            tagView.setTextColor(Color.parseColor("#ffffff"));
                            QuestionDetailBean.QuestionBean.TagListBean tagBean = tagList.get(i);
                            tagView.setText(tagBean.getName());
                            if (index >= 7) {
                                index = 0;
                            }
                            tagView.setBackgroundResource(bgDrawableId[index]);
                            tagView.setOnClickListener(new TagClickListener(BookHelpQuestionDetailActivity.this, tagBean));
                            index++;
                            mTagsLayout.addView(tagView, new ViewGroup.LayoutParams(fiveDpToPx, fiveDpToPx));
                        }
                    } else {
                        mTagRoot.setVisibility(View.GONE);
                    }
                    String mDesc = q.getDesc();// 问题描述
                    if (mDesc != null) {
                        emptyDescView.setText(mDesc);
                        emptyDescView.post(new QuestionDetailHolder(BookHelpQuestionDetailActivity.this));
                    } else {
                        emptyDescView.setText("");
                    }
                    QuestionDetailBean.QuestionBean.AuthorBean author = q.getAuthor();
                    if (author != null) {
                        authorId = author.get_id();
                        String aUrl = ApiService.IMG_BASE_URL + author.getAvatar() + "-avatars";
                        emptyAuthorAvatar.setImageUrl(aUrl, R.drawable.avatar_default);
                        emptyAuthorName.setText(author.getNickname());
                        emptyPublishTime.setText(DateFormatUtil.formatDate(DateFormatUtil.parseDate(q.getCreated())) + "");
                        emptyAuthorAvatar.setOnClickListener(new HeaderAuthorClickListener(BookHelpQuestionDetailActivity.this));
                    }
                    emptyAttentionCount
                            .setText(String.format("%s", com.handmark2.pulltorefresh.library.internal.e.g(q.getFollowCount())));
                    emptyAttentionCheckBox.setChecked(q.isIsFollow());
                    emptyAttentionCheckBox.setOnClickListener(new HeaderFollowCheckListener(BookHelpQuestionDetailActivity.this, q));
                    emptyText.setText("暂无回答，您可关注问题\n有回答时将第一时间通知你～");

                    emptyMoreButton.setOnClickListener(new DetailClickListener(BookHelpQuestionDetailActivity.this));
                    emptyShareButton.setOnClickListener(new ShareSource(BookHelpQuestionDetailActivity.this, q));
                }
            }
        }

        /**
         * Expects {questionId, token, sortType, cursor}; a null cursor asks for the first page.
         * The page size is fixed at 10, and IOException turns into a null result.
         */
        private NewBookHelpAnswers requestAnswers(String... params) {
            try {
                ApiClient.init();
                // The fifth argument, 10, is the page size that the size >= 10 checks in both
                // answer tasks compare against.
                return ApiClient.getService().fetchAnswers(params[0], params[1], params[2], params[3],
                        10);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Appends the next answer page; its caller supplies the same four-element array as
     * RefreshAnswersTask, normally with the saved cursor for sortType.
     */
    final class LoadMoreAnswersTask extends
            BaseAsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            return requestMoreAnswers((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The clean-up below runs before the cancel check, just as in RefreshAnswersTask, so
            // the footer and refresh state are always reset.
            NewBookHelpAnswers aBean = (NewBookHelpAnswers) result;
            super.onPostExecute(aBean);
            emptyView.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingFooterView.setVisibility(View.GONE);
            answerListView.setVisibility(View.VISIBLE);
            answerListView.onRefreshComplete();
            if (isCancelled()) {
                return;
            }
            // On failure a toast is shown and the existing answers, cursors and load-more listener
            // are left as they were, so scrolling to the end can try again.
            if (aBean == null || !aBean.isOk() || aBean.getAnswers() == null) {
                AppManager.showToast(BookHelpQuestionDetailActivity.this, "");
                return;
            }
            // The cursor is updated only after a successful response.
            if (sortType.equals("trend")) {
                trendNextCursor = aBean.getNext();
            } else if (sortType.equals("newest")) {
                newestNextCursor = aBean.getNext();
            }
            // A non-empty page is appended, and load-more stays on only for a full page of 10,
            // whatever the cursor says.
            int size = aBean.getAnswers().size();
            if (size > 0) {
                for (NewBookHelpAnswers.AnswersBean answer : aBean.getAnswers()) {
                    answers.add(answer);
                }
                answerAdapter.setItems(answers);
                // Here paging depends only on size: 10 items keep the listener even if the cursor
                // came back empty, while 3 items remove it.
                if (size >= 10) {
                    answerListView.setOnLastItemVisibleListener(lastItemListener);
                } else {
                    answerListView.setOnLastItemVisibleListener(null);
                }
            } else {
                // An empty page keeps load-more on only if the server still returned a non-empty
                // cursor for the current sort.
                if (sortType.equals("trend")) {
                    if (!TextUtils.isEmpty(trendNextCursor)) {
                        answerListView.setOnLastItemVisibleListener(lastItemListener);
                    } else {
                        answerListView.setOnLastItemVisibleListener(null);
                    }
                } else if (sortType.equals("newest")) {
                    if (!TextUtils.isEmpty(newestNextCursor)) {
                        answerListView.setOnLastItemVisibleListener(lastItemListener);
                    } else {
                        answerListView.setOnLastItemVisibleListener(null);
                    }
                }
            }
        }

        /**
         * Same request as requestAnswers; the cursor in params[3] picks the page.
         */
        private NewBookHelpAnswers requestMoreAnswers(String... params) {
            try {
                ApiClient.init();
                return ApiClient.getService().fetchAnswers(params[0], params[1], params[2], params[3],
                        10);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Sends the first two strings of its argument array to the unfollow endpoint and shows a toast
     * whether or not the request succeeds.
     */
    final class UnfollowQuestionTask extends
            BaseAsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            return requestUnfollow((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            AttentionResult aBean = (AttentionResult) result;
            super.onPostExecute(aBean);
            // A null result (IOException) counts as a failure in the same way as a response that
            // is not ok.
            if (aBean != null && aBean.isOk()) {
                Toast.makeText(BookHelpQuestionDetailActivity.this, "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BookHelpQuestionDetailActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Only IOException is caught; it becomes null, which leads to the failure toast.
         */
        private AttentionResult requestUnfollow(String... params) {
            try {
                ApiClient.init();
                return ApiClient.getService().unfollowQuestion(params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Sends the first two strings of its argument array to the follow endpoint; on success the
     * toast tells the user where followed questions can be found.
     */
    final class FollowQuestionTask extends BaseAsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            return requestFollow((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            AttentionResult aBean = (AttentionResult) result;
            super.onPostExecute(aBean);
            // Success needs a non-null, ok response; anything else shows the failure toast.
            if (aBean != null && aBean.isOk()) {
                Toast.makeText(BookHelpQuestionDetailActivity.this, "关注成功，请在'我-书荒互助'中查看", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BookHelpQuestionDetailActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * IOException becomes null, so the failure path runs rather than an exception reaching the
         * task.
         */
        private AttentionResult requestFollow(String... params) {
            try {
                ApiClient.init();
                return ApiClient.getService().followQuestion(params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Author deletion: called with {token, questionId}. On success the screen closes with result
     * code 1001.
     */
    final class DeleteQuestionTask extends BaseAsyncTask {
        public DeleteQuestionTask(Context context) {
            super(context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestDeleteQuestion((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            DeleteResult aBean = (DeleteResult) result;
            super.onPostExecute(aBean);
            // On failure only a toast is shown and the screen stays open.
            if (aBean != null && aBean.isOk()) {
                AppManager.showToast(BookHelpQuestionDetailActivity.this, "");
                // The original intent is returned with code 1001, so the caller can tell that this
                // question was removed.
                setResult(1001, getIntent());
                finish();
            } else {
                AppManager.showToast(BookHelpQuestionDetailActivity.this, "");
            }

        }

        /**
         * Unlike the fetch tasks, this catches every Exception, not only IOException, and turns it
         * into a null (failed) result.
         */
        private DeleteResult requestDeleteQuestion(String... params) {
            try {
                ApiClient.init();
                return ApiClient.getService().deleteQuestion(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Admin deletion for users with the help permission; it takes the same {token, questionId}
     * arguments and has the same outcome handling as DeleteQuestionTask.
     */
    final class AdminDeleteQuestionTask extends
            BaseAsyncTask {
        public AdminDeleteQuestionTask(Context context) {
            super(context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestAdminDeleteQuestion((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            DeleteResult aBean = (DeleteResult) result;
            super.onPostExecute(aBean);
            // Success returns result code 1001 and finishes; any other outcome leaves the screen
            // open after the toast.
            if (aBean != null && aBean.isOk()) {
                AppManager.showToast(BookHelpQuestionDetailActivity.this, "");
                setResult(1001, getIntent());
                finish();
            } else {
                AppManager.showToast(BookHelpQuestionDetailActivity.this, "");
            }

        }

        /**
         * Every exception is caught and turns into null, which the failure toast then reports.
         */
        private DeleteResult requestAdminDeleteQuestion(String... params) {
            try {
                ApiClient.init();
                return ApiClient.getService().adminDeleteQuestion(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reloads the question detail, which in turn redraws the header and replaces the answers with
     * the first page of the current sort.
     */
    @com.squareup.otto.Subscribe
    public void onPostAnswerSuccessEvent(PostAnswerSuccessEvent event) {
        loadQuestionDetail();
    }
}
