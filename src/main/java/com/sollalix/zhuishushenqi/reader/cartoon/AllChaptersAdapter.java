/*
 * Grid adapter over UserManager's chapter links that shows one numbered cell per chapter. Each
 * cell's state comes from CartoonDownloader: its downloaded ids and its pending chapters for this
 * book. A tap toggles the chapter in the downloader's pending set, redraws the grid and reports
 * the new pending count to the listener.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.ChapterLink;

import java.util.List;

/**
 * Every chapter of the comic; a tap picks it for download (CartoonDownloader.addChapter) or drops
 * the pick. Chapters already downloaded can't be picked.
 */
final class AllChaptersAdapter extends BaseAdapter {
    interface SelectionListener {
        void onSelectionChanged(int count);
    }

    private final Context context;
    private final String bookId;
    private final String tocId;
    /**
     * Set from outside; it is null-checked before each call, so leaving it unset is allowed.
     */
    SelectionListener listener;

    AllChaptersAdapter(Context context, String bookId, String tocId) {
        this.context = context;
        this.bookId = bookId;
        this.tocId = tocId;
    }

    private ChapterLink[] chapters() {
        // The links are read on every call, so count, items and rows follow UserManager's current
        // array. A null array counts as empty.
        ChapterLink[] links = UserManager.getInstance().getChapterLinks();
        return links != null ? links : new ChapterLink[0];
    }

    @Override
    public int getCount() {
        return chapters().length;
    }

    @Override
    public Object getItem(int position) {
        return chapters()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cartoon_download_chapter, parent, false);
        }
        TextView cell = (TextView) convertView.findViewById(R.id.cartoon_chapter_cell);
        final ChapterLink link = chapters()[position];
        // Cells show 1-based numbers, while every lookup below uses the 0-based position.
        cell.setText(String.valueOf(position + 1));
        List<String> downloaded = CartoonDownloader.getDownloadedIds(bookId);
        // Downloaded ids are compared as the decimal string of the 0-based position; for example,
        // row 4 matches "4".
        final boolean done = downloaded.contains(String.valueOf(position));
        boolean picked = CartoonDownloader.getInstance().containsChapter(bookId, position);
        // The three view states drive the cell's look: disabled when downloaded, selected when
        // pending, activated when the chapter is VIP.
        cell.setEnabled(!done);
        cell.setSelected(picked);
        cell.setActivated(link.isVip());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // done was captured when the row was bound, so a downloaded chapter ignores taps
                // until the row is rebound.
                if (done) {
                    return;
                }
                CartoonDownloader downloader = CartoonDownloader.getInstance();
                if (downloader.containsChapter(bookId, position)) {
                    downloader.removeChapter(bookId, position);
                } else {
                    // A new pick records index, title, link, VIP flag and currency price from the
                    // chapter link.
                    ChapterBuyInfo info = new ChapterBuyInfo();
                    info.setChapterIndex(position);
                    info.setChapterName(link.getTitle());
                    info.setChapterUrl(link.getLink());
                    info.setPaid(link.isVip());
                    info.setPrice(link.getCurrency());
                    downloader.addChapter(bookId, info);
                }
                // Redrawing refreshes every cell's selected state, and the listener receives this
                // book's pending count, which is 0 after the last pick is dropped.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectionChanged(downloader.getPendingChapters(bookId).size());
                }
            }
        });
        return convertView;
    }
}
