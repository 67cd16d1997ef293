/*
 * Binds each answer of a question to one list row: the author's avatar, name, level and time, the
 * answer text in two views, the upvote checkbox with its count, and the comment count. Each bound
 * row hands the adapter itself and the answer bean to small listener objects that handle avatar,
 * upvote and row clicks. An upvote runs through the inner PriseAnswerTask, which calls the API in
 * the background and reports the result with a toast.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.NewBookHelpAnswers;
import com.sollalix.zhuishushenqi.model.PriseAnswerResult;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.CircularSmartImageView;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatUtil;
import com.sollalix.zhuishushenqi.widget.LinkifyTextView;

import java.io.IOException;

/**
 * 问题的回答列表适配器
 */
public final class AnswerDetailAdapter extends BaseViewAdapter {


    /**
     * These fields are package-private, so other classes in this package that receive the adapter
     * can read them; questionUserId is private and only reaches the answer text view.
     */
    int answerType;
    String questionId;
    Context context;
    Activity activity;
    private String questionUserId;

    public AnswerDetailAdapter(LayoutInflater inflate, String questionId, int answerType,
                               Activity activity, String questionUserId) {
        super(inflate, R.layout.newbookhelp_answer_detail_item);
        context = inflate.getContext();
        this.questionId = questionId;
        this.answerType = answerType;
        this.activity = activity;
        this.questionUserId = questionUserId;
    }

    @Override
    protected final int[] getChildViewIds() {
        // Positions in this array are the indexes used by getView and setText in update: 0 is the
        // avatar, 4 and 10 the two text views, 6 the checkbox, 7 the count, 8 the comment view and
        // 9 the whole row. Reordering the array changes every binding.
        return new int[]{R.id.answer_author_avator, R.id.answer_author_name, R.id.answer_author_level, R.id.update_time,
                R.id.answer_desc, R.id.prise_view, R.id.prise, R.id.prise_count, R.id.comment,
                R.id.newbookhelp_answer_item, R.id.answer_desc_2};
    }

    @Override
    protected final void update(int position, final Object obj) {
        final NewBookHelpAnswers.AnswersBean bean = (NewBookHelpAnswers.AnswersBean) obj;

        // The URL joins the image base URL, the author's avatar path and a fixed suffix; for
        // example, a path of /a.png gives IMG_BASE_URL + "/a.png-avatars".
        String url = ApiService.IMG_BASE_URL + bean.getAuthor().getAvatar()+"-avatars";
        // 回答者头像
        CircularSmartImageView avator = getView(0, CircularSmartImageView.class);
        avator.setImageUrl(url, R.drawable.avatar_default);
        avator.setOnClickListener(new AnswerAuthorClickListener(this));

        // 回答者昵称
        setText(1, bean.getAuthor().getNickname());
        // 回答者lv
        setText(2, "" + bean.getAuthor().getLv());
        // 发表的时间
        setText(3, DateFormatUtil.formatDate(DateFormatUtil.parseDate(bean.getCreated())));

        // 回答的内容  先进行格式化  再进行展示
        String content = com.handmark2.pulltorefresh.library.internal.e.s(bean.getContent());
        // Both user ids go to the text view before its text is set. The same formatted content
        // then fills both text views, which differ only in the last flag.
        getView(4, LinkifyTextView.class).setQuestionUserAndAnswerUser(questionUserId, bean.getAuthor().get_id());
        getView(4, LinkifyTextView.class).setLinkifyText(content, false, false);
        getView(10, LinkifyTextView.class).setLinkifyText(content, false, true);

        // 点赞相关
        CheckBox praiseCheckBox = getView(6, CheckBox.class); //点赞checkbox
        TextView praiseCount = getView(7, TextView.class); //点赞数量
        praiseCount.setText(String.format("%s", com.handmark2.pulltorefresh.library.internal.e.g(bean.getUpvoteCount())));
        // For an answer that is already upvoted, the box is shown checked and can't be pressed
        // again; otherwise it is enabled. Both branches set all three properties, so the row's
        // state comes only from this bean.
        if (bean.isIsUpvote()) {
            praiseCheckBox.setChecked(true);
            praiseCheckBox.setEnabled(false);
            praiseCheckBox.setClickable(false);
        } else {
            praiseCheckBox.setChecked(false);
            praiseCheckBox.setEnabled(true);
            praiseCheckBox.setClickable(true);
        }

        praiseCheckBox.setOnClickListener(new PriseClickListener(this, praiseCheckBox, praiseCount, bean));

        TextView commentTextView = getView(8, TextView.class);
        commentTextView.setText(bean.getCommentCount() + "");
        // The comment count and the whole row each get their own listener, built from the same
        // adapter and bean.
        commentTextView.setOnClickListener(new AnswerItemClickListener(this, bean));

        LinearLayout answerLayout = getView(9, LinearLayout.class);
        answerLayout.setOnClickListener(new AnswerItemClickListener(this, bean));
    }

    /**
     * 赞同任务
     */
    final class PriseAnswerTask extends BaseAsyncTask<String, Void, PriseAnswerResult> {
        /**
         * This context is used only to show the result toast.
         */
        private Context context;

        public PriseAnswerTask(NewBookHelpAnswers.AnswersBean bean, Context context) {
            super();
            this.context = context;
        }

        @Override
        protected final PriseAnswerResult doInBackground(String... voids) {
            return priseAnswer(voids);
        }

        /**
         * The task expects two strings, passed in that order to praiseAnswer, and ApiClient.init
         * runs before getService on each call. An IOException is printed and yields null, which
         * onPostExecute treats as a failure.
         */
        private PriseAnswerResult priseAnswer(String... values) {
            try {
                ApiClient.init();
                return ApiClient.getService().praiseAnswer(values[0], values[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(PriseAnswerResult result) {
            super.onPostExecute(result);
            if (result != null && result.isOk()) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
