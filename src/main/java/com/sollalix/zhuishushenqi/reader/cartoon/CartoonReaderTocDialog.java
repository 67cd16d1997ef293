/*
 * Shows a left-anchored dialog that lists a comic's chapters taken from a UserManager. The current
 * chapter is highlighted, and rows show cache and lock icons. A tapped chapter's index is reported
 * to a DialogInterface.OnClickListener. Callers must call setData before the dialog is shown,
 * because onCreateView reads the chapter count from reader. The "IsTocSortDown" preference, read
 * in onCreate, sets sortDown. When sortDown is true, the adapter receives the array returned by
 * e.a, and row positions go through reverseIndex both when rows are styled and when clicks are
 * reported. Scrolling, the sort button and the seek bar are handled by separate listener classes
 * that receive this dialog.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.ObjectListAdapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.view.VerticalSeekBar;

import java.util.LinkedList;

public class CartoonReaderTocDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * When true, every row hides the lock icon and uses the readable text colors, whatever the
     * chapter's VIP status. Only newInstance sets it; the public constructor leaves it false.
     */
    private boolean unlocked;

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment. It leaves
     * unlocked false and reader null.
     */
    public CartoonReaderTocDialog() {
    }

    @SuppressLint("ValidFragment")
    private CartoonReaderTocDialog(boolean unlocked)
    {
        this.unlocked = unlocked;
    }

    /**
     * Turns a position into the index counted from the other end. With 10 chapters, 0 becomes 9
     * and 9 becomes 0. reader must already be set.
     */
    int reverseIndex(int position) {
        return reader.getChapterLinks().length - 1 - position;
    }

    public static CartoonReaderTocDialog newInstance(boolean unlocked) {
        return new CartoonReaderTocDialog(unlocked);
    }

    ListView tocList;
    private TextView titleView;
    UserManager reader;
    /**
     * Holds chapter indexes as strings, compared below against position + "".
     */
    private LinkedList<String> cachedChapters;
    private DialogInterface.OnClickListener itemClickListener;
    /**
     * A value of -1 means there is no current chapter; onStart then just scrolls to the top.
     */
    int currentIndex;
    ChapterAdapter adapter;
    private int themeStyle;

    /**
     * Non-VIP chapters are always readable. A VIP chapter is readable only when reader's chapter
     * keys contain index + 1. For example, the VIP chapter at index 4 needs key 5. Any exception
     * during the check makes the chapter count as readable.
     */
    private boolean isReadable(ChapterLink chapter, int index) {
        if (!chapter.isVip()) {
            return true;
        }
        try {
            chapter.getLink().substring(1 + chapter.getLink().lastIndexOf("/"));
            if (reader.getChapterKeys().containsKey(index + 1)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The two colors are resolved once, when the adapter is created, from the dialog text
     * attributes under themeStyle. getView stores the item and the row's views in fields, and
     * updateItemStyle reads those fields, so the two must run together for each row.
     */
    final class ChapterAdapter extends ObjectListAdapter<ChapterLink> {
        private TextView titleView;
        private ImageView cacheIcon;
        private ImageView lockIcon;
        private LayoutInflater inflater;
        private CartoonReaderTocDialog owner = CartoonReaderTocDialog.this;
        private int normalColor = com.handmark2.pulltorefresh.library.internal.e.a(getActivity(), R.attr.dialog_text_color, themeStyle);
        private int highlightColor = com.handmark2.pulltorefresh.library.internal.e.a(getActivity(), R.attr.dialog_text_color_highlight, themeStyle);
        private ChapterLink chapter;

        public ChapterAdapter(LayoutInflater from) {
            this.inflater = from;
        }

        /**
         * position is a chapter index, already reversed by getView when sortDown is true. The
         * unlocked/lock block below sets the text color again, so the first block's lasting effect
         * is the cache icon's visibility on non-current rows.
         */
        private void updateItemStyle(int position) {
            try {
                titleView.setText(this.chapter.getTitle());
                if (position == owner.currentIndex) {
                    titleView.setTextColor(highlightColor);
                } else {
                    // The cache icon appears only if the index, as a string, is in cachedChapters
                    // and the chapter passes isReadable. For example, index 3 needs "3" in the
                    // list.
                    if ((cachedChapters != null) && (cachedChapters.contains(position + "")) && (owner.isReadable(chapter, position))) {
                        cacheIcon.setVisibility(View.VISIBLE);
                    } else {
                        cacheIcon.setVisibility(View.GONE);
                    }
                    titleView.setTextColor(normalColor);
                }

                if (owner.unlocked) {
                    lockIcon.setVisibility(View.GONE);
                    if (position != currentIndex) {
                        titleView.setTextColor(normalColor);
                    } else {
                        titleView.setTextColor(highlightColor);
                    }
                } else {
                    // A locked chapter that is not current gets grey text. The current chapter
                    // stays highlighted even when it is locked.
                    if (!isReadable(this.chapter, position)) {
                        lockIcon.setVisibility(View.VISIBLE);
                        if (position != currentIndex) {
                            titleView.setTextColor(0xFF999999);
                        } else {
                            titleView.setTextColor(highlightColor);
                        }
                    } else {
                        lockIcon.setVisibility(View.GONE);
                        if (position != currentIndex) {
                            titleView.setTextColor(normalColor);
                        } else {
                            titleView.setTextColor(highlightColor);
                        }

                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Kept in a field because updateItemStyle reads the chapter from this.chapter, not
            // from a parameter.
            this.chapter = (ChapterLink) getItem(position);

            View view;

            // Reuses the recycled row when one is given and inflates a new row only otherwise.
            if (convertView == null) {
                view = inflater.inflate(R.layout.epub_list_item_toc, parent, false);
            } else {
                view = convertView;
            }

            if (this.chapter == null) {
                return view;
            }

            titleView = (TextView) view.findViewById(R.id.tv_title_2);
            cacheIcon = (ImageView) view.findViewById(R.id.iv_chapter_cache_2);
            lockIcon = (ImageView) view.findViewById(R.id.iv_readable_2);

            // With sortDown true, the row is styled as the reversed index. With 10 chapters, row 2
            // is styled as chapter 7, so the highlight and lock state match that chapter.
            int reversedPosition = reverseIndex(position);
            if (sortDown) {
                updateItemStyle(reversedPosition);
                return view;
            } else {
                updateItemStyle(position);
            }
            return view;
        }
    }

    final ChapterLink[] getChapters() {
        return this.reader.copyChapterLinks();
    }

    /**
     * Passes the array from copyChapterLinks through e.a and returns it. onResume uses it when
     * sortDown is true.
     */
    final ChapterLink[] getSortedChapters() {
        ChapterLink[] chapters = reader.copyChapterLinks();
        com.handmark2.pulltorefresh.library.internal.e.a(chapters);
        return chapters;
    }

    public final void setItemClickListener(DialogInterface.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Must be called before show. If reader is null, onStart and onResume skip their work, and
     * onCreateView needs reader to size the seek bar.
     */
    public final void setData(UserManager reader, LinkedList<String> cachedChapters, int currentIndex) {
        this.reader = reader;
        this.cachedChapters = cachedChapters;
        this.currentIndex = currentIndex;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    boolean sortFlag;
    ImageButton sortButton;
    VerticalSeekBar progressSeek;
    /**
     * A boxed Boolean that is unboxed wherever it is tested. It is assigned in onCreate, which
     * therefore must run before onCreateView, onStart, onResume, the adapter or a click use it.
     */
    Boolean sortDown;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sortDown = SharedPreferencesUtil.get(getActivity(), "IsTocSortDown", false);

        // themeStyle must be set before onCreateView creates ChapterAdapter, because the adapter's
        // color fields read it when they are initialized.
        themeStyle = R.style.TocDialog_EpubAndCartoon;
        setStyle(DialogFragment.STYLE_NO_TITLE, themeStyle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            View view = inflater.inflate(R.layout.epub_toc_dialog, container, false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = getDialog().getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is the first element of the array e.h returns for the app, scaled by
            // 0.895. The height fills the parent, and the window is anchored left with its own
            // animation.
            layoutParams.width = (int) (com.handmark2.pulltorefresh.library.internal.e.h(ZSReaderSDK.getApp())[0] * 0.895F);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT;// 左侧
            layoutParams.windowAnimations = R.style.EpbTocDialogAnimation;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable());// 不显示对话框背景色
            titleView = (TextView) view.findViewById(R.id.dialog_toc_title_2);
            view.findViewById(R.id.dialog_toc_2);
            tocList = ((ListView) view.findViewById(R.id.dialog_toc_list_2));
            sortButton = ((ImageButton) view.findViewById(R.id.sort_toc));
            progressSeek = (VerticalSeekBar) view.findViewById(R.id.progress_seek);
            // The seek bar appears only for more than 50 chapters: 50 hides it and 51 shows it.
            if (reader.getChapterLinks().length > 50) {
                progressSeek.setVisibility(View.VISIBLE);
            } else {
                progressSeek.setVisibility(View.GONE);
            }

            if (this.sortDown) {
                sortButton.setImageResource(R.drawable.toc_sort_down);
            } else {
                sortButton.setImageResource(R.drawable.toc_sort_up);
            }

            // The inflater wraps the activity in themeStyle, so rows inflate with the dialog's
            // theme attributes.
            adapter = new ChapterAdapter(LayoutInflater.from(new ContextThemeWrapper(getActivity(), themeStyle)));
            tocList.setAdapter(adapter);
            tocList.setOnItemClickListener(this);
            tocList.setOnScrollListener(new TocScrollListener(this));
            sortButton.setOnClickListener(new TocSortClickListener(this));
            progressSeek.setOnSeekBarChangeListener(new TocSeekBarListener(this));

            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            DialogInterface.OnClickListener listener = this.itemClickListener;
            Dialog dialog = getDialog();
            if (sortDown) {
                listener.onClick(dialog, reverseIndex(position));
            } else {
                listener.onClick(dialog, position);
            }
        }

    }

    /**
     * The adapter is filled here, after onCreateView has created it. If reader is null, the list
     * stays empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sortDown) {
            if (reader != null) {

                adapter.setItems(getSortedChapters());
            }
        } else if (reader != null) {

            adapter.setItems(getChapters());
        }
    }

    /**
     * Sets the seek bar range to the chapter count and selects a row 4 above the current chapter,
     * clamped at 0, so the current chapter is not at the very top. For example, current 10 selects
     * row 6, and current 2 selects row 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (reader == null) {
            return;
        }
        progressSeek.setMax(reader.getChapterLinks().length);
        titleView.setText(reader.getChapterSource());
        int index = currentIndex;
        if (index == -1) {
            this.tocList.setSelection(0);
            return;
        }
        // The list and the seek bar use opposite index directions. With 100 chapters, current 10
        // and sortDown false, the list selects row 6 and the seek progress is 89. With sortDown
        // true, the list selects 85 and the progress is 10.
        if (sortDown) {
            this.tocList.setSelection(Math.max(reverseIndex(index) - 4, 0));
            progressSeek.setProgress(Math.max(index, 0));
        } else {
            this.tocList.setSelection(Math.max(index - 4, 0));
            progressSeek.setProgress(Math.max(reverseIndex(index), 0));
        }
    }
}
