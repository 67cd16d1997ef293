/*
 * shows a book's chapter list as a themed dialog, with the highest chapter index in the first row.
 * onCreate picks the dark or light style from AppUtil and applies it. onCreateView inflates the
 * layout and builds TocAdapter with an inflater wrapped in that theme, and onResume passes the
 * chapter links through e.a and hands them to the adapter. getView turns each list position into a
 * chapter index, then numbers and colours the row and sets its icon and lock marker
 */
package com.sollalix.zhuishushenqi.reader;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.internal.e;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.ObjectListAdapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.LinkedList;

public class ReaderTocDialog
        extends DialogFragment
        implements AdapterView.OnItemClickListener {
    private TocAdapter adapter;
    private ListView listView;
    private TextView titleView;
    /**
     * set in onCreate before any view or adapter exists, since setStyle, the themed inflater and
     * the adapter colours all read it
     */
    private int theme;

    final class TocAdapter
            extends ObjectListAdapter<ChapterLink> {
        private ReaderTocDialog dialog;
        /**
         * both colours are resolved once, when onCreateView constructs the adapter, and come from
         * the dialog theme rather than the activity theme
         */
        private int normalColor = e.a(ReaderTocDialog.this.getActivity(), R.attr.dialog_text_color, ReaderTocDialog.this.theme);

        private int highlightColor = e.a(ReaderTocDialog.this.getActivity(), R.attr.dialog_text_color_highlight, ReaderTocDialog.this.theme);

        private LayoutInflater inflater;

        public TocAdapter(LayoutInflater paramLayoutInflater) {
            this.dialog = ReaderTocDialog.this;
            this.inflater = paramLayoutInflater;
        }

        @Override
        public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
            ChapterLink localChapterLink = (ChapterLink) getItem(paramInt);
            // rows are recycled, and a fresh one is inflated only when the list has none to reuse
            if (paramView == null) {
                paramView = this.inflater.inflate(R.layout.list_item_toc, paramViewGroup, false);
            }
            // a missing item leaves the row as freshly inflated or as it was last bound
            if (localChapterLink == null) {
                return paramView;
            }
            ImageView localImageView = (ImageView) paramView.findViewById(R.id.iv_icon);
            TextView localTextView = (TextView) paramView.findViewById(R.id.tv_title);
            int i = ReaderTocDialog.toChapterIndex(this.dialog, paramInt);
            // the label is one-based, so chapter index 9 shows as "10. " before its title
            localTextView.setText(1 + i + ". " + localChapterLink.getTitle());
            int j;
            // the current chapter gets icon level 1 and the highlight colour. Other chapters get
            // the normal colour, with level 2 when their link is among the cached links and level
            // 0 otherwise
            if (i == ReaderTocDialog.getReader(this.dialog).getChapterIndex()) {
                localImageView.setImageLevel(1);
                j = this.highlightColor;
            } else {
                String str = localChapterLink.getLink();
                if ((ReaderTocDialog.getCachedLinks(this.dialog) != null) && (ReaderTocDialog.getCachedLinks(this.dialog).contains(str))) {
                    localImageView.setImageLevel(2);
                } else {
                    localImageView.setImageLevel(0);
                }
                j = this.normalColor;
            }
            localTextView.setTextColor(j);
            View localView = paramView.findViewById(R.id.iv_readable);
            // the lock marker shows only when not every chapter is readable and this one is not
            // unlocked
            if (!ReaderTocDialog.isAllReadable(this.dialog) && !ReaderTocDialog.isReadable(this.dialog, localChapterLink, i)) {
                localView.setVisibility(View.VISIBLE);
            } else {
                localView.setVisibility(View.GONE);
            }
            return paramView;
        }
    }

    // the list shows the chapters in reverse order
    static int toChapterIndex(ReaderTocDialog dialog, int position) {
        // with 10 chapters, position 0 maps to index 9 and position 9 to index 0
        return ((Reader) null).getChapterCount() - 1 - position;
    }

    /**
     * non-VIP chapters always count as unlocked. For a VIP chapter the key is the last path
     * segment before any query, so ".../abc?x=1" gives "abc", and that key must be present among
     * the chapter keys. Any exception while parsing or looking up counts as unlocked
     */
    private boolean isUnlocked(ChapterLink paramChapterLink) {
        if (!paramChapterLink.isVip()) {
            return true;
        }
        try {
            String str = paramChapterLink.getLink();
            String[] arrayOfString = str.substring(str.lastIndexOf("/") + 1).split("\\?");
            return ((Reader) null).getChapterKeys().containsKey(arrayOfString[0]);
        } catch (Exception localException) {
            return true;
        }
    }

    /**
     * the index is ignored, and only the link decides
     */
    static boolean isReadable(ReaderTocDialog dialog, ChapterLink link, int index) {
        return dialog.isUnlocked(link);
    }

    // no reader is held by this dialog
    static Reader getReader(ReaderTocDialog dialog) {
        return null;
    }

    static LinkedList getCachedLinks(ReaderTocDialog dialog) {
        return null;
    }

    static boolean isAllReadable(ReaderTocDialog dialog) {
        return false;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        super.onCancel(paramDialogInterface);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.theme = AppUtil.isReaderFeatureEnabled(getActivity()) ? R.style.TocDialogDark : R.style.TocDialog;
        // style 1 is DialogFragment.STYLE_NO_TITLE. setStyle has to run before the dialog is
        // created, which is why it sits in onCreate
        setStyle(1, this.theme);
    }

    @Override
    @TargetApi(11)
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        try {
            View localView = paramLayoutInflater.inflate(R.layout.dialog_toc, paramViewGroup, false);
            this.titleView = ((TextView) localView.findViewById(R.id.dialog_toc_title));
            this.listView = ((ListView) localView.findViewById(R.id.dialog_toc_list));
            // wrapping the activity in the chosen theme makes the rows resolve their attributes
            // from the dialog style
            this.adapter = new TocAdapter(LayoutInflater.from(new ContextThemeWrapper(getActivity(), this.theme)));
            this.listView.setOnItemClickListener(this);
            this.listView.setAdapter(this.adapter);
            // setFastScrollAlwaysVisible needs API 11, matching the TargetApi annotation, and is
            // called only when e.h() returns true
            if (e.h()) {
                this.listView.setFastScrollAlwaysVisible(true);
            }
            return localView;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        super.onDismiss(paramDialogInterface);
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    }

    @Override
    public void onResume() {
        super.onResume();
        ChapterLink[] clone = ((Reader) null).cloneChapterLinks();
        e.a(clone);
        this.adapter.setItems(clone);
    }

    @Override
    public void onStart() {
        super.onStart();
        // the state-loss variant does not throw when the host has already saved its instance state
        dismissAllowingStateLoss();
    }
}
