/*
 * Lets the user tick shelf books to add to the new book list. records holds the shelf's
 * non-deleted read records, and selectedFlags is indexed in parallel with it. Flags start set for
 * records whose book ids already appear in the new collection. Each row bind calls
 * updateSelection, which brings selectedRecords and the collection in line with the flags and
 * shows the count on the confirm button. toggleSelection flips a flag and refreshes the list, and
 * the rebind that follows performs the sync.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.UGCNewCollection;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.ArrayList;
import java.util.List;

public class UGCAddBookFromShelfActivity extends BaseActivity {
	private View selectBar;
	private View emptyView;
	private List<BookReadRecord> records;
	List<BookReadRecord> selectedRecords;
	boolean[] selectedFlags;
	private ListView bookList;
	ShelfBookAdapter adapter;
	private Button cancelButton;
	Button okButton;

	/**
	 * 根据选择状态同步已选书籍和新建书单
	 * 
	 * @param activity
	 * @param position
	 */
	static void updateSelection(UGCAddBookFromShelfActivity activity, int position) {
		// A set flag adds the record once; contains guards against duplicates because every bind
		// repeats this call. A cleared flag removes the record, then removes the first collection
		// book with the same id and clears its selected flag.
		if (activity.selectedFlags[position]) {
			if (!activity.selectedRecords.contains(activity.adapter.getItem(position))) {
				activity.selectedRecords.add((BookReadRecord) activity.adapter
						.getItem(position));
			}
		} else {
			BookReadRecord record2 = (BookReadRecord) activity.adapter
					.getItem(position);
			activity.selectedRecords.remove(record2);
			UGCNewCollection newCollection = activity.getUGCNewCollection();
			BookSummary bookSummary = null;
			if (newCollection.getBooks() != null) {
				for (BookSummary book : newCollection.getBooks()) {
					if (book.getId().equals(record2.getBookId())) {
						bookSummary = book;
						break;
					}
				}
				if (bookSummary != null) {
					bookSummary.setSelected(false);
					newCollection.getBooks().remove(bookSummary);
				}
			}
		}
		// With three selected records the label reads 已选中(3); with none it shows no count.
		if (activity.selectedRecords.size() > 0) {
			activity.okButton.setText("已选中(" + activity.selectedRecords.size() + ")");
		} else {
			activity.okButton.setText("已选中");
		}
	}

	/**
	 * 选择项的改变
	 * 
	 * @param position
	 */
	public final void toggleSelection(int position) {
		// Only the flag changes here. notifyDataSetChanged rebinds the rows, and getView's call to
		// updateSelection applies the change to selectedRecords and the collection.
		selectedFlags[position] = !selectedFlags[position];
		adapter.notifyDataSetChanged();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ugc_add_book_from_shelf);
		StatusBarCompat.setStatusBarColor(this,
				getResources().getColor(R.color.bg_white_FF), true);
		initActionBar("书架添加");
		records = BookReadRecord.getAllNotDeleted();
		bookList = (ListView) findViewById(R.id.ugc_add_shelf_list);
		cancelButton = (Button) findViewById(R.id.select_cancel);
		okButton = (Button) findViewById(R.id.select_ok);
		emptyView = findViewById(R.id.empty_text);
		selectBar = findViewById(R.id.select_bar);
		// With no records the screen shows only the empty text and returns, leaving
		// selectedRecords, selectedFlags and adapter unset.
		if (records.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			bookList.setVisibility(View.GONE);
			selectBar.setVisibility(View.GONE);
			return;
		}
		// 存储 需要添加的书籍
		selectedRecords = new ArrayList<BookReadRecord>();
		// 默认全部不被选中
		selectedFlags = new boolean[records.size()];
		// 获取新建书单
		UGCNewCollection newCollection = getUGCNewCollection();
		// 如果新建书单存在
		if (newCollection != null && newCollection.getBooks() != null) {
			// Record book ids are matched against the collection's ids, so a book already in the
			// new list starts ticked.
			List<BookSummary> books = newCollection.getBooks();
			List<String> ids = new ArrayList<String>();
			for (BookSummary book : books) {
				ids.add(book.getId());
			}
			for (int i = 0; i < records.size(); i++) {
				BookReadRecord record = records.get(i);
				if (ids.contains(record.getBookId())) {
					// 添加到书单中
					selectedRecords.add(record);
					selectedFlags[i] = true;
				}
			}
		}
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		adapter = new ShelfBookAdapter(layoutInflater, records);
		bookList.setAdapter(adapter);
		bookList.setOnItemClickListener(new ShelfItemClickListener(this));
		View footView = layoutInflater.inflate(R.layout.layout_shelf_footer,
				bookList, false);
		bookList.addFooterView(footView);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		okButton.setOnClickListener(new ConfirmClickListener(this));
	}

	public final class ShelfBookAdapter extends BaseAdapter {
		private List<BookReadRecord> records;
		private LayoutInflater inflater;
		/**
		 * True while getView sets the checkbox from the stored flag.
		 */
		boolean suppressListener = false;

		public ShelfBookAdapter(LayoutInflater inflater,
				List<BookReadRecord> records) {
			super();
			this.inflater = inflater;
			this.records = records;
		}

		public final int getCount() {
			return records.size();
		}

		public final Object getItem(int position) {
			return records.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(final int position, final View convertView,
				ViewGroup group) {
			View view = convertView;
			ShelfViewHolder viewHolder;
			// A row is inflated only when there is no view to reuse, and its child views are kept
			// in a ShelfViewHolder tag.
			if (convertView == null) {
				viewHolder = new ShelfViewHolder();
				view = this.inflater.inflate(R.layout.list_item_ugc_shelf, null);
				viewHolder.titleView = (TextView) view.findViewById(R.id.title);
				viewHolder.descView = (TextView) view.findViewById(R.id.desc);
				viewHolder.coverView = (CoverView) view
						.findViewById(R.id.cover);
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checked);
				view.setTag(viewHolder);
			} else {
				viewHolder = ((ShelfViewHolder) view.getTag());
			}
			BookReadRecord record = records.get(position);
			viewHolder.titleView.setText(record.getTitle());
			viewHolder.coverView.setImageUrl(record.getFullCover(),
					R.drawable.cover_default);
			viewHolder.descView.setText(record.buildDesc());
			CheckBox checkBox = viewHolder.checkBox;

			this.suppressListener = true;
			// If position is past the end of selectedFlags, the array is copied into one of size
			// position + 1 whose new entries are false. For example, length 5 and position 5 give
			// length 6.
			if (selectedFlags.length <= position) {
				boolean[] nFlags = new boolean[position + 1];
				for (int i = 0; i < selectedFlags.length; i++) {
					nFlags[i] = selectedFlags[i];
				}
				selectedFlags = nFlags;
			}
			checkBox.setChecked(selectedFlags[position]);
			// Every bind resyncs the row through updateSelection. The new listener, which carries
			// this row's position, is attached only after suppressListener is reset.
			updateSelection(UGCAddBookFromShelfActivity.this, position);
			this.suppressListener = false;
			checkBox.setOnCheckedChangeListener(new ShelfCheckChangeListener(
					this, position));
			return view;
		}

		public final class ShelfViewHolder {
			CoverView coverView;
			TextView descView;
			CheckBox checkBox;
			TextView titleView;
		}
	}
}
