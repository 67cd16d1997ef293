/*
 * Builds a report-reason picker dialog from a string array with one preselected entry, and tints
 * it to match the reader when the host is a ReaderActivity. createDialog inflates the layout,
 * wires the list adapter and the item and cancel click listeners to the built dialog, then picks
 * colors from night mode or the theme index. The theme index is kept in readerStyle so
 * ReportItemAdapter can color unselected rows the same way. The listener is kept in a
 * package-visible field, and each click listener is given this object.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.ReaderColors;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;

public final class ReportDialog {
	private Activity activity;
	private View bottomLine;
	private View container;
	private TextView titleView;
	private View titleLine;
	private TextView cancelView;
	private ListView reportList;
	private String title;
	private String[] items;
	/**
	 * Theme index copied from the reader settings; it is set only in createDialog's day-mode
	 * branch, and update reads it only on that same day-mode path.
	 */
	private int readerStyle;
	/**
	 * Position of the preselected item; the row at this position shows iv_selected in red text,
	 * and every other row hides it and takes the theme color.
	 */
	private int selectedIndex;
	private ReportItemAdapter adapter;

	/**
	 * Stores its arguments only; nothing is inflated until createDialog, so the view fields stay
	 * null before then.
	 */
	public ReportDialog(Activity activity, String title, String[] items, int selectePostion,
			ReportListener listener) {
		this.activity = activity;
		this.title = title;
		this.items = items;
		this.selectedIndex = selectePostion;
		this.listener = listener;
	}

	/**
	 * Each call inflates a fresh view and builds a new dialog, overwriting the view fields and the
	 * adapter, so those fields always refer to the latest dialog.
	 */
	public final Dialog createDialog() {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_report_items, null, false);
		this.container = view.findViewById(R.id.container);
		this.titleView = (TextView) view.findViewById(R.id.title);
		this.reportList = (ListView) view.findViewById(R.id.item_list);
		this.cancelView = (TextView) view.findViewById(R.id.cancel);
		this.adapter = new ReportItemAdapter(this.activity, R.layout.report_error_item);
		this.titleLine = view.findViewById(R.id.title_line);
		this.bottomLine = view.findViewById(R.id.view6);
		this.reportList.setAdapter(this.adapter);
		this.adapter.setItems(this.items);
		com.a.a.a_2 alertDialog = new com.a.a.a_2.a_3(this.activity).a().a(view).c();

		this.reportList.setOnItemClickListener(new ReportItemClickListener(this, alertDialog));
		this.cancelView.setOnClickListener(new ReportCancelClickListener(this, alertDialog));

		// TextUtils.isEmpty also treats null as empty, so a null or empty title hides both the
		// title text and its divider line.
		if (TextUtils.isEmpty(this.title)) {
			this.titleView.setVisibility(View.GONE);
			view.findViewById(R.id.title_line).setVisibility(View.GONE);
		} else {
			this.titleView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
			this.titleView.setText(this.title);
		}
		// Outside a ReaderActivity no colors are set here, so the layout's own styling stays.
		if ((this.activity != null) && ((this.activity instanceof ReaderActivity))) {

			if (((ReaderActivity) this.activity).readerSettings.isNightMode()) {
				this.container.setBackgroundResource(ReaderColors.dialogBgNight);
				this.cancelView.setTextColor(Color.parseColor("#ffffff"));
				this.titleView.setTextColor(Color.parseColor("#ffffff"));
				this.titleLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorNight));
				this.bottomLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorNight));
			} else {

				// Only themes 2, 3, 6 and 10 have their own resources; any other index, including
				// 0, falls to the default palette with black text.
				this.readerStyle = ((ReaderActivity) this.activity).readerSettings.getThemeIndex();

				switch (this.readerStyle) {
				case 2:
					this.container.setBackgroundResource(ReaderColors.dialogBgTheme2);
					this.cancelView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme2));
					this.titleView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme2));
					this.titleLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme2));
					this.bottomLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme2));
					break;
				case 3:
					this.container.setBackgroundResource(ReaderColors.dialogBgTheme3);
					this.cancelView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme3));
					this.titleView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme3));
					this.titleLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme3));
					this.bottomLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme3));
					break;

				case 10:
					this.container.setBackgroundResource(ReaderColors.dialogBgTheme10);
					this.cancelView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme10));
					this.titleView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme10));
					this.titleLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme10));
					this.bottomLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme10));
					break;

				case 6:
					this.container.setBackgroundResource(ReaderColors.dialogBgTheme6);
					this.cancelView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme6));
					this.titleView.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme6));
					this.titleLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme6));
					this.bottomLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme6));
					break;
				default:
					this.container.setBackgroundResource(ReaderColors.dialogBgDefault);
					this.cancelView.setTextColor(Color.parseColor("#000000"));
					this.titleView.setTextColor(Color.parseColor("#000000"));
					this.titleLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorDefault));
					this.bottomLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorDefault));

				}
			}
		}

		return alertDialog;
	}

	ReportListener listener;

	/**
	 * Binds each report string to a row; child views are addressed by their index in
	 * getChildViewIds, so 0 is item_text, 1 is iv_selected and 2 is rl_back_color.
	 */
	final class ReportItemAdapter extends BaseViewAdapter {
		public ReportItemAdapter(Activity context, int layoutId) {
			super(context, layoutId);
		}

		protected final int[] getChildViewIds() {
			return new int[] { R.id.item_text, R.id.iv_selected, R.id.rl_back_color };
		}

		/**
		 * The selected row shows view 1 and takes the red text color; other rows hide it and take
		 * the reader's color: white at night, the readerStyle theme color by day, and black
		 * outside a ReaderActivity. With a null activity, an unselected row keeps whatever text
		 * color it had, because the method returns before setting one.
		 */
		protected final void update(int position, Object item) {
			String itemText = (String) item;
			TextView nameView = getView(0, TextView.class);
			nameView.setText(itemText);

			int yesterdayColor = 0;

			if (ReportDialog.this.selectedIndex != position) {
				setGone(1, true);
				if (ReportDialog.this.activity==null) {
					return;
				}

    if (!(ReportDialog.this.activity instanceof ReaderActivity)) {
        nameView.setTextColor(Color.parseColor("#000000"));
        return;
    }
    
    if (((ReaderActivity) ReportDialog.this.activity).readerSettings.isNightMode()) {
        yesterdayColor = Color.parseColor("#ffffff");
    } else {
        switch (ReportDialog.this.readerStyle) {
        case 2:
            yesterdayColor = ReportDialog.this.activity.getResources().getColor(ReaderColors.textColorTheme2);
            break;
        case 3:
            yesterdayColor = ReportDialog.this.activity.getResources().getColor(ReaderColors.textColorTheme3);
            break;
        case 6:
        	yesterdayColor = ReportDialog.this.activity.getResources().getColor(ReaderColors.textColorTheme6);
        	break;
        case 10:
        	yesterdayColor = ReportDialog.this.activity.getResources().getColor(ReaderColors.textColorTheme10);
        	break;
        default:
        	yesterdayColor = Color.parseColor("#000000");
        }
    }
    
			} else {
				setGone(1, false);
				yesterdayColor = ReportDialog.this.activity.getResources().getColor(R.color.text_red_F0);
			}
			nameView.setTextColor(yesterdayColor);
		}
	}

	/**
	 * Callback held in the listener field; nothing in this class calls it.
	 */
	public interface ReportListener {
		void onReport(int paramInt);
	}
}
