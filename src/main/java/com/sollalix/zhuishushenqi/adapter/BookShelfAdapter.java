/*
 * Backs the bookshelf grid, filling one shared cell layout according to each shelf's type: type 0
 * book records with cover, reading position and download state, type 1 feed entries, type 2 local
 * text files and type 3 an add cell. In edit mode, types 0 and 2 get check boxes. The array
 * selected holds check state by position and selectedItems holds the matching shelves, and
 * bindCheckBox, updateActionButtons and the toggle methods keep the two in step. setItems must run
 * before getView, and setActionButtons before any type 0 or 2 cell is bound.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookDlRecord;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.UpdateHomeShelfProgressEvent;
import com.sollalix.zhuishushenqi.model.BookFeed;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.reader.dl.ChapterDownloader;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.widget.BookShelfFlagView;
import com.sollalix.zhuishushenqi.widget.CoverLoadingLayer;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends ObjectListAdapter<BookShelf> {
    private LayoutInflater inflater;

    @SuppressWarnings("unused")
    private static final String TAG = BookShelfAdapter.class.getSimpleName();

    private boolean editMode = false;
    private Button deleteButton, selectAllButton;
    /**
     * Shelves currently checked, in the order they were added; only shelves of type 0 or 2 enter
     * it, and each at most once.
     */
    private List<BookShelf> selectedItems;
    /**
     * Check state by adapter position, sized by setItems and grown by bindCheckBox when a position
     * falls past its end.
     */
    boolean[] selected;
    /**
     * True only while bindCheckBox restores a box's state.
     */
    boolean suppressListener = false;

    Context context;

    public BookShelfAdapter(Activity ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        selectedItems = new ArrayList<>();
    }

    /**
     * Shows the box only in edit mode, restores its state from selected, refreshes the selection
     * list and button labels, and only then attaches a fresh listener bound to this position.
     */
    private void bindCheckBox(final int pos, CheckBox cb) {
        cb.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // On a recycled view, setChecked can reach a listener left by an earlier bind, so the flag
        // stays raised for the whole restore.
        suppressListener = true;
        // Grows the array to pos + 1, keeping old entries and leaving new ones false; with length
        // 3 and pos 4 the new array has 5 slots.
        if (selected.length <= pos) {
            boolean[] selectedNew = new boolean[pos + 1];
            for (int index = 0; index < selected.length; index++) {
                selectedNew[index] = selected[index];
            }
            selected = selectedNew;
        }

        cb.setChecked(selected[pos]);

        updateActionButtons(pos);
        suppressListener = false;
        cb.setOnCheckedChangeListener(new BookCheckedChangeListener(this, pos));
    }

    /**
     * Adds the shelf to selectedItems once, or removes it, to match selected[position]. It then
     * relabels the buttons: delete shows the count in brackets when anything is checked, and
     * select-all switches to its cancel text once the count equals countSelectableItems. This runs
     * on every bind of a type 0 or 2 cell, even outside edit mode, so both buttons must already be
     * set.
     */
    final void updateActionButtons(int position) {
        if (selected[position]) {
            if (!selectedItems.contains(getItem(position))) {
                selectedItems.add(getItem(position));
            }
        } else
            selectedItems.remove(getItem(position));
        deleteButton.setText(this.selectedItems.size() > 0 ? "删除(" + this.selectedItems.size() + ")" : "删除");
        selectAllButton.setText(this.selectedItems.size() == countSelectableItems() ? "取消全选" : "全选");
    }

    /**
     * Counts positions of type 0 or 2 among the first selected.length items; the switch falls
     * through, so every position advances temp but only those two types add to count. Types 0, 0,
     * 2, 1, 3 give 3.
     */
    private int countSelectableItems() {
        int count = 0;
        int length = selected.length;
        int temp = 0;
        while (temp < length) {
            switch (getItemViewType(temp)) {
                case 0:
                case 2:
                    count++;
                default:
                    temp++;
            }
        }
        return count;
    }

    /**
     * Only flips the flag; the redraw rebinds the cell, whose bindCheckBox call then updates
     * selectedItems and the button labels.
     */
    public final void toggleSelection(int pos) {
        selected[pos] = !selected[pos];
        notifyDataSetChanged();
    }

    public final void setActionButtons(Button delete, Button selectAll) {
        deleteButton = delete;
        selectAllButton = selectAll;
    }

    /**
     * Replacing the items drops all selection, giving an all-false array of the new size.
     */
    @Override
    public final void setItems(List<BookShelf> list) {
        super.setItems(list);
        selected = new boolean[list.size()];
        selectedItems.clear();
    }

    @Override
    public final void setItems(BookShelf[] shelves) {
        super.setItems(shelves);
        selected = new boolean[shelves.length];
        selectedItems.clear();
    }

    public final boolean isEditMode() {
        return editMode;
    }

    public final void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    /**
     * Clears every flag and the list, so the next edit session starts with nothing checked.
     */
    public final void exitEditMode() {
        editMode = false;
        for (int index = 0; index < selected.length; index++) {
            selected[index] = false;
        }
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * If any position is unchecked, checks every position and adds each type 0 or 2 shelf not yet
     * listed; if all are already checked, unchecks all and empties the list. Positions of type 1
     * or 3 get their flag set too but never join selectedItems, so with types 0, 1, 2 all three
     * flags become true while the list holds two shelves.
     */
    public final void toggleSelectAll() {
        boolean[] aboolean = selected;
        int count = 0;
        int length = aboolean.length;
        for (int index = 0; index < length; index++) {
            if (!aboolean[index]) {
                int index2 = 0;
                while (index2 < selected.length) {
                    selected[index2] = true;
                    index2++;
                }
                for (int i = count; i < selected.length; i++) {
                    BookShelf shelf = getItem(i);
                    int item = shelf.getType();
                    if ((item == 0 || item == 2) && !selectedItems.contains(shelf)) {
                        selectedItems.add(shelf);
                    }
                }
                notifyDataSetChanged();
                return;
            }
        }
        for (int index = 0; index < selected.length; index++) {
            selected[index] = false;
        }
        selectedItems.clear();
        notifyDataSetChanged();

    }

    /**
     * Returns the adapter's own list, so later selection changes show through it.
     */
    public final List<BookShelf> getSelectedItems() {
        return selectedItems;
    }

    /**
     * The shelf type doubles as the view type; getViewTypeCount's 4 covers types 0 to 3.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BookShelf data = getItem(position);
        int type = data.getType();
        // Every type inflates the same layout, and recycled views are reused as they come.
        if (view == null) {
            switch (type) {
                case 0:
                case 1:
                case 2:
                    view = inflater.inflate(R.layout.list_item_grid_ui_shelf_book, parent, false);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.list_item_grid_ui_shelf_book, parent, false);
                    break;
            }
        }
        // A new holder is built on every call, looking its views up again in the possibly recycled
        // view.
        switch (type) {
            case 0: {
                ShelfViewHolder holder = new ShelfViewHolder(view);
                BookReadRecord book = data.getBookRecord();
                holder.cover.setImageUrl(book.getFullCover(), R.drawable.cover_default);
                holder.title.setText(book.getTitle());
                if ("epub".equals(book.getContentType()) || "picture".equals(book.getContentType())) {
                    holder.desc.setVisibility(View.INVISIBLE);
                } else {
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.desc.setText(book.getChapterTitle() != null ? "读到 ：" + book.getChapterTitle() : "未读");
                }
                // Flag style 3 appears only for unread books outside edit mode; every other case
                // gets style 0.
                holder.flag.setType(book.isUnread() && !editMode ? 3 : 0);
                bindCheckBox(position, holder.checkBox);
                holder.container.setBackgroundColor(Color.parseColor(book.isTop() ? "#63F0F0F5" : "#FFFFFFFF"));

                // the book counts as downloaded when the source of its read mode was saved
                boolean isDownloaded = false;
                // A mode of -1 leaves the book counted as not downloaded; otherwise the saved
                // source string must contain the value e.d returns for the mode.
                int mode = book.getReadMode();
                if (mode != -1) {
                    String source1 = book.getDownloadedSource();
                    String modeSource = com.handmark2.pulltorefresh.library.internal.e.d(mode);
                    if (source1 != null && source1.contains(modeSource)) {
                        isDownloaded = true;
                    }
                }
                String bookId = book.getBookId();
                // With no download task the cover shows either the downloaded mark or nothing; a
                // task with no stored record also shows nothing.
                if (!AppUtil.hasDownloadTask(bookId)) {
                    if (isDownloaded) {
                        holder.coverLoading.showDownloaded();
                    } else {
                        holder.coverLoading.hideProgress();
                    }
                } else {
                    BookDlRecord record = BookDlRecord.get(bookId);
                    if (record == null) {
                        holder.coverLoading.hideProgress();
                    } else {
                        int progress = record.getProgress();
                        int total = record.getTotal();
                        // map the download progress into the 5..100 range
                        if (total > 0) {
                            float randPos = (float) progress / (float) total * 100;
                            randPos = (int) randPos;
                            progress = (int) (randPos * 95f / 100) + 5;
                        }
                        // Status 2 shows the progress, 3 shows paused, 1 shows waiting and 5 shows
                        // failed; any other status hides the bar unless it is already hidden.
                        int status = record.getStatus();
                        if (status == 2) {
                            holder.coverLoading.setProgress(progress);
                        } else if (status == 3) {
                            holder.coverLoading.showPaused();
                        } else if (status == 1) {
                            holder.coverLoading.showWaiting();
                        } else if (status == 5) {
                            holder.coverLoading.showFailed();
                        } else {
                            if (!holder.coverLoading.isProgressHidden()) {
                                holder.coverLoading.hideProgress();
                            }
                        }
                        // The cover callbacks are attached only when a download record exists.
                        holder.coverLoading.setCoverListener(new CoverLoadingListener(bookId));
                    }
                }
            }
            break;
            case 2: {
                // a local text file: its name, the top tint and the edit-mode check box
                ShelfViewHolder holder = new ShelfViewHolder(view);
                holder.cover.setImageResource(R.drawable.cover_default);
                holder.title.setText(data.getTitle());
                holder.desc.setVisibility(View.INVISIBLE);
                holder.flag.setType(0);
                holder.coverLoading.hideProgress();
                bindCheckBox(position, holder.checkBox);
                // The top tint applies only when the text entry exists and is marked top.
                holder.container.setBackgroundColor(Color.parseColor(data.getTxt() != null && data.getTxt().isTop() ? "#63F0F0F5" : "#FFFFFFFF"));
            }
            break;
            case 1: {
                ShelfViewHolder holder = new ShelfViewHolder(view);
                // Feed and add cells never bind a check box, and edit mode blanks their cover and
                // shades.
                if (editMode) {
                    holder.cover.setVisibility(View.INVISIBLE);
                    holder.title.setVisibility(View.INVISIBLE);
                    holder.shade.setVisibility(View.GONE);
                    holder.shadeBelow.setVisibility(View.GONE);
                } else {
                    BookFeed feed = data.getBookFeed();
                    holder.cover.setVisibility(View.VISIBLE);
                    holder.title.setVisibility(View.VISIBLE);
                    holder.cover.setImageResource(R.drawable.ic_bookshelf_feed);
                    holder.title.setText(feed.getTitle());
                    holder.desc.setVisibility(View.INVISIBLE);
                    holder.shade.setVisibility(View.GONE);
                    holder.shadeBelow.setVisibility(View.VISIBLE);
                    if (feed.isFat()) {
                        holder.flag.setType(4);
                    } else {
                        holder.flag.setType(0);
                    }
                }
            }
            break;
            case 3: {
                ShelfViewHolder holder = new ShelfViewHolder(view);
                if (editMode) {
                    holder.cover.setVisibility(View.INVISIBLE);
                    holder.shade.setVisibility(View.GONE);
                    holder.shadeBelow.setVisibility(View.GONE);
                } else {
                    holder.cover.setVisibility(View.VISIBLE);
                    holder.cover.setImageResource(R.drawable.ic_book_shelf_add);
                    holder.title.setVisibility(View.INVISIBLE);
                    holder.desc.setVisibility(View.INVISIBLE);
                    holder.shade.setVisibility(View.GONE);
                    holder.shadeBelow.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Holds the cell's child views for one bind.
     */
    static final class ShelfViewHolder {
        private LinearLayout container;
        private TextView title;
        private TextView desc;
        private BookShelfFlagView flag;
        private CoverView cover;
        private CoverLoadingLayer coverLoading;
        private CheckBox checkBox;
        private FrameLayout shadeBelow;
        FrameLayout shade;

        ShelfViewHolder(View view) {
            this.container = view.findViewById(R.id.shelf_book_container);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
            flag = view.findViewById(R.id.flag);
            view.findViewById(R.id.top);
            cover = view.findViewById(R.id.cover);
            coverLoading = view.findViewById(R.id.cover_loading);
            checkBox = view.findViewById(R.id.checked);
            shadeBelow = view.findViewById(R.id.cover_shade_below);
            shade = view.findViewById(R.id.cover_shade);
        }
    }

    /**
     * Receives the cover layer's actions for one book: start its download, open its download
     * dialog, or pause it.
     */
    final class CoverLoadingListener implements CoverLoadingLayer.CoverLoadingCallback {

        private BookShelfAdapter adapter;
        private String bookId;

        public CoverLoadingListener(String bookId) {
            this.adapter = BookShelfAdapter.this;
            this.bookId = bookId;
        }

        @Override
        public final void onStartDownload() {
            ChapterDownloader.startDownload(this.bookId);
        }

        @Override
        public final void onOpenDownloadDialog() {
            // The cast holds because the adapter's only constructor takes an Activity.
            ChapterDownloader.showDownloadDialog((Activity) this.adapter.context, this.bookId);
        }

        @Override
        public final void onPauseDownload() {
            // Pausing writes status 3, which getView shows as paused, saves the record and posts
            // UpdateHomeShelfProgressEvent on the bus; without a record nothing happens.
            BookDlRecord record = BookDlRecord.get(this.bookId);
            if (record != null) {
                record.setStatus(3);
                record.save();
                BusProvider.getInstance().post(new UpdateHomeShelfProgressEvent());
            }
        }
    }
}
