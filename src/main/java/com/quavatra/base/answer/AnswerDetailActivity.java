/*
 * Displays one answer under its question, with the author's avatar and nickname and a like
 * control. onCreate reads both Parcelable extras, reports the view to AnswerService and then
 * builds the screen. The like row stays usable until it is clicked, or until a stored preference
 * under answer_like_ plus the answer's title shows it was already liked. Clicking calls
 * AnswerService.likeAnswer and switches the row to its liked state.
 */
package com.quavatra.base.answer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.common.AppState;
import com.quavatra.common.ContentFormatter;
import com.quavatra.common.ImageOptions;
import com.quavatra.base.R;
import com.quavatra.base.answer.prefs.AnswerPrefs;
import com.quavatra.base.answer.model.BaseModel;
import com.quavatra.base.answer.query.AnswerService;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.DensityUtil;
import com.quavatra.base.util.DrawableUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnswerDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Both come from the launching Intent in onCreate. answer.title is the key passed to
     * AnswerService and used in the like preference.
     */
    private BaseModel answer;
    private BaseModel question;
    private ImageView backButton;
    private ImageView userIcon;
    private TextView usernameView;
    private RelativeLayout likeLayout;
    private RelativeLayout answerLayout;
    private TextView likeView;
    private TextView titleView;
    private TextView contentView;

    /**
     * Needs answer to be set first, because both the avatar address and the nickname are looked up
     * from answer.author.
     */
    public void loadUser() {
        ImageLoader.getInstance().displayImage(AppState.getAvatarUrl(answer.author), userIcon, ImageOptions.getOptions());
        usernameView.setText(AppState.getNickname(answer.author));
    }


    /**
     * true shows the normal icon with 赞一个 and accepts clicks. false shows the clicked icon with
     * 已赞过 and makes the row unclickable, so a like can be sent only once per screen.
     * setCompoundDrawables draws with the bounds set here, so each icon is sized to 25dp square
     * before it is attached.
     */
    public void updateLikeState(boolean enabled) {
        likeLayout.setClickable(enabled);
        if (enabled) {
            Drawable drawable = getResources().getDrawable(R.drawable.discuss_zan_normal);
            drawable.setBounds(0, 0, DensityUtil.dp(25.0F), DensityUtil.dp(25.0F));
            likeView.setCompoundDrawablePadding(DensityUtil.dp(5.0F));
            likeView.setCompoundDrawables(drawable, null, null, null);
            likeView.setText("赞一个");
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.discuss_zan_click);
            drawable.setBounds(0, 0, DensityUtil.dp(25.0F), DensityUtil.dp(25.0F));
            likeView.setCompoundDrawablePadding(DensityUtil.dp(5.0F));
            likeView.setCompoundDrawables(drawable, null, null, null);
            likeView.setText("已赞过");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == likeLayout) {
            AnswerService.likeAnswer(answer.title);
            // The row is disabled right after the call, without waiting for its outcome.
            updateLikeState(false);
        } else if (v == answerLayout) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null and carry both keys, or the field accesses below throw
        // NullPointerException.
        answer = getIntent().getExtras().getParcelable("answer");
        question = getIntent().getExtras().getParcelable("question");
        AnswerService.markAnswerViewed(answer.title);
        setContentView(R.layout.activity_answer_detail);

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(this);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        usernameView = (TextView) findViewById(R.id.username);
        likeLayout = (RelativeLayout) findViewById(R.id.likeLayout);
        answerLayout = (RelativeLayout) findViewById(R.id.answerLayout);
        likeLayout.setBackgroundDrawable(DrawableUtil.createPressedDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(0xffe0e0e0)));
        answerLayout.setBackgroundDrawable(DrawableUtil.createPressedDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(0xffe0e0e0)));
        answerLayout.setVisibility(View.GONE);
        likeLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        likeView = (TextView) findViewById(R.id.like);
        TextView answerView = (TextView) findViewById(R.id.answerher);
        // The like icon starts in its normal state. The check at the end of onCreate switches it
        // when a like is already stored.
        Drawable drawable = getResources().getDrawable(R.drawable.discuss_zan_normal);
        drawable.setBounds(0, 0, DensityUtil.dp(25.0F), DensityUtil.dp(25.0F));
        likeView.setCompoundDrawablePadding(DensityUtil.dp(5.0F));
        likeView.setCompoundDrawables(drawable, null, null, null);
        drawable = getResources().getDrawable(R.drawable.discuss_gegntie);
        drawable.setBounds(0, 0, DensityUtil.dp(25.0F), DensityUtil.dp(25.0F));
        answerView.setCompoundDrawablePadding(DensityUtil.dp(5.0F));
        answerView.setCompoundDrawables(drawable, null, null, null);

        titleView = (TextView) findViewById(R.id.title_question);
        ContentFormatter.format(titleView, question.content, true, null);
        contentView = (TextView) findViewById(R.id.content);
        ContentFormatter.format(contentView, answer.content, true, null);
        loadUser();

        // Any non-empty stored value counts as liked. A missing or empty value leaves the row
        // clickable.
        if (!TextUtils.isEmpty(AnswerPrefs.getString("answer_like_" + answer.title))) {
            updateLikeState(false);
        }

    }
}
