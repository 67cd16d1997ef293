/*
 * Builds a share-target picker dialog with six targets and a cancel button, and restyles it to
 * match the reader when the host is a ReaderActivity. createDialog inflates the layout and binds
 * each target's row, icon and label. It then gives every row and the cancel button a click
 * listener that holds this object and the built dialog, and applies night or day styling. The
 * ShareListener passed in is kept in a package-visible field, and each click listener is given
 * this object.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.ReaderColors;

public final class ShareDialog {
	private Activity activity;
	private LinearLayout container;
	/**
	 * Each share target has a row layout that takes the click, an icon and a label, all three
	 * bound from ids that share one suffix per target.
	 */
	private LinearLayout momentsLayout;
	private ImageView momentsIcon;
	private TextView momentsText;
	private LinearLayout wechatLayout;
	private ImageView wechatIcon;
	private TextView wechatText;
	private LinearLayout qqLayout;
	private ImageView qqIcon;
	private TextView qqText;
	private LinearLayout sinaLayout;
	private ImageView sinaIcon;
	private TextView sinaText;
	private LinearLayout qqZoneLayout;
	private ImageView qqZoneIcon;
	private TextView qqZoneText;
	private LinearLayout copyLayout;
	private ImageView copyIcon;
	private TextView copyText;
	/**
	 * The cancel text and the cancel_line divider are recolored together in every styled branch.
	 */
	private TextView cancelButton;
	private View cancelLine;
	ShareListener listener;

	/**
	 * Only stores its arguments; views are bound in createDialog.
	 */
	public ShareDialog(Activity activity, ShareListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Every call inflates a new view and builds a new dialog, replacing all view fields.
	 */
	public final Dialog createDialog() {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_share_book, null, false);
		this.container = (LinearLayout) view.findViewById(R.id.container);
		this.momentsLayout = (LinearLayout) view.findViewById(R.id.share_book_wechat_moment);
		this.wechatLayout = (LinearLayout) view.findViewById(R.id.share_book_wechat);
		this.qqLayout = (LinearLayout) view.findViewById(R.id.share_book_qq);
		this.sinaLayout = (LinearLayout) view.findViewById(R.id.share_book_sina);
		this.qqZoneLayout = (LinearLayout) view.findViewById(R.id.share_book_qq_zone);
		this.copyLayout = (LinearLayout) view.findViewById(R.id.share_book_copy);
		this.cancelButton = (TextView) view.findViewById(R.id.cancel);
		this.cancelLine = view.findViewById(R.id.cancel_line);
		this.momentsIcon = ((ImageView) view.findViewById(R.id.iv_share_book_wechat_moment));
		this.momentsText = ((TextView) view.findViewById(R.id.tv_share_book_wechat_moment));
		this.wechatIcon = ((ImageView) view.findViewById(R.id.iv_share_book_wechat));
		this.wechatText = ((TextView) view.findViewById(R.id.tv_share_book_wechat));
		this.qqIcon = ((ImageView) view.findViewById(R.id.iv_share_book_qq));
		this.qqText = ((TextView) view.findViewById(R.id.tv_share_book_qq));
		this.sinaIcon = ((ImageView) view.findViewById(R.id.iv_share_book_sina));
		this.sinaText = ((TextView) view.findViewById(R.id.tv_share_book_sina));
		this.qqZoneIcon = ((ImageView) view.findViewById(R.id.iv_share_book_qq_zone));
		this.qqZoneText = ((TextView) view.findViewById(R.id.tv_share_book_qq_zone));
		this.copyIcon = ((ImageView) view.findViewById(R.id.iv_share_book_copy));
		this.copyText = ((TextView) view.findViewById(R.id.tv_share_book_copy));
		// The same dialog instance is handed to all seven click listeners.
		com.a.a.a_2 dialog = new com.a.a.a_2.a_3(this.activity).a().a(view).c();
		this.momentsLayout.setOnClickListener(new ShareMomentsClickListener(this, dialog));
		this.wechatLayout.setOnClickListener(new ShareWechatClickListener(this, dialog));
		this.qqLayout.setOnClickListener(new ShareQqClickListener(this, dialog));
		this.sinaLayout.setOnClickListener(new ShareSinaClickListener(this, dialog));
		this.qqZoneLayout.setOnClickListener(new ShareQqZoneClickListener(this, dialog));
		this.copyLayout.setOnClickListener(new ShareCopyClickListener(this, dialog));
		this.cancelButton.setOnClickListener(new ShareCancelClickListener(this, dialog));

		// A host that is null or not a ReaderActivity keeps the layout's own icons and colors.
		if ((this.activity != null) && ((this.activity instanceof ReaderActivity))) {

			// Night mode swaps all six icons for night variants, and colors the background, cancel
			// text, divider and every label from the night palette.
			if (((ReaderActivity) this.activity).readerSettings.isNightMode()) {

				this.container.setBackgroundResource(ReaderColors.dialogBgNight);
				// Night text colors come from ReaderColors here, while ReportDialog uses a
				// hard-coded white for the same case.
				this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorNight));
				this.cancelLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorNight));
				this.momentsIcon.setImageResource(R.drawable.night_reader_share_moments_50_50);
				this.momentsText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorNight));
				this.wechatIcon.setImageResource(R.drawable.night_reader_share_wechat_50_50);
				this.wechatText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorNight));
				this.qqIcon.setImageResource(R.drawable.night_reader_share_qq_50_50);
				this.qqText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorNight));
				this.sinaIcon.setImageResource(R.drawable.night_reader_share_weibo_50_50);
				this.sinaText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorNight));
				this.qqZoneIcon.setImageResource(R.drawable.night_reader_share_qqzone_50_50);
				this.qqZoneText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorNight));
				this.copyIcon.setImageResource(R.drawable.night_reader_share_copy_50_50);
				this.copyText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorNight));

			} else {
				// By day only the frame is restyled: background, cancel text and divider change
				// for themes 2, 3, 6 and 10, and with no default case any other index leaves them
				// as laid out.
				int p = ((ReaderActivity) this.activity).readerSettings.getThemeIndex();

				switch (p) {
				case 6:
					this.container.setBackgroundResource(ReaderColors.dialogBgTheme6);
					this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme6));
					this.cancelLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme6));
					break;
				case 2:
					this.container.setBackgroundResource(ReaderColors.dialogBgTheme2);
					this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme2));
					this.cancelLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme2));
					break;
				case 3:
					this.container.setBackgroundResource(ReaderColors.dialogBgTheme3);
					this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme3));
					this.cancelLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme3));
					break;
				case 10:
					this.container.setBackgroundResource(ReaderColors.dialogBgTheme10);
					this.cancelButton.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorTheme10));
					this.cancelLine.setBackgroundColor(this.activity.getResources().getColor(ReaderColors.lineColorTheme10));
					break;
				}
				// Day icons and label colors are set after the switch for every day theme; e.g.
				// theme 2 gets its own background but the same label color as theme 10.
				this.momentsIcon.setImageResource(R.drawable.share_wechat_moment);
				this.momentsText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorDay));
				this.wechatIcon.setImageResource(R.drawable.ic_share_weixin);
				this.wechatText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorDay));
				this.qqIcon.setImageResource(R.drawable.ic_share_qq);
				this.qqText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorDay));
				this.sinaIcon.setImageResource(R.drawable.ic_share_sina);
				this.sinaText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorDay));
				this.qqZoneIcon.setImageResource(R.drawable.ic_share_qq_zone);
				this.qqZoneText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorDay));
				this.copyIcon.setImageResource(R.drawable.ic_share_copy);
				this.copyText.setTextColor(this.activity.getResources().getColor(ReaderColors.textColorDay));
			}
		}
		return dialog;
	}

	/**
	 * Callback held in the listener field; nothing in this class calls it.
	 */
	public interface ShareListener {
		void onShareSelected(int shareType);
	}
}
