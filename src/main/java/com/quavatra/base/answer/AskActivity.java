/*
 * Lets a signed-in user write and publish a question. Pressing send checks for text and a current
 * AVUser, builds a QuestionModel, shows a progress dialog and saves the question through
 * AnswerService. On success the screen returns RESULT_OK shortly afterwards. On failure it stays
 * open and shows the error.
 */
package com.quavatra.base.answer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.ay;
import com.quavatra.base.MainThread;
import com.quavatra.base.R;
import com.quavatra.base.answer.model.QuestionModel;
import com.quavatra.base.answer.query.AnswerService;
import com.quavatra.base.callback.ActivityHost;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.ToastUtils;
import com.quavatra.base.util.text.StringUtil;

public class AskActivity extends BaseSwipeBackActivity implements View.OnClickListener, ActivityHost {
    private ImageView backButton;
    private TextView sendButton;
    private EditText editText;

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == sendButton) {
            // The empty check runs on the raw text. The text saved below is trimmed and passed
            // through StringUtil.sanitize.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                ToastUtils.show("您还没有提出问题");
            } else if (AVUser.getCurrentUser() != null) {
                final String content = StringUtil.sanitize(editText.getText().toString().trim());
                QuestionModel questionInfo = new QuestionModel();
                questionInfo.type = AppConfig.defaultType;
                questionInfo.author = AVUser.getCurrentUser();
                questionInfo.content = content;
                questionInfo.deleted = false;
                // New questions are saved hidden and not deleted, with both timestamps in epoch
                // milliseconds.
                questionInfo.hidden = true;
                questionInfo.createdAt = System.currentTimeMillis();
                questionInfo.updatedAt = System.currentTimeMillis();
                showLoadingDialog("正在发表...");
                AnswerService.saveQuestion(questionInfo, new ay() {

                    @Override
                    public void b(AVException e) {
                        AskActivity.this.dismissLoadingDialog();
                        // A null exception from the save is treated as success. The loading dialog
                        // is dismissed first in both outcomes.
                        if (e == null) {
                            ToastUtils.show("提问成功！");
                            // Finishing is delayed 500 ms after the success toast. RESULT_OK lets
                            // a caller that used startActivityForResult refresh.
                            MainThread.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    AskActivity.this.setResult(RESULT_OK);
                                    AskActivity.this.finish();
                                }
                            }, 500L);
                        } else {
                            // On failure the screen stays open with the typed text, so sending can
                            // be retried.
                            ToastUtils.show("提问失败" + e.getMessage());
                        }
                    }
                });
            } else {
                ToastUtils.show("登录过期，请重新登录后提问");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        // The returned value is not used here, because send checks AVUser.getCurrentUser() again
        // on its own.
        LoginGuard.requireLogin(this, this);
        editText = (EditText) findViewById(R.id.edit);
        backButton = (ImageView) findViewById(R.id.imgBack);
        sendButton = (TextView) findViewById(R.id.tvSend);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }
}
