/*
 * A list adapter over the chapter indices of one book. It merges the downloader's downloaded
 * chapter ids with its queued chapters, sorts them, and rebuilds that list on every
 * notifyDataSetChanged before the list redraws. Cells show one-based numbers and stay enabled and
 * selected only while a chapter is not yet downloaded.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The comic's downloaded chapters and those waiting in the download queue (by chapter number);
 * the list is read again on every notifyDataSetChanged.
 */
final class DownloadedChaptersAdapter extends BaseAdapter {
    private final Context context;
    private final String bookId;
    private final String tocId;
    private final List<Integer> chapters = new ArrayList<Integer>();
    /**
     * Held as strings, so getView can test membership with the index's string form.
     */
    private List<String> downloaded = new ArrayList<String>();

    DownloadedChaptersAdapter(Context context, String bookId, String tocId) {
        this.context = context;
        this.bookId = bookId;
        this.tocId = tocId;
        load();
    }

    private void load() {
        chapters.clear();
        downloaded = CartoonDownloader.getDownloadedIds(bookId);
        for (String id : downloaded) {
            try {
                // Ids that aren't integers are left out of the grid but stay in downloaded.
                chapters.add(Integer.valueOf(id));
            } catch (NumberFormatException ignored) {
            }
        }
        for (ChapterBuyInfo info : CartoonDownloader.getInstance().getQueuedChapters(bookId)) {
            // A queued chapter that is also downloaded is listed only once.
            if (!chapters.contains(info.getChapterIndex())) {
                chapters.add(info.getChapterIndex());
            }
        }
        // Ascending order. For example, downloaded "5" and "2" plus queued 3 give [2, 3, 5].
        Collections.sort(chapters);
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is reloaded before super, so the views redraw from fresh data.
        load();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The chapter index doubles as the row id.
        return chapters.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cartoon_download_chapter, parent, false);
        }
        TextView cell = (TextView) convertView.findViewById(R.id.cartoon_chapter_cell);
        int index = chapters.get(position);
        // Indices are zero-based, so index 4 is shown as "5".
        cell.setText(String.valueOf(index + 1));
        // Downloaded cells are disabled and unselected, while queued ones are enabled and
        // selected; the cell's state drawables can use this to tell them apart.
        boolean done = downloaded.contains(String.valueOf(index));
        cell.setEnabled(!done);
        cell.setSelected(!done);
        cell.setActivated(false);
        // Cells never react to taps, and any listener on a reused view is removed.
        cell.setOnClickListener(null);
        cell.setClickable(false);
        return convertView;
    }
}
