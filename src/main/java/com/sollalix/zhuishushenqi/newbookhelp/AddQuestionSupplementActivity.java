/*
 * Second step of asking a question: receives the title from the "questionTitle" extra, collects
 * optional supplement text and forwards both to ChooseQuestionTagsActivity. Like the title page,
 * it registers with the event bus in onCreate, finishes on a PostQuestionSuccessEvent and
 * unregisters in onDestroy.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PostQuestionSuccessEvent;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.AppManager;

public class AddQuestionSupplementActivity extends BaseActivity {

    EditText supplementInput;
    InputMethodManager inputMethodManager;
    String questionTitle;

    // Checks the supplement length and opens the tag selection page
    static void goNextStep(AddQuestionSupplementActivity activity) {
        // Text is trimmed before e.s; there is no lower bound, so an empty supplement passes.
        String supplement = com.handmark2.pulltorefresh.library.internal.e.s(activity.supplementInput.getText().toString().trim());
        // Over 500 characters shows a toast and stays on the page; 500 exactly passes.
        if (supplement.length() > 500) {
            AppManager.showToast(activity, "内容必须在500字以内");
            return;
        }
        Intent intent = new Intent(activity, ChooseQuestionTagsActivity.class);
        intent.putExtra("questionTitle", activity.questionTitle);
        intent.putExtra("supplement", supplement);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When e.r accepts the text, the keyboard is hidden and the page closes; otherwise a
        // dialog confirms leaving.
        if (com.handmark2.pulltorefresh.library.internal.e.r(supplementInput.getText().toString())) {
            if (this.inputMethodManager.isActive()) {
                this.inputMethodManager.hideSoftInputFromWindow((this.supplementInput).getWindowToken(), 0);
            }
            super.onBackPressed();
            return;
        }
        DialogUtil.showCustomDialog(this, "提示", "离开将丢失已输入的内容，确定离开？", "离开", "留在此页", new LeaveDialogListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question_supplement);
        BusProvider.getInstance().register(this);
        // Null when the page is started without the extra, and then passed on unchanged.
        this.questionTitle = getIntent().getStringExtra("questionTitle");
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initActionBar("补充问题", "下一步", new SupplementNextStepListener(this));
        this.supplementInput = findViewById(R.id.et_supplement);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @com.squareup.otto.Subscribe
    public void onPostQuestionSuccess(PostQuestionSuccessEvent event) {
        finish();
    }
}
