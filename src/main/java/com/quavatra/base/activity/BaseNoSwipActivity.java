/*
 * Activity base that sets the layout, a white status bar with dark text, and then calls initView,
 * initData and initListener in that order. It also keeps one lazily created loading dialog, and
 * helpers that show or hide groups of views while skipping null entries.
 */
package com.quavatra.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.githang.statusbar.StatusBarCompat;
import com.quavatra.base.R;
import com.quavatra.base.util.StatusBarUtils;
import com.quavatra.base.view.DialogHelper;
import com.quavatra.base.view.loadding.LoadingDialog;

/**

 * 有状态栏,但是不可左滑删除当前activity的baseactivity

 */
public abstract  class BaseNoSwipActivity extends AppCompatActivity {

    protected Context context;

    private DialogHelper contentView = null;

    /**
     * @return activity 布局
     */
    protected abstract int getLayoutId();

    /**
     * 隐藏vGroup下的所有的view
     *
     * @param vGroup 容器对象
     */
    protected void hideViews(View... vGroup) {

        if (vGroup != null && vGroup.length > 0) {

            for (View view : vGroup) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示当前View
     *
     * @return <b>true:</b>View显示；<b>false:</b> View隐藏
     */
    protected boolean isVisible(View v) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false, and v must not be null.
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * 初始化界面视图
     */
    protected abstract void initView();

    /**
     * 显示vGroup下的所有的view
     *
     * @param vGroup 容器对象
     */
    protected void showViews(View... vGroup) {

        if (vGroup != null && vGroup.length > 0) {

            for (View view : vGroup) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 初始化界面数据
     */
    protected abstract void initData();

    /**
     * 初始化监听事件
     */
    protected abstract void initListener();

    /**
     * Created on first use by getLoadingDialog and cleared by hideLoading, so each show after a
     * hide builds a new cancelable dialog.
     */
    private LoadingDialog loadingDialog;

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setCancelable(true);
        }
        return loadingDialog;
    }

    public void showLoading() {
        // A finishing activity gets no new dialog, so none is attached to a window that is going
        // away.
        if (isFinishing()) {
            return;
        }
        getLoadingDialog().show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The layout must be set before initView so that views can be found in it.
        setContentView(getLayoutId());

        // The final true asks for a light status bar, meaning dark icons on the white background.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        //实现状态栏文字颜色为暗色
        StatusBarUtils.setStatusBarDark(getWindow());
        initView();

        initData();

        initListener();

    }


}
