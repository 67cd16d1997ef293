/*
 * Form for creating a forum section with a required name, an optional description and an optional
 * icon. Picking an icon sends a GET_CONTENT request, the picked image is cropped through
 * ImageHelper, and the result is read back from ImageHelper.photoUri and saved to a local file
 * whose path is kept in imagePath. On submit, a background task uploads that file if there is one,
 * builds a ForumModel with the returned URL and saves it. The activity finishes only on a
 * successful save.
 */
package com.quavatra.base.forum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.ay;
import com.quavatra.common.ImageHelper;
import com.quavatra.common.ImageOptions;
import com.quavatra.base.R;
import com.quavatra.base.forum.data.ForumService;
import com.quavatra.base.forum.model.ForumModel;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.BackgroundExecutor;
import com.quavatra.base.util.DrawableUtil;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 创建板块
 */
public class CreateForumActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private ImageView backButton;// 返回按钮
    private TextView askButton;

    private EditText nameEdit;

    private EditText desEdit;

    private LinearLayout imageLayout;// 选择图片

    private ImageView iconView;

    /**
     * Local file path of the chosen icon. It stays null until an image has been read and saved
     * successfully, and null means no icon is uploaded.
     */
    private String imagePath;

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.etName);
        desEdit = (EditText) findViewById(R.id.etDes);

        askButton = (TextView) findViewById(R.id.tvAsk);
        backButton = (ImageView) findViewById(R.id.imgBack);

        imageLayout = (LinearLayout) findViewById(R.id.imgLayout);
        iconView = (ImageView) findViewById(R.id.icon);

        // Gives the image row a selector built from a white drawable and a light grey one, so it
        // shows touch feedback.
        imageLayout.setBackgroundDrawable(DrawableUtil.createSelector(new ColorDrawable(Color.WHITE), new ColorDrawable(0xffe0e0e0)));
    }

    private void bindListeners() {
        askButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    Bitmap b = null;
                    try {
                        b = MediaStore.Images.Media.getBitmap(getContentResolver(), ImageHelper.photoUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(e.getMessage() + "");
                        return;
                    }
                    imagePath = ImageHelper.saveBitmap(b);

                    if (imagePath != null) {
                        ImageLoader.getInstance().displayImage("file:///" + imagePath, iconView, ImageOptions.getDefaultOptions());
                    } else {
                        ToastUtils.show("");
                    }
                }
                break;
            // Both picker request codes are handled the same way; the code sent depends only on
            // the API level chosen in onClick.
            case 0:
            case 3:
                // Zero is RESULT_CANCELED, so a cancelled pick starts no crop. Any other result is
                // assumed to carry data with a URI.
                if (resultCode != 0) {
                    ImageHelper.startCrop(this, data.getData());
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == askButton) {
            // Only the name is required. An empty description is saved as an empty string.
            if (TextUtils.isEmpty(nameEdit.getText())) {
                ToastUtils.show("");
                return;
            }

            showProgressDialog("正在创建板块");
            // The upload and save run off the main thread. The progress dialog is dismissed only
            // in the save callback, on both its success and failure branches.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // uploadImage returns the URL directly, so it blocks this background thread
                    // until the upload ends. With no chosen image the icon URL stays null.
                    String url = imagePath == null ? null : ForumService.uploadImage(imagePath);
                    ForumModel forumModel = new ForumModel();
                    forumModel.description = desEdit.getText().toString();
                    forumModel.nameCn = nameEdit.getText().toString();
                    forumModel.iconUrl = url;
                    forumModel.postCount = 0;
                    forumModel.sortOrder = 100;

                    ForumService.saveForums(new ay() {

                        @Override
                        public void b(AVException e) {
                            // A null exception counts as success: the form closes. On failure the
                            // dialog is dismissed and the form stays open with its input intact,
                            // so the user can retry.
                            if (e == null) {
                                ToastUtils.show("");
                                CreateForumActivity.this.dismissProgressDialog();
                                CreateForumActivity.this.finish();
                            } else {
                                ToastUtils.show("" + e.getMessage());
                                CreateForumActivity.this.dismissProgressDialog();
                            }
                        }

                    }, forumModel);
                }
            });
        } else if (v == backButton) {
            finish();
        } else if (v == imageLayout) {
            Intent intent;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            // Opens a chooser for openable JPEG content. The request code is 3 on KitKat and later
            // and 0 before, and onActivityResult handles both the same way.
            startActivityForResult(intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 3 : 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_forum);

        initViews();
        bindListeners();
    }


}
