/*
 * Binds one table-of-contents row per ChapterModel with the chapter name, a red title and
 * activated icon for the selected chapter or a black title and normal icon otherwise, and a VIP
 * mark. Whether VIP marks can show is settled once in the constructor from the stored "check_info"
 * string; setSelectedChapter moves the highlight and calls notifyDataSetChanged so rows rebind.
 */
package com.ixverix.read.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatra.base.manager.StorageManager;
import com.ixverix.read.R;
import com.ixverix.read.model.ChapterModel;
import com.yuyh.a.a.a_2;
import com.yuyh.a.a.b_2;

import java.util.List;

public class ChapterTocAdapter extends a_2<ChapterModel> {
    private int selectedChapter;
    private String bookId;
    private boolean vipEnabled = false;
    // -1 hides the VIP marks of paid chapters
    private int checkState = -1;

    public ChapterTocAdapter(Context context, List<ChapterModel> datas, String bookId, int selectedChapter) {
        super(context, datas, R.layout.item_book_read_toc_list);
        b = datas;
        this.selectedChapter = selectedChapter;
        this.bookId = bookId;
        // A null or empty stored value gives -1 and any other value gives 1; it is read only here,
        // so a later change applies only to a new adapter.
        String check = StorageManager.getInstance().getString("check_info");
        if (TextUtils.isEmpty(check)) {
            checkState = -1;
        } else {
            checkState = 1;
        }
    }

    public void setSelectedChapter(int selectedChapter) {
        this.selectedChapter = selectedChapter;
        notifyDataSetChanged();
    }

    @Override
    public void a(b_2 helper, int position, ChapterModel item) {
        TextView textView = (TextView) helper.b(R.id.tvTocItem);
        ImageView imgVip = (ImageView) helper.b(R.id.img_isVip);
        textView.setText(item.chapterName);
        // selectedChapter is 1-based: a value of 3 highlights the row at position 2.
        if (selectedChapter == position + 1) {
            textView.setTextColor(ContextCompat.getColor(a, R.color.light_red));
            Drawable left = ContextCompat.getDrawable(a, R.drawable.ic_toc_item_activated);
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
            // width and height.
            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
            textView.setCompoundDrawables(left, null, null, null);
        } else {
            textView.setTextColor(ContextCompat.getColor(a, R.color.light_black));
            Drawable left = ContextCompat.getDrawable(a, R.drawable.ic_toc_item_normal);
            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
            textView.setCompoundDrawables(left, null, null, null);
        }


        if (b.get(position).saleprice.equals("0")){
            imgVip.setVisibility(View.INVISIBLE);
        }else{
            imgVip.setVisibility(View.VISIBLE);
        }

        // Running last, this decides the icon: it shows only when check_info was stored and the
        // price is not "0", so a price of "0" or no stored value leaves it invisible.
        if (checkState != -1 && !"0".equals(b.get(position).saleprice)){
            imgVip.setVisibility(View.VISIBLE);
        } else {
            imgVip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the list held in b without calling notifyDataSetChanged, unlike setSelectedChapter.
     */
    public void setChapters(List<ChapterModel> datas) {
        this.b = datas;
    }
}
