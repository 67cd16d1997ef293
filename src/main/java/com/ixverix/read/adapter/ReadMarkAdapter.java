/*
 * Renders each bookmark as one line: a 1-based index and the title in the light_coffee color,
 * followed by the mark's description with whitespace stripped.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quavatra.base.manager.support.BookMark;
import com.ixverix.read.R;

import java.util.List;

public class ReadMarkAdapter extends com.yuyh.a.a.a_2<BookMark> {

    public ReadMarkAdapter(Context context, List<BookMark> datas) {
        super(context, datas, R.layout.item_read_mark);
    }

    @Override
    public void a(com.yuyh.a.a.b_2 holder, int position, BookMark bookMark) {
        TextView markItem = (TextView) holder.b(R.id.tvMarkItem);

        // Position 0 with title "Ch 1" gives "1. Ch 1: ", and the color span covers all of it.
        SpannableString content = new SpannableString((position + 1) + ". " + bookMark.title + ": ");

        int color = ContextCompat.getColor(a, R.color.light_coffee);
        content.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        markItem.setText(content);

        if(bookMark.desc != null ) {
            // Full-width spaces, ASCII spaces and newlines are removed, so "a b\n" becomes "ab".
            // The appended text lies past the span's exclusive end and keeps the default color.
            markItem.append(bookMark.desc.replaceAll("　","").replaceAll(" ","").replaceAll("\n",""));

        }
    }
}
