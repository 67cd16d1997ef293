/*
 * Shows a question in a list header and pages its answers below it, with pull-to-refresh and
 * loading when the end of the list is reached. onCreate reads the question extra, reports the
 * view, builds the header and then requests the first page. loadNextPage, reload and the scroll
 * listener share the paging fields, so only one current request runs and stale replies are
 * dropped. The header offers two actions: sharing an invitation and writing an answer. A
 * successful write returns with request code 30002, which triggers a full reload.
 */
package com.quavatra.base.answer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.common.AppState;
import com.quavatra.common.ContentFormatter;
import com.quavatra.common.ImageOptions;
import com.quavatra.base.R;
import com.quavatra.base.answer.adapter.AnswerAdapter;
import com.quavatra.base.answer.model.BaseModel;
import com.quavatra.base.answer.query.AnswerService;
import com.quavatra.base.share.ShareDialog;
import com.quavatra.base.callback.ActivityHost;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.DensityUtil;
import com.quavatra.base.util.DrawableUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AnswerListActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActivityHost {
    private ListView listView;
    private View emptyView;
    private ImageView backButton;
    private View headerView;
    private RelativeLayout inviteLayout;
    private RelativeLayout answerLayout;
    private SwipeRefreshLayout refreshLayout;
    private AnswerAdapter adapter;
    /**
     * Set from the Intent in onCreate before initHeader runs, since initHeader reads its content,
     * counts and author.
     */
    public BaseModel question;
    /**
     * pageIndex counts pages already received. allLoaded stops further requests, and loading keeps
     * at most one current request in flight. requestGen marks responses from before a reload.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    private boolean allLoaded = false;
    private boolean loading = false;
    private int requestGen = 0;

    /**
     * Inflated with a null parent because it is attached later through listView.addHeaderView. It
     * takes list position 0, which onItemClick skips.
     */
    private void initHeader() {
        headerView = getLayoutInflater().inflate(R.layout.answer_list_header, null);
        TextView contentView = (TextView) headerView.findViewById(R.id.content);
        TextView viewcountView = (TextView) headerView.findViewById(R.id.viewcount);
        TextView replyView = (TextView) headerView.findViewById(R.id.reply);
        TextView inviteView = (TextView) headerView.findViewById(R.id.invite);
        TextView answerView = (TextView) headerView.findViewById(R.id.answerher);
        inviteLayout = (RelativeLayout) headerView.findViewById(R.id.inviteLayout);
        answerLayout = (RelativeLayout) headerView.findViewById(R.id.answerLayout);

        Drawable drawable = getResources().getDrawable(R.drawable.discuss_yaoqing);
        drawable.setBounds(0, 0, DensityUtil.dp(25.0F), DensityUtil.dp(25.0F));
        inviteView.setCompoundDrawablePadding(DensityUtil.dp(5.0F));
        inviteView.setCompoundDrawables(drawable, null, null, null);
        drawable = getResources().getDrawable(R.drawable.discuss_huida);
        drawable.setBounds(0, 0, DensityUtil.dp(25.0F), DensityUtil.dp(25.0F));
        answerView.setCompoundDrawablePadding(DensityUtil.dp(5.0F));
        answerView.setCompoundDrawables(drawable, null, null, null);
        inviteLayout.setBackgroundDrawable(DrawableUtil.createPressedDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(0xffe0e0e0)));
        answerLayout.setBackgroundDrawable(DrawableUtil.createPressedDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(0xffe0e0e0)));

        inviteLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        ContentFormatter.format(contentView, question.content, true, null);
        // sortOrder is shown as the viewed count and commentCount as the reply count.
        viewcountView.setText(question.sortOrder + "人看过");
        replyView.setText(question.commentCount + "人回复");

        ImageView userIcon = (ImageView) headerView.findViewById(R.id.user_icon);
        TextView usernameView = (TextView) headerView.findViewById(R.id.username);

        ImageLoader.getInstance().displayImage(AppState.getAvatarUrl(question.author), userIcon, ImageOptions.getOptions());
        usernameView.setText(AppState.getNickname(question.author));
    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * A request already in flight is superseded, and its response is ignored when it arrives.
     */
    public void reload() {
        // Incrementing the generation makes the gen captured by any earlier request stale.
        // Clearing loading lets the new first-page request start at once.
        requestGen++;
        loading = false;
        pageIndex = 0;
        allLoaded = false;
        loadNextPage();
    }

    public void showEmpty() {
        // The placeholder appears only when no rows are loaded. Its height keeps a 268:680 ratio
        // to the screen width minus 40dp. With a 1080 px screen and dp(40) at 120 px, (1080 - 120)
        // * 268 / 680 = 378 px after integer division.
        if (adapter.getCount() == 0) {
            emptyView.getLayoutParams().height = (AppConfig.screenWidth - DensityUtil.dp(40.0F)) * 268 / 680;
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadNextPage() {
        // This guard makes repeated calls from onScroll harmless while a page is pending or after
        // the last page.
        if (loading || allLoaded)
            return;
        loading = true;
        final int gen = requestGen;
        // The first page relies on the swipe spinner, so the bottom loading view appears only for
        // later pages.
        if (pageIndex > 0)
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        AnswerService.fetchAnswers(question.title, pageSize, pageIndex, false, new AnswerService.ListCallback() {
            @Override
            public void onLoaded(List<BaseModel> models) {
                // A reply from before the latest reload is ignored without touching any state.
                if (gen != requestGen)
                    return;
                refreshLayout.setRefreshing(false);
                loading = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                // pageIndex advances even for an empty reply, and allLoaded stays true unless a
                // full page came back. With pageSize 10, a reply of 10 rows allows another
                // request, while 4 rows or none end paging.
                pageIndex++;
                allLoaded = true;
                if (models != null && models.size() > 0) {
                    if (models.size() == pageSize) {
                        allLoaded = false;
                    }
                    // Rows are cleared only when the first page of a load arrives, so after a
                    // reload the old answers stay visible until their replacements are ready.
                    if (pageIndex == 1)
                        adapter.clear();
                    emptyView.setVisibility(View.GONE);
                    adapter.addModels(models);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30002 is the request code used when onClick starts WriteAnswerActivity. The spinner is
        // turned on here because a first-page load shows no indicator of its own.
        if (requestCode == 30002 && resultCode == RESULT_OK) {
            refreshLayout.setRefreshing(true);
            reload();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == inviteLayout) {
            String content = "邀请你回答问题：" + question.content + "\r\n快来回答她吧";
            String title = "我正在使用月经期安全期助理";
            // Opens the share dialog anchored on the list, with a fixed title and an invitation
            // built from the question content.
            ShareDialog.showShareDialogFromView(listView, new int[]{1, 2, 3, 4}, "http://dwz.cn/6pD46B", title, content, "http://shp.qpic.cn/ma_icon/0/icon_52505663_1502703659/96", null);
        } else if (v == answerLayout || v == emptyView) {
            // WriteAnswerActivity opens only when requireLogin returns false. The empty
            // placeholder acts as the same answer button.
            if (!LoginGuard.requireLogin(this, this)) {
                Intent intent = new Intent(this, WriteAnswerActivity.class);
                intent.putExtra("question", question);
                startActivityForResult(intent, 30002);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = getIntent().getExtras().getParcelable("question");
        AnswerService.markQuestionViewed(question.title);
        initHeader();

        setContentView(R.layout.activity_question_list);
        emptyView = findViewById(R.id.empty_bg);
        backButton = (ImageView) findViewById(R.id.imgBack);
        listView = (ListView) findViewById(R.id.list);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter = new AnswerAdapter());
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        backButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        findViewById(R.id.tvAsk).setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.title_bg_color));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);
        loadNextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so answer rows are shifted by one: position 3 opens
        // adapter model 2.
        if (position == 0)
            return;
        Intent intent = new Intent(this, AnswerDetailActivity.class);
        intent.putExtra("answer", adapter.getModel(position - 1));
        intent.putExtra("question", question);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is on screen, including the first layout, when the list holds
        // only the header. The guard in loadNextPage filters out the repeated calls.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }
}
