/*
 * Builds the reader's top bar from its inflated layout. onFinishInflate finds the title and back
 * views and gives the back, read-mode and web buttons one shared click listener. That listener
 * reports each click, through the static helper, to the PagerListener set with
 * setOnBtnClickListener, as the view's id. updateTheme reads the night flag and the background
 * mode from shared preferences on every call and picks the background, text and back-icon
 * resources from ReaderColors. setTitle and updateTheme both use views found in onFinishInflate,
 * so they need inflation to have finished first.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * The reader's top bar: back, the book's title, switch source and the chapter's web page. A click
 * is passed on to the listener with the view's id.
 */
public class ReaderActionBar extends RelativeLayout {

    private PagerWidget.PagerListener listener;
    private TextView titleView;
    private ImageView backView;

    public ReaderActionBar(Context context) {
        super(context);
    }

    public ReaderActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A click that arrives before any listener is set is dropped.
     */
    static void access$2400(ReaderActionBar bar, int viewId) {
        if (bar.listener != null) {
            bar.listener.onButtonClick(viewId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.reader_oper_top_title);
        this.backView = (ImageView) findViewById(R.id.reader_oper_back);
        ReaderActionBarClickListener clickListener = new ReaderActionBarClickListener(this);
        this.backView.setOnClickListener(clickListener);
        findViewById(R.id.reader_ab_read_mode).setOnClickListener(clickListener);
        findViewById(R.id.reader_ab_web).setOnClickListener(clickListener);
    }

    public void setOnBtnClickListener(PagerWidget.PagerListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /** Colours of the reader's theme (night mode first). */
    public void updateTheme() {
        boolean night = SharedPreferencesUtil.get(getContext(), "night_mode", false);
        int style = SharedPreferencesUtil.get(getContext(), "reader_background_mode", 6);
        // Night mode wins over any background mode. Mode 6 is the default, and any mode other than
        // 2, 3 or 10 uses the "Dz" set: mode 7 gets the same colours as mode 6.
        String key = night ? "night" : style == 2 ? "Ss" : style == 3 ? "Lds" : style == 10 ? "Th" : "Dz";
        setBackgroundColor(getResources().getColor("night".equals(key) ? ReaderColors.menuBgNight
                : "Ss".equals(key) ? ReaderColors.menuBgSs : "Lds".equals(key) ? ReaderColors.menuBgLds
                : "Th".equals(key) ? ReaderColors.menuBgTh : ReaderColors.menuBgDz));
        int text = getResources().getColor("night".equals(key) ? ReaderColors.titleColorNight
                : "Ss".equals(key) ? ReaderColors.titleColorSs : "Lds".equals(key) ? ReaderColors.titleColorLds
                : "Th".equals(key) ? ReaderColors.titleColorTh : ReaderColors.titleColorDz);
        this.titleView.setTextColor(text);
        ((TextView) findViewById(R.id.reader_ab_read_mode)).setTextColor(text);
        ((TextView) findViewById(R.id.reader_ab_web)).setTextColor(text);
        this.backView.setImageResource("night".equals(key) ? ReaderColors.backIconNight
                : "Ss".equals(key) ? ReaderColors.backIconSs : "Lds".equals(key) ? ReaderColors.backIconLds
                : "Th".equals(key) ? ReaderColors.backIconTh : ReaderColors.backIconDz);
    }
}
