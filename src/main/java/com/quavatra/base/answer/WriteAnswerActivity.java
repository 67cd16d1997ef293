/*
 * Lets the user write an answer to the question or answer passed in through the intent, with
 * images placed inline, and saves it through AnswerService.saveAnswer. onCreate reads the parent
 * model and stops early if its title is empty. The send button cleans the text, builds an
 * AnswerModel, and on success finishes with RESULT_OK. Image insertion starts with
 * ContentFormatter.pickImage and continues in onActivityResult. Picked or camera images go to
 * ContentFormatter.handleImageUri, while a crop result is saved and dropped into the editor at the
 * cursor.
 */
package com.quavatra.base.answer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.ay;
import com.quavatra.core.ContentFormatter;
import com.quavatra.base.R;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.answer.model.AnswerModel;
import com.quavatra.base.answer.model.BaseModel;
import com.quavatra.base.answer.query.AnswerService;
import com.quavatra.base.forum.view.ScrollEditText;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.InputBarHelper;
import com.quavatra.base.util.ToastUtils;
import com.quavatra.base.util.text.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class WriteAnswerActivity extends BaseSwipeBackActivity{
    private ImageView backButton;
    private TextView titleView;
    private TextView editButton;
    private ScrollEditText editText;
    private ImageView picButton;
    private InputMethodManager inputMethodManager;
    private AnswerModel answer;//当前这条回复
    private BaseModel question;//当前父节点
    /**
     * Sent to saveAnswer with each answer. onCreate sets it to 0 when the parent comes from the
     * answer extra.
     */
    private int replyType = 0;

    private void bindViews(){
        backButton=(ImageView) findViewById(R.id.imgBack);
        titleView=(TextView) findViewById(R.id.tvTitle);
        editButton=(TextView) findViewById(R.id.tvEdit);
        editText=(ScrollEditText) findViewById(R.id.etSaveContent);
        picButton=(ImageView) findViewById(R.id.send_pic);
    }

    private void initViews(){
        inputMethodManager= (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        titleView.setText("回答");
        InputBarHelper mDockUtil = new InputBarHelper(this, this.findViewById(R.id.bottom_layout));
        mDockUtil.bind();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    }

    private void bindListeners(){
        backButton.setOnClickListener(replyClickListener);
        editButton.setOnClickListener(replyClickListener);
        editText.setOnClickListener(replyClickListener);
        picButton.setOnClickListener(picClickListener);
    }

    private class ReplyClickListener extends SafeClickListener{
        @Override
        public void onSafeClick(View v) {
            if(v==backButton){
                // The soft keyboard is closed using the editor's window token before leaving the
                // screen.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                onBackPressed();
                return;
            }else if(v==editButton){
                // The text is trimmed, run through StringUtil.clean, then trimmed again for the
                // check. Input that turns blank after cleaning is refused with a toast and nothing
                // is sent.
                String content = editText.getText().toString().trim();
                content= StringUtil.clean(content);
                if(TextUtils.isEmpty(content.trim())){
                    ToastUtils.show("你还没有回答哦~");
                    return;
                }

                // The new answer gets hidden true, deleted false, AppConfig.defaultType, the
                // AVUser.q() value as author, and creation and update times both set to the
                // current epoch milliseconds.
                AnswerModel answer = new AnswerModel();
                answer.type= AppConfig.defaultType;
                answer.author= AVUser.q();
                answer.content= content;
                answer.deleted= false;
                answer.hidden= true;
                answer.createdAt= System.currentTimeMillis();
                answer.updatedAt= System.currentTimeMillis();

                // The progress dialog stays up until b below runs. The parent model's title is
                // passed along with the answer and replyType.
                WriteAnswerActivity.this.showProgressDialog("正在回复...");
                AnswerService.saveAnswer(answer, replyType, question.title,new ay() {
                    @Override
                    public void b(AVException e) {
                        // The progress dialog is dismissed either way; only success sets RESULT_OK,
                        // on which the caller can reload.
                        WriteAnswerActivity.this.dismissProgressDialog();
                        // On an error the screen stays open with the typed text kept, and the
                        // exception message is shown.
                        if (e == null) {
                            WriteAnswerActivity.this.setResult(RESULT_OK);
                            ToastUtils.show("回复成功");
                            WriteAnswerActivity.this.finish();
                        } else {
                            ToastUtils.show(e.getMessage());
                        }
                    }
                });
            }
        }
    }

    private ReplyClickListener replyClickListener = new ReplyClickListener();

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri sourceUri=null;
        // Codes 0 and 3 share a branch by fall-through and take the image URI from the returned
        // intent; code 1 uses ContentFormatter.cameraUri instead. Both return on RESULT_CANCELED
        // and otherwise reach handleImageUri after the switch.
        switch (requestCode) {
            case 0:

            case 3:
                if (resultCode == RESULT_CANCELED){
                    return;
                }
                sourceUri = data.getData();
                break;
            case 1:
                if (resultCode == RESULT_CANCELED){
                    return;
                }
                sourceUri = ContentFormatter.cameraUri;
                break;
            case 2:
                //裁剪完毕
                if (resultCode == RESULT_OK) {
                    // The cropped image is read back from ContentFormatter.cropUri. Any failure
                    // shows the exception message in a toast and inserts nothing.
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), ContentFormatter.cropUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("错误：" + e.getMessage());
                        return;
                    }
                    // saveBitmap gives back a file path, or null, in which case only a failure
                    // toast is shown.
                    String filePath = ContentFormatter.saveBitmap(bitmap);
                    if (filePath != null) {
                        ImageSpan imageSpan = ContentFormatter.createImageSpan(this, filePath);
                        // The span covers the whole img markup, so the editor draws the picture
                        // while the editable text keeps the tag with its file path for saving.
                        SpannableString ss = new SpannableString("<img src=\"file://" + filePath + "\"/>");
                        ss.setSpan(imageSpan, 0,
                                ss.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Editable et = editText.getEditableText();
                        int start = editText.getSelectionStart();
                        // Inserts at the cursor only when it lies strictly inside the text. At the
                        // end, or with no selection (-1), the image is appended. With text abc and
                        // the cursor at 1, the image goes after a, and the newline follows at 1 +
                        // ss.length().
                        if (start >= 0 && start < et.length()) {
                            et.insert(start, ss);
                        } else {
                            start = et.length();
                            et.append(ss);
                        }
                        et.insert(start + ss.length(), "\n");
                    } else {
                        ToastUtils.show("图片保存失败");
                    }
                }
                // Every crop result, accepted or not, returns here, so handleImageUri never runs
                // for code 2. Unknown codes return as well.
                return;
            default:
                return;
        }

        ContentFormatter.handleImageUri(this,sourceUri);
    }
    private View.OnClickListener picClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v==picButton){
                ContentFormatter.pickImage(WriteAnswerActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras. The question parcelable is used when present,
        // and the answer parcelable only when question is absent; either one is treated as a
        // BaseModel.
        Parcelable pa = getIntent().getExtras().getParcelable("question");
        if(pa==null){
            pa = getIntent().getExtras().getParcelable("answer");
            replyType= 0;
        }
        question = (BaseModel)pa;
        // A parent without a title is refused with a toast. finish runs before setContentView, and
        // the return keeps the missing views from being bound.
        if(TextUtils.isEmpty(question.title)){
            ToastUtils.show("该问题暂时不能回复");
            finish();
            return;
        }
        answer = new AnswerModel();
        setContentView(R.layout.activity_write_answer);
        bindViews();
        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the MobclickAgent.onResume call below, so the analytics library sees when
        // this screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
