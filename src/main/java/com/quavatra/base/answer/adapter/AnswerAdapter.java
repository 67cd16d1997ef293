/*
 * Binds answer rows for a ListView from an in-memory list and lets the author soft-delete their
 * own rows. getView fills each recycled row from the BaseModel at its position: avatar and name
 * come from AppState, body text from ContentFormatter, and an optional local image is shown
 * through ImageLoader. The adapter passes itself to ContentFormatter.format as the
 * RequestCallback, and onSuccess then rebinds every row. A click on a row's delete link sets the
 * server-side "delete" flag and, on success, removes the model from the list.
 */
package com.quavatra.base.answer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.ay;
import com.quavatra.common.AppState;
import com.quavatra.common.ContentFormatter;
import com.quavatra.common.ImageOptions;
import com.quavatra.base.AppHelper;
import com.quavatra.base.R;
import com.quavatra.base.callback.RequestCallback;
import com.quavatra.base.answer.model.AnswerModel;
import com.quavatra.base.answer.model.BaseModel;
import com.quavatra.base.util.ImageDownloader;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnswerAdapter extends BaseAdapter implements View.OnClickListener, RequestCallback {

	/**
	 * Rows in display order. Only addModels and clear change it, and neither calls
	 * notifyDataSetChanged, so the list view shows no change until the caller notifies.
	 */
	private ArrayList<BaseModel> items = new ArrayList<BaseModel>();

	/**
	 * One formatter is shared by all rows and used only inside getView.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	public BaseModel getModel(int index) {
		return items.get(index);
	}

	public void clear() {
		items.clear();
	}

	@Override
	public void onError(ImageDownloader ico, Exception e) {
	}

	@Override
	public void onSuccess(ImageDownloader ico, Object obj) {
		// Rebinds every visible row. The call goes through AppHelper.post rather than running
		// directly on the calling thread.
		AppHelper.post(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * The list is raw, so any non-BaseModel element is only caught when getModel's result is used
	 * as a BaseModel in getView.
	 */
	public void addModels(List models) {
		items.addAll(models);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old contents, so every view below is reset on each call,
		// including both visibility branches.
		if (convertView == null) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_adapter, null);
			convertView = v;
		}
		final BaseModel model = getModel(position);
		ImageView userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
		TextView username = (TextView) convertView.findViewById(R.id.username);
		final TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView like = (TextView) convertView.findViewById(R.id.like);
		TextView reply = (TextView) convertView.findViewById(R.id.reply);
		TextView date = (TextView) convertView.findViewById(R.id.date);

		ImageLoader.getInstance().displayImage(AppState.getAvatarUrl(model.author), userIcon, ImageOptions.getDisplayOptions());
		username.setText(AppState.getUserName(model.author));

		// The returned path is non-null only when the content yields a local image. This adapter
		// is passed as the callback so its onSuccess can refresh rows.
		final String path = ContentFormatter.format(content, model.content, false, this);
		final View itemView = convertView;
		// show the "more" marker once the content fills six lines
		AppHelper.post(new Runnable() {

			@Override
			public void run() {
				// The line count is read inside the posted runnable, not during binding. Only
				// exactly 6 shows the marker, so 5 or 7 lines hide it.
				if (content.getLineCount() == 6) {
					itemView.findViewById(R.id.more).setVisibility(View.VISIBLE);
				} else {
					itemView.findViewById(R.id.more).setVisibility(View.GONE);
				}
			}
		});

		// The first label counts sortOrder, which the fetch code fills from the server
		// "viewerCount" field. The second label counts likeCount, filled from "like".
		like.setText(model.sortOrder + "人看过");
		reply.setText(model.likeCount + "人点赞");
		date.setText(dateFormat.format(new Date(model.updatedAt)));

		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		if (path == null) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + path, img);
		}

		TextView delete = (TextView) convertView.findViewById(R.id.delete);
		// The link shows only when AVUser.q() is non-null and its e() equals the author's e(). The
		// model goes into the tag so onClick can find the row without a position.
		if (AVUser.q() == null || !AVUser.q().e().equals(model.author.e())) {
			delete.setVisibility(View.GONE);
		} else {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);
			delete.setTag(model);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final BaseModel model = (BaseModel) v.getTag();
		// model.title holds the value the fetch code read from obj.e(), and it is used here as the
		// key for the AnswerModel object.
		AVObject obj = AVObject.a(AnswerModel.class.getSimpleName(), model.title);
		// Fetch queries filter on "delete" being false, so once this flag is set the answer also
		// drops out of later loads.
		obj.a("delete", true);
		obj.a(new ay() {
			@Override
			public void b(AVException arg0) {
				// The local row is removed only on success, so a failed request leaves the list
				// unchanged and shows a toast.
				if (arg0 == null) {
					items.remove(model);
					notifyDataSetChanged();
				} else {
					ToastUtils.show("删除失败：" + arg0.getMessage());
				}
			}
		});
	}
}
