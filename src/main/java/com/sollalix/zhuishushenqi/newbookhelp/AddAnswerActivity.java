/*
 * Screen for writing or editing an answer to a question, where the posted text must contain at
 * least one book block. onCreate reads the question id, an optional existing answer and that
 * answer's id from the Intent. It then lays a rendered card image over each {{...}} book block of
 * the existing answer while keeping the markup characters in the text. An AddBookItem returned
 * through onActivityResult is rendered the same way and handed to the input's addBook.
 * submitAnswer validates the text and starts PostAnswerTask, which on success posts a
 * PostAnswerSuccessEvent and finishes the screen.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PostAnswerSuccessEvent;
import com.sollalix.zhuishushenqi.model.AddBookItem;
import com.sollalix.zhuishushenqi.model.BookDetailRange;
import com.sollalix.zhuishushenqi.model.PostQuestionResult;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.KeyboardVisibilityListener;
import com.sollalix.zhuishushenqi.view.BookAndTextEditText;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAnswerActivity extends BaseActivity {
	/**
	 * Existing answer text from the Intent; when it is non-empty, onCreate parses its book blocks
	 * and preloads it into the input.
	 */
	private String myAnswer;
	BookAndTextEditText answerInput;
	/**
	 * Set only when AppUtil reports a login during onCreate; otherwise it stays null and is still
	 * sent as the third post argument.
	 */
	String token;
	String questionId;
	InputMethodManager inputMethodManager;
	private ImageButton visibilityButton;
	private KeyboardVisibilityListener inputWatcher;
	private TextView addBookLabel;
	RelativeLayout bookContainer;
	/**
	 * Sent as the fourth post argument; getStringExtra yields null when the Intent has no such
	 * extra.
	 */
	String myAnswerId;

	// Posts the answer only when it is not empty and contains a book
	static void submitAnswer(AddAnswerActivity activity) {
		String content = activity.answerInput.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			// Only the raw substring is tested; for a preloaded answer, the {{...}} markup kept
			// under each image span is what passes this check.
			if (content.contains("type:book")) {
				// The array order must match the indexes postAnswer reads: question id, content,
				// token, answer id.
				activity.new PostAnswerTask(activity, R.string.post_book_answer)
						.start(new String[] { activity.questionId, content, activity.token, activity.myAnswerId });
				return;
			}
			AppManager.showToast(activity, "请添加一本相关书籍");
			return;
		}
		AppManager.showToast(activity, "回答内容不能为空");
	}

	@Override
	public void onBackPressed() {
		// When e.r returns false for the current text, a leave-or-stay dialog driven by
		// LeaveDialogListener is shown and the back press stops here; otherwise the keyboard is
		// hidden before the default back handling.
		if (!com.handmark2.pulltorefresh.library.internal.e.r(answerInput.getText().toString())) {
			DialogUtil.showCustomDialog(this, "提示", "离开将丢失已输入的内容，确定离开？", "离开", "留在此页", new LeaveDialogListener(this));
			return;
		}
		if (inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(answerInput
					.getWindowToken(), 0);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// Only request code 89 with result code 88 and a non-null Intent holding a non-null
		// "bookItem" extra is handled; anything else returns silently.
		if (paramInt1 != 89)
			return;
		if (paramInt2 != 88)
			return;
		if (paramIntent == null)
			return;
		AddBookItem localAddBookItem = (AddBookItem) paramIntent
				.getSerializableExtra("bookItem");
		if (localAddBookItem == null)
			return;
		View localView = View.inflate(this, R.layout.answer_detail_bookview,
				null);
		CoverView localCoverView = (CoverView) localView
				.findViewById(R.id.cover);
		TextView localTextView1 = (TextView) localView.findViewById(R.id.title);
		TextView localTextView2 = (TextView) localView
				.findViewById(R.id.author);
		TextView localTextView3 = (TextView) localView
				.findViewById(R.id.followcount);
		TextView localTextView4 = (TextView) localView
				.findViewById(R.id.book_count);
		TextView localTextView5 = (TextView) localView
				.findViewById(R.id.remain);
		// The cover URL is built from the image base URL, the item's cover path and the
		// "-coverxxl" suffix, with cover_default as the fallback drawable.
		localCoverView.setImageUrl(ApiService.IMAGE_BASE_URL + localAddBookItem.getCover() + "-coverxxl", R.drawable.cover_default);
		localTextView1.setText(localAddBookItem.getTitle());
		localTextView2.setText(localAddBookItem.getAuthor());
		localTextView3.setText(String.format("%s人气",
				new Object[] { com.handmark2.pulltorefresh.library.internal.e.g(localAddBookItem.getLateFollower()) }));
		localTextView4.setText(String.format("%s字",
				new Object[] { com.handmark2.pulltorefresh.library.internal.e.f(localAddBookItem.getWordCount()) }));
		// The ".00" pattern prints exactly two decimals and no minimum integer digits, so 45.5
		// shows as "45.50%留存" and 0.5 as ".50%留存".
		localTextView5.setText(new DecimalFormat(".00")
				.format(localAddBookItem.getRetentionRatio()) + "%留存");
		// The width argument is the first element of e.h(this) times 10, then divided by 11 with
		// integer division; for 1080 that gives 10800 / 11 = 981.
		Bitmap localBitmap = com.handmark2.pulltorefresh.library.internal.e.a(
				localView,
				com.handmark2.pulltorefresh.library.internal.e.h(this)[0] * 10 / 11,
				com.handmark2.pulltorefresh.library.internal.e.a(this, 130.0F));
		this.answerInput.addBook(localBitmap, localAddBookItem);
		// Flag value 2 is InputMethodManager.SHOW_FORCED, so the keyboard is requested for the
		// input right after the book is added.
		this.inputMethodManager.showSoftInput(this.answerInput, 2);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_add_answer);
		this.questionId = getIntent().getStringExtra("questionId");
		this.myAnswer = getIntent().getStringExtra("myAnswer");
		this.myAnswerId = getIntent().getStringExtra("myAnswerId");
		if (AppUtil.isLoggedIn()) {
			this.token = AppUtil.getAccount().getToken();
		}
		initActionBar("回答", "发布", new AddAnswerItemClickListener(this));
		this.inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		this.answerInput = ((BookAndTextEditText) findViewById(R.id.et_add_answer));
		bookContainer = (RelativeLayout)findViewById(R.id.add_book_container);
		visibilityButton = ((ImageButton) findViewById(R.id.action_visibility_p));
		addBookLabel = ((TextView) findViewById(R.id.add_book));
		// Runs only for a non-empty existing answer and turns each qualifying book block into a
		// card image drawn over that block's own characters.
		if (!TextUtils.isEmpty(this.myAnswer)) {
			String str2 = this.myAnswer;
			ArrayList<BookDetailRange> localArrayList = new ArrayList<BookDetailRange>();
			// Book cards are embedded in the answer as {{...}} blocks
			Matcher localMatcher = Pattern.compile("\\{\\{.+?\\}\\}").matcher(str2);
			// The reluctant .+? stops at the first "}}", so "{{a}}x{{b}}" yields two separate
			// matches; because . does not match line breaks, a block spanning lines is not
			// matched.
			while (localMatcher.find()) {
				String str3 = str2.substring(localMatcher.start(0), localMatcher.end(0));
				// A block lacking either "type:book" or "id:" is skipped and stays plain text.
				if ((!str3.contains("type:book")) || (!str3.contains("id:")))
					continue;
				BookDetailRange localBookDetailRange = new BookDetailRange();
				// The match start and exclusive end in the original string are stored unchanged
				// and later used directly as the span bounds.
				localBookDetailRange.setFrom(localMatcher.start(0));
				localBookDetailRange.setTo(localMatcher.end(0));
				// Each comma-separated field is tested in this fixed order, and the first key it
				// contains wins; the author test looks for "author" without a colon.
				String[] arrayOfString = str3.split(",");
				int i = arrayOfString.length;
				for (int j = 0; j < i; j++) {
					String str4 = arrayOfString[j];
					if (str4.contains("id:")) {
						localBookDetailRange.setBookId(str4.split(":")[1]);
						continue;
					}
					if (str4.contains("title:")) {
						localBookDetailRange.setBookTitle(str4.split(":")[1]);
						continue;
					}
					if (str4.contains("author")) {
						localBookDetailRange.setAuthor(str4.split(":")[1]);
						continue;
					}
					if (str4.contains("cover:")) {
						// The cover keeps everything after the first colon, so a path containing
						// more colons stays whole, whereas split(":")[1] would cut it at the
						// second colon.
						localBookDetailRange.setCover(str4.substring(
								1 + str4.indexOf(":"), str4.length()));
						continue;
					}
					if (str4.contains("latelyFollower:")) {
						// parseInt throws NumberFormatException on a non-numeric value, and
						// nothing in onCreate catches it.
						localBookDetailRange.setLatelyFollower(Integer
								.parseInt(str4.split(":")[1]));
						continue;
					}
					if (str4.contains("wordCount:")) {
						localBookDetailRange.setWordCount(Integer.parseInt(str4
								.split(":")[1]));
						continue;
					}
					if (!str4.contains("retentionRatio:"))
						continue;
					// The value after the colon loses its last two characters before parsing:
					// "retentionRatio:45.5}}" gives "45.5}}", then "45.5". This suits the field
					// that ends the block.
					localBookDetailRange.setRetentionRatio(Double
							.parseDouble(str4.split(":")[1].substring(0,
									-2 + str4.split(":")[1].length())));
				}
				localArrayList.add(localBookDetailRange);
			}
			// The whole raw answer, markup included, becomes the span text; the image spans only
			// cover the block ranges, so the underlying characters remain in the input and are
			// what gets submitted.
			SpannableString localSpannableString = new SpannableString(str2);
			Iterator<BookDetailRange> localIterator = localArrayList
					.iterator();
			while (localIterator.hasNext()) {
				BookDetailRange localBookDetailRange = (BookDetailRange) localIterator.next();
				View localView = View.inflate(this, R.layout.answer_detail_bookview,
						null);
				CoverView localCoverView = (CoverView) localView
						.findViewById(R.id.cover);
				TextView localTextView1 = (TextView) localView
						.findViewById(R.id.title);
				TextView localTextView2 = (TextView) localView
						.findViewById(R.id.author);
				TextView localTextView3 = (TextView) localView
						.findViewById(R.id.followcount);
				TextView localTextView4 = (TextView) localView
						.findViewById(R.id.book_count);
				TextView localTextView5 = (TextView) localView
						.findViewById(R.id.remain);
				localCoverView.setImageUrl(ApiService.IMAGE_BASE_URL + localBookDetailRange.getCover() + "-coverxxl",
						R.drawable.cover_default);
				localTextView1.setText(localBookDetailRange.getBookTitle());
				localTextView2.setText(localBookDetailRange.getAuthor());
				localTextView3.setText(String.format("%s人气",
						new Object[] { com.handmark2.pulltorefresh.library.internal.e.g(localBookDetailRange.getLatelyFollower()) }));
				localTextView4.setText(String.format("%s字",
						new Object[] { com.handmark2.pulltorefresh.library.internal.e.f(localBookDetailRange.getWordCount()) }));
				// Unlike onActivityResult, the ratio here uses Double's default text, so 45.5
				// shows as "45.5%留存".
				localTextView5.setText(localBookDetailRange.getRetentionRatio()
						+ "%留存");
				// This uses 9/10 of the first e.h(this) element, for example 1080 * 9 / 10 = 972,
				// while onActivityResult uses 10/11.
				Bitmap localBitmap = com.handmark2.pulltorefresh.library.internal.e.a(
						localView,
						com.handmark2.pulltorefresh.library.internal.e.h(this)[0] * 9 / 10,
						com.handmark2.pulltorefresh.library.internal.e.a(this, 130.0F));
				localSpannableString.setSpan(new ImageSpan(this, localBitmap),
						localBookDetailRange.getFrom(),
						localBookDetailRange.getTo(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Editable localEditable = this.answerInput.getText();
			// The answer and a trailing newline are inserted at the cursor, and the cursor then
			// moves past the newline; with k = 0 and a 20-character answer, the newline lands at
			// index 20 and the cursor at 21.
			int k = this.answerInput.getSelectionStart();
			localEditable.insert(k, localSpannableString);
			localEditable.insert(k + localSpannableString.length(), "\n");
			this.answerInput.setText(localEditable);
			this.answerInput
					.setSelection(1 + (k + localSpannableString.length()));
		}
		visibilityButton.setOnClickListener(new VisibilityClickListener(this));
		if (this.answerInput != null) {
			this.inputWatcher = new KeyboardVisibilityListener(this.answerInput);
			this.inputWatcher.addListener(new KeyboardStateListener(this));
		}
		this.answerInput.setOnFocusChangeListener(new AnswerFocusChangeListener(this));
		addBookLabel.setOnClickListener(new AddBookClickListener(this));
	}

	/**
	 * Runs the post through LoadingTask and handles its result. owner is always the enclosing
	 * activity; the Activity argument only goes to LoadingTask.
	 */
	final class PostAnswerTask extends LoadingTask {

		private AddAnswerActivity owner;

		public PostAnswerTask(Activity paramActivity, int paramInt) {
			super(paramActivity, paramInt);
			this.owner = AddAnswerActivity.this;
		}

		private PostQuestionResult postAnswer(String[] paramArrayOfString){
			try {
				// The return value of getInstance is discarded, and the request goes through
				// getApi; an IOException is printed and turned into null.
				ApiClient.getInstance();
				PostQuestionResult localPostQuestionResult = ApiClient.getApi()
						.postBookAnswer(paramArrayOfString[0], paramArrayOfString[1],
								paramArrayOfString[2], paramArrayOfString[3]);
				return localPostQuestionResult;
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
				return null;
			}
		}

		@Override
		public final void doStuffWithResult(Object paramObject) {
			PostQuestionResult localPostQuestionResult = (PostQuestionResult) paramObject;
			// A null result from an IOException and a result whose isOk is false both lead to the
			// same network-error toast.
			if ((localPostQuestionResult != null)
					&& (localPostQuestionResult.isOk())) {
				AppManager.showToast(this.owner, "发布成功");
				BusProvider.getInstance().post(new PostAnswerSuccessEvent());
				this.owner.finish();
			} else {
				AppManager.showToast(this.owner, "网络异常,请检查网络链接");
			}
		}

		@Override
		public final Object doTaskInBackground(Object[] paramArrayOfObject) {
			// The cast needs the arguments to be a String[], which is what submitAnswer passes to
			// start.
			return postAnswer((String[]) paramArrayOfObject);
		}
	}
}
