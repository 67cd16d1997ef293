/*
 * Lets the user choose up to three tags for a question, then posts it. The question's title and
 * supplement arrive as intent extras. onCreate starts LoadTagsTask, which fills tags and gives the
 * TagFlowLayout a TagAdapter when any tags exist. submitQuestion, given at least one entry in
 * selectedTags, sends title, supplement, the comma-joined tags and the token through
 * PostQuestionTask. On success the screen closes and a PostQuestionSuccessEvent is posted on the
 * bus.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PostQuestionSuccessEvent;
import com.sollalix.zhuishushenqi.model.PostQuestionResult;
import com.sollalix.zhuishushenqi.model.QuestionTag;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.tagflowlayout.TagFlowLayout;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;

public class ChooseQuestionTagsActivity extends BaseActivity {
	TagFlowLayout tagLayout;
	int[] tagBgs;

	ArrayList<QuestionTag.Tag> tags = new ArrayList<QuestionTag.Tag>();
	ArrayList<String> selectedTags = new ArrayList<String>();
	String title;
	String supplement;
	/**
	 * Null unless logged in; sent as the last posting argument.
	 */
	String token;

	// Posts the question with the selected tags joined by commas
	void submitQuestion() {
		// With no tag selected, nothing is posted. Example: ["a","b","c"] joins to "a,b,c", since
		// the last entry gets no comma.
		if (selectedTags.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < selectedTags.size(); i++) {
				buffer.append(i < selectedTags.size() - 1 ? selectedTags.get(i) + "," : selectedTags.get(i));
			}
			new PostQuestionTask().start(new String[] { title, supplement, buffer.toString(), token });
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_tags);
		title = getIntent().getStringExtra("questionTitle");
		supplement = getIntent().getStringExtra("supplement");
		if (AppUtil.isLoggedIn())
			token = AppUtil.getAccount().getToken();
		initActionBar("", android.R.string.ok, new SubmitTagsListener(this));
		SharedPreferencesUtil.get(this, "customer_night_theme", false);
		tagBgs = new int[] { R.drawable.bg_book_info_tag1,
				R.drawable.bg_book_info_tag2, R.drawable.bg_book_info_tag3,
				R.drawable.bg_book_info_tag4, R.drawable.bg_book_info_tag5,
				R.drawable.bg_book_info_tag6, R.drawable.bg_book_info_tag1 };
		tagLayout = (TagFlowLayout) findViewById(R.id.tags_layout);
		// Limits the layout to at most three selected tags at once.
		tagLayout.setMaxSelectCount(3);
		tagLayout.setOnTagClickListener(new TagSelectListener(this));
		new LoadTagsTask().start(new String[0]);
	}

	final class PostQuestionTask extends BaseAsyncTask<String, Void, PostQuestionResult> {
		@Override
		protected PostQuestionResult doInBackground(String... params) {
			// Only IOException is caught; it becomes a null result that onPostExecute reports with
			// a toast.
			try {
				ApiClient.getInstance();
				return ApiClient.getApi().postQuestion(
						params[0], params[1], params[2], params[3]);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(PostQuestionResult result) {
			super.onPostExecute(result);
			// Success closes the screen, then posts the event and shows a toast. A not-ok result
			// shows its code, and a null result shows a toast.
			if (result != null) {
				if (result.isOk()) {
					finish();
					BusProvider.getInstance().post(
							new PostQuestionSuccessEvent());
					AppManager.showToast(ChooseQuestionTagsActivity.this, "");
				} else {
					AppManager.showToast(ChooseQuestionTagsActivity.this,
							result.getCode());
				}
			} else {
				AppManager.showToast(ChooseQuestionTagsActivity.this, "");
			}
		}
	}

	final class LoadTagsTask extends BaseAsyncTask<String, Void, QuestionTag> {
		@Override
		protected QuestionTag doInBackground(String... params) {
			try {
				ApiClient.getInstance();
				return ApiClient.getApi()
						.getQuestionTags();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QuestionTag result) {
			super.onPostExecute(result);
			// A failed load leaves any earlier tags untouched. The adapter is set only when at
			// least one tag exists, so with none the layout gets no adapter.
			if ((result != null) && (result.isOk())) {
				ChooseQuestionTagsActivity.this.tags.clear();
				for (QuestionTag.Tag tag : result.getTagList()) {
					ChooseQuestionTagsActivity.this.tags.add(tag);
				}
			}
			if (ChooseQuestionTagsActivity.this.tags.size() > 0) {
				ChooseQuestionTagsActivity.this.tagLayout
						.setAdapter(new TagAdapter(this,
								ChooseQuestionTagsActivity.this.tags));
			}
		}
	}
}
