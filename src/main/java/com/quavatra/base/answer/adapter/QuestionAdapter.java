/*
 * Binds question rows for a ListView and lets the author soft-delete their own questions. It uses
 * the same question_adapter layout and per-row flow as the answer adapter. The differences are
 * that it passes null as the ContentFormatter callback, so finished image loads trigger no
 * refresh, and it has no "more" marker. Its second label shows commentCount. Models arrive through
 * addModels, and the caller must call notifyDataSetChanged afterwards because neither addModels
 * nor clear does.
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
import com.quavatra.base.R;
import com.quavatra.base.answer.model.BaseModel;
import com.quavatra.base.answer.model.QuestionModel;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Display order of rows. The delete callback is the only code here that removes a single
	 * element.
	 */
	private ArrayList<BaseModel> items = new ArrayList<BaseModel>();

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	public BaseModel getModel(int index) {
		return items.get(index);
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Elements must be BaseModel. The raw List is not checked until getView uses the result of
	 * getModel as a BaseModel.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused, so each field and both visibility branches below are set on every
		// bind.
		if (convertView == null) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_adapter, null);
			convertView = v;
		}
		final BaseModel model = getModel(position);
		ImageView userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
		TextView username = (TextView) convertView.findViewById(R.id.username);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView like = (TextView) convertView.findViewById(R.id.like);
		TextView reply = (TextView) convertView.findViewById(R.id.reply);
		TextView date = (TextView) convertView.findViewById(R.id.date);

		ImageLoader.getInstance().displayImage(AppState.getAvatarUrl(model.author), userIcon, ImageOptions.getDisplayOptions());
		username.setText(AppState.getUserName(model.author));

		// A null callback means finished image loads started by the formatter do not rebind this
		// adapter.
		String path = ContentFormatter.format(content, model.content, false, null);

		like.setText(model.sortOrder + "人看过");
		// commentCount is filled by the fetch code with a separate count of answers whose
		// "replyTo" is this question.
		reply.setText(model.commentCount + "人回复");
		date.setText(dateFormat.format(new Date(model.updatedAt)));

		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		if (path == null) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + path, img);
		}

		TextView delete = (TextView) convertView.findViewById(R.id.delete);
		// The delete link is visible only when AVUser.q() is non-null and its e() matches the
		// author's e(). Hidden rows keep any old tag, but they cannot be clicked.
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
		// model.title carries the key the fetch code stored from obj.e().
		AVObject obj = AVObject.a(QuestionModel.class.getSimpleName(), model.title);
		obj.a("delete", true);
		obj.a(new ay() {
			@Override
			public void b(AVException arg0) {
				// Setting "delete" true makes fetchQuestions skip this question, because it
				// filters on "delete" being false. On success the row is also removed locally.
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
