/*
 * Provides an overlay menu for the comic reader, which is added to and removed from a root view
 * supplied by setRootView. Back, previous/next page and page-seek actions go to a CartoonListener.
 * Other buttons open the table-of-contents dialog, the brightness popup, the download activity and
 * the reader options activity. The seek bar holds the current page, and the label shows
 * "page/total" with the page number in red. setSeekBarChangeChapter supplies the page, page count
 * and chapter that toggle, the TOC button and the label rely on. Showing or hiding the menu also
 * switches the activity's full-screen state through UserManager.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenririo.comicsreader.reader.setting.Setting;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.reader.ReaderOptionActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.util.LinkedList;

public class MenuLayout extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * True from the moment toggle adds the view until hide removes it. toggle reads it to decide
     * between showing and hiding.
     */
    private boolean attached = false;

    private Context context;
    private LinearLayout settingButton;
    private TextView titleView;
    private ViewGroup rootView;
    private SeekBar brightnessBar;
    private TextView nextPageView;
    private TextView prevPageView;
    /**
     * Passed to the TOC dialog as its current chapter index.
     */
    private int currentChapter;
    private LinearLayout downloadButton;
    private LinearLayout tocButton;
    private TextView pageNumView;
    /**
     * Zero-based. The label shows currentPage + 1.
     */
    private int currentPage;
    private int pageCount;
    private String bookId;
    private String tocId;
    private boolean canUseMonthly;
    TocListener tocListener;
    CartoonReaderTocDialog tocDialog;
    private CartoonListener cartoonListener;

    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * cartoonListener stays null until setCartoonOnItemClickListener is called. Back,
     * previous/next page taps and releasing the seek bar all call it directly, so it must be set
     * before the menu is used.
     */
    public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cartoon_menu_layout, this);
        findViewById(R.id.rl_menuLayout_layout).setOnClickListener(this);
        prevPageView = (TextView) view.findViewById(R.id.ct_tv_pre_page);
        nextPageView = (TextView) view.findViewById(R.id.ct_tv_next_page);
        brightnessBar = (SeekBar) view.findViewById(R.id.sb_brightness);
        titleView = (TextView) findViewById(R.id.reader_oper_top_title);
        tocButton = (LinearLayout) view.findViewById(R.id.read_opt_toc);
        settingButton = (LinearLayout) view.findViewById(R.id.read_opt_setting);
        downloadButton = (LinearLayout) view.findViewById(R.id.reader_download);
        pageNumView = (TextView) findViewById(R.id.tv_cartoon_num);

        view.findViewById(R.id.reader_oper_back).setOnClickListener(this);
        view.findViewById(R.id.share_cartoon).setOnClickListener(this);
        findViewById(R.id.reader_setting_cartoon).setOnClickListener(this);
        prevPageView.setOnClickListener(this);
        nextPageView.setOnClickListener(this);
        tocButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        brightnessBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Colors red as many leading characters as there are digits in currentPage + 1. With
     * currentPage 4 and "5/20", "5" is red; with currentPage 9 and "10/20", "10" is red. Every
     * caller builds text that starts with that number.
     */
    private void showPageNumber(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, 0, (currentPage + 1 + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageNumView.setText(builder);
    }

    /**
     * If the menu is already attached, it is hidden. Otherwise it is shown only when it has no
     * parent and a root view is set. The seek bar is refreshed before the view is added.
     */
    public final void toggle()
    {
        if (this.attached) {
            hide();
            return;
        }

        // If the view already has a parent or no root view is set, nothing happens and attached
        // stays false.
        if ((getParent() != null) || (this.rootView == null)) {
            return;
        }

        setSeekBar();

        this.rootView.addView(this);
        this.attached = true;
        UserManager.getInstance().setFullScreen((Activity) getContext(), true);// 显示阅读页面menu的时候全屏
    }

    /**
     * Removes the view whether or not attached is true; only a missing root view stops it.
     */
    public final void hide()
    {
        if (this.rootView == null) {
            return;
        }
        this.rootView.removeView(this);
        this.attached = false;
        UserManager.getInstance().setFullScreen((Activity) getContext(), false);// 隐藏菜单的时候不全屏
    }

    @Override
    public void onClick(View keyCode) {
        int id = keyCode.getId();
        if (id == R.id.reader_oper_back) {
            cartoonListener.onBack();
            return;
        }
        if (id == R.id.read_opt_toc) {
            // 客户端统计点击章节目录列表
            UmengEvents.recordCartoonChapterNum(getContext());
            try {
                ((CartoonReaderActivity) this.context).reportReadingStats();
                // During the new-user period the TOC opens with every chapter unlocked. Otherwise
                // unlocked follows monthly VIP status.
                if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
                    tocDialog = CartoonReaderTocDialog.newInstance(true);
                } else {
                    tocDialog = CartoonReaderTocDialog.newInstance(UserManager.getInstance().isMonthlyVip());
                }
                // The offline chapter ids go into a new LinkedList, which the dialog checks
                // against each row index as a string.
                LinkedList<String> cacheChapters = new LinkedList(UserManager.getInstance().loadOfflineChapterIds());
                tocDialog.setData(UserManager.getInstance(), cacheChapters, currentChapter);
                tocDialog.setItemClickListener(new TocItemClickListener(this));
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                // Shown through the activity's fragment manager under the tag "ReaderTocDialog",
                // so the context must be an Activity.
                tocDialog.show(fragmentManager, "ReaderTocDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (id == R.id.read_opt_setting) {
            // 客户端统计点击亮度按钮
            UmengEvents.recordCartoonBrightness(getContext());
            // The popup uses the same root view. The menu is hidden afterwards, so only the popup
            // stays on screen.
            SettingPopLayout settingLayout = new SettingPopLayout(context);
            settingLayout.setRootView(rootView);
            settingLayout.show();
            hide();
            return;
        }
        // The menu is hidden before the activity starts. The extras come from setParam; before
        // setParam runs, they are null and false.
        if (id == R.id.reader_download) {
            hide();
            // 客户端统计点击下载按钮
            UmengEvents.recordCartoonDownNum(getContext(), "点击下载按钮");
            Intent intent = new Intent(getContext(), CartoonReaderDownLoadActivity.class);
            intent.putExtra("canUseMonthlyKey", canUseMonthly);
            intent.putExtra("bookId", bookId);
            intent.putExtra("tocId", tocId);
            getContext().startActivity(intent);
            return;
        }
        if (id == R.id.ct_tv_pre_page) {
            cartoonListener.onPrevPage();
            return;
        }
        if (id == R.id.ct_tv_pre_page) {
            cartoonListener.onPrevPage();
            return;
        }
        if (id == R.id.ct_tv_next_page) {
            cartoonListener.onNextPage();
            return;
        }
        // A tap on the menu's background area closes it.
        if (id == R.id.rl_menuLayout_layout) {
            hide();
            return;
        }
        if (id == R.id.reader_setting_cartoon) {
            Intent intent = new Intent(getContext(), ReaderOptionActivity.class);
            intent.putExtra("Cartoon", "Cartoon");
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The page is reported only when the drag ends, because onProgressChanged does nothing. The
     * zero-based progress becomes currentPage, and the label shows it plus 1.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        cartoonListener.onPageSeek(seekBar.getProgress());
        currentPage = seekBar.getProgress();
        showPageNumber(seekBar.getProgress() + 1 + "/" + pageCount);
    }

    public interface CartoonListener {
        public void onPrevPage();

        public void onPageSeek(int page);

        public void onNextPage();

        public void onBack();
    }

    public interface TocListener {
        public void onTocItemClick(int position);
    }

    public void setCartoonOnItemClickListener(CartoonListener cartoonListener) {
        this.cartoonListener = cartoonListener;
    }

    /**
     * The title is shown immediately. bookId, tocId and canUseMonthly are only read by the
     * download button.
     */
    public void setParam(String bookId, String tocId, String title, boolean canUseMonthly) {
        this.bookId = bookId;
        this.tocId = tocId;
        this.canUseMonthly = canUseMonthly;
        titleView.setText(title);
    }

    public void setSetting(Setting setting) {
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void setTocOnItemClickListener(TocListener tocListener) {
        this.tocListener = tocListener;
    }

    /**
     * Progress is set before setSeekBar updates the max, and setSeekBar sets it again afterwards.
     * That restores a value a smaller old max had clamped. For example, with an old max of 9 and
     * page 15 of 30, the first set gives 9, then the max becomes 29 and the progress becomes 15.
     */
    public void setSeekBarChangeChapter(int currentPage, int pageCount, int currentChapter) {
        this.currentPage = currentPage;
        this.pageCount = pageCount;
        this.currentChapter = currentChapter;
        this.brightnessBar.setProgress(this.currentPage);
        showPageNumber(this.currentPage + 1 + "/" + this.pageCount);
        setSeekBar();

    }

    /**
     * A max of pageCount - 1 makes progress 0 to pageCount - 1 match pages 1 to pageCount. If
     * currentPage is outside that range, the progress and label are left unchanged.
     */
    public void setSeekBar() {
        this.brightnessBar.setMax(this.pageCount - 1);
        if (this.currentPage >= 0 && currentPage < pageCount) {
            this.brightnessBar.setProgress(this.currentPage);
            showPageNumber(this.currentPage + 1 + "/" + this.pageCount);
        }

    }
}
