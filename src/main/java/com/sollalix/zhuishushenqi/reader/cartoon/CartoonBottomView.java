/*
 * A horizontal bar inflated from cartoon_bottom_view. Its four text views are found once in the
 * constructor and filled together by setViewData, which gives the page text a red span over its
 * first digits characters.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

/**
 * The reader's bottom bar: chapter title, page ("3/20", the page number in red), time, battery.
 */
public class CartoonBottomView extends LinearLayout {
    private TextView titleView;
    private TextView pageView;
    private TextView timeView;
    private TextView batteryView;

    public CartoonBottomView(Context context) {
        super(context);
        // Inflation has to come before the findViewById calls, because the child ids exist only
        // once the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.cartoon_bottom_view, this);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = (TextView) findViewById(R.id.cartoon_bottom_title);
        pageView = (TextView) findViewById(R.id.cartoon_bottom_page);
        timeView = (TextView) findViewById(R.id.cartoon_bottom_time);
        batteryView = (TextView) findViewById(R.id.cartoon_bottom_battery);
    }

    /** digits: how many leading characters of pageText are the current page number. */
    public void setViewData(String title, String pageText, String time, String battery, int digits) {
        titleView.setText(title);
        SpannableStringBuilder page = new SpannableStringBuilder(pageText);
        // The span end is clipped to the text length, so a digits count larger than the text can't
        // throw. For example, "3/20" with digits 1 colours only "3", while digits 2 would also
        // colour the slash. A digits of 0 colours nothing.
        page.setSpan(new ForegroundColorSpan(Color.RED), 0, Math.min(digits, pageText.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageView.setText(page);
        timeView.setText(time);
        batteryView.setText(battery);
    }
}
