/*
 * Shows one forum topic: it fetches the forum's post list, displays the first post with its title,
 * rich-text content, vote block, save state and paged comments, and falls back to a forum header
 * plus an empty-state image when no post comes back. onCreate must run initViews, then initData
 * (which starts loadPost), then bindListeners, and comment loading does nothing until showPost has
 * set post. The fields post, adapter, lastCommentDate, loading and noMoreComments are shared by
 * loadComments, the scroll listener, pull-to-refresh and onActivityResult. Every renderContent
 * call also rebuilds the full-screen image viewer that content image taps open.
 */
package com.quavatra.base.forum.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.ad;
import com.avos.avoscloud.af;
import com.avos.avoscloud.ay;
import com.quavatra.common.ContentFormatter;
import com.quavatra.common.ImageOptions;
import com.quavatra.common.ValidationUtil;
import com.quavatra.base.AppHelper;
import com.quavatra.base.R;
import com.quavatra.base.answer.LoginGuard;
import com.quavatra.base.callback.ActivityHost;
import com.quavatra.base.callback.IntCallback;
import com.quavatra.base.callback.RequestCallback;
import com.quavatra.base.db.DatabaseHelper;
import com.quavatra.base.forum.adapter.CommentAdapter2;
import com.quavatra.base.forum.adapter.DateFormatter;
import com.quavatra.base.forum.data.ForumService;
import com.quavatra.base.forum.data.ModelConverter;
import com.quavatra.base.forum.db.ReadRecord;
import com.quavatra.base.forum.db.VoteRecord;
import com.quavatra.base.forum.render.RichTextRenderer;
import com.quavatra.base.forum.model.CommentModel;
import com.quavatra.base.forum.model.ForumModel;
import com.quavatra.base.forum.model.PostModel;
import com.quavatra.base.forum.model.VoteModel;
import com.quavatra.base.forum.span.ImageClickSpan;
import com.quavatra.base.forum.span.ImageLinkMovementMethod;
import com.quavatra.base.forum.view.EmojiEditText;
import com.quavatra.base.forum.view.MyScrollLayout;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.DensityUtil;
import com.quavatra.base.util.DrawableUtil;
import com.quavatra.base.util.ImageDownloader;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TopicDetailActivity extends BaseSwipeBackActivity implements
		OnRefreshListener, OnClickListener, OnItemClickListener, ActivityHost,
		RequestCallback {

	/**
	 * Header container that renderVotes clears and refills, either with selectable options and a
	 * vote button or with result rows.
	 */
	private LinearLayout voteLayout;
	/**
	 * Option rows built in vote mode; list position equals each row's tag and its index in
	 * post.votes, so the listener can recolor by index.
	 */
	private ArrayList<View> voteViews = new ArrayList<View>();
	/**
	 * Shared by every option row and the vote button; a Button source means "submit", any other
	 * view means "select the option whose tag it carries".
	 */
	private OnClickListener voteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				// 点击投票按钮投票
				if (selectedVote == -1)
					return;
				// selectedVote is a tag set from the renderVotes loop index, so it indexes
				// post.votes directly.
				final VoteModel vote = post.votes.get(selectedVote);
				ForumService.incrementVote(vote, new ay() {
					@Override
					public void b(AVException e) {
						// Only on success: bumping the local count lets the result percentages
						// include this vote without a refetch, and saving the VoteRecord makes
						// findVoteRecord non-null so the following renderVotes switches to result
						// mode.
						if (e == null) {
							vote.value++;
							VoteRecord record = new VoteRecord();
							record.uuid = post.objectId;
							record.index = selectedVote;
							HashMap<String, String> filter = new HashMap<String, String>();
							filter.put("uuid", record.uuid);
							DatabaseHelper.save(record);

							// Must come after the save, because renderVotes decides its mode from
							// the stored record.
							renderVotes();
							// Hands the updated post back so the caller can reflect the new count.
							Intent intent = new Intent();
							intent.putExtra("post", post);
							TopicDetailActivity.this.setResult(RESULT_OK,
									intent);
						}
					}
				});
			} else {
				// 点击单条投票的选项
				selectedVote = (Integer) v.getTag();
				// Recolors all rows; e.g. tapping the row tagged 2 highlights row 2 and resets
				// every other row to gray with the unchosen mark.
				for (int i = 0; i < voteViews.size(); i++) {
					TextView content = (TextView) voteViews.get(i).findViewById(
							R.id.content);
					View choose = voteViews.get(i).findViewById(R.id.choose);
					if (i == selectedVote) {
						content.setTextColor(getResources().getColor(R.color.title_bg_color));
						choose.setBackgroundResource(R.drawable.vote_choose);
					} else {
						content.setTextColor(Color.DKGRAY);
						choose.setBackgroundResource(R.drawable.vote_unchoose);
					}
				}
			}
		}
	};
	private ImageView backButton;
	private TextView orderButton;
	private TextView titleView;
	private TextView contentView;
	private ImageView replyButton;
	private ImageView saveButton;
	private CommentAdapter2 adapter;
	/**
	 * Id of this user's ForumSaveModel record for the post; null or empty means not saved, and it
	 * decides both the icon and whether a save tap creates or deletes.
	 */
	private String saveObjectId;
	private TextView deleteButton;
	private SwipeRefreshLayout refreshLayout;

	private PostModel post;
	private ListView listView;
	private EmojiEditText editText;
	private TextView sendButton;
	/**
	 * Sort order passed to fetchComments; nothing in this class changes it from 0.
	 */
	private int commentOrder = 0;
	private View emptyBg;
	/**
	 * -1 means no option chosen, in which case the vote button does nothing.
	 */
	private int selectedVote = -1;
	/**
	 * Set while a comment page is in flight so repeated scroll events cannot start overlapping
	 * fetches.
	 */
	private boolean loading = false;
	/**
	 * Set once a page comes back short; only onRefresh clears it.
	 */
	private boolean noMoreComments = false;
	/**
	 * createdAt of the last comment in the adapter, passed as a paging cursor; null means the next
	 * result replaces the list.
	 */
	private Date lastCommentDate = null;
	/**
	 * Page size for both the post fetch and each comment page.
	 */
	private int pageSize = 10;
	private int scrollOffset;
	private ForumModel forum;
	private View headerView;
	/**
	 * The dialog and its views below are built by showImageDialog and reused by the image click
	 * listener in renderContent.
	 */
	private Dialog imageDialog;
	private RelativeLayout imageDialogLayout;
	private MyScrollLayout imageScrollLayout;
	private TextView pageIndicator;

	@SuppressLint("RtlHardcoded")
	private ImageView createImageView(ImageSpan span) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setImageDrawable(span.getDrawable());
		return imageView;
	}

	@SuppressLint("DefaultLocale")
	private String saveBitmap(BitmapDrawable bitmapDrawable, String name) {
		File imageDir = new File(RichTextRenderer.imageDir);
		if (!imageDir.exists()) {
			imageDir.mkdir();
		}
		Bitmap bm = bitmapDrawable.getBitmap();// 获取bitmap

		File f = new File(RichTextRenderer.imageDir + name);
		try {
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.flush();
			out.close();
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(f));
			// Broadcasts a media-scan request for the new file so gallery apps can list it.
			sendBroadcast(intent);
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showImageDialog(final SpannableString spannable) {
		imageDialog = new Dialog(this, R.style.FullHeightDialog);
		imageDialog.setCanceledOnTouchOutside(true);
		imageDialogLayout = new RelativeLayout(this);
		imageScrollLayout = new MyScrollLayout(this);
		imageDialogLayout.addView(imageScrollLayout);
		imageScrollLayout.setBackgroundColor(Color.BLACK);

		TextView downloadButton = new TextView(this);
		downloadButton.setText("保存");
		downloadButton.setTextColor(Color.WHITE);
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Horizontal padding is 10dp and vertical a third of it by integer division; e.g. if 10dp
		// is 30px the vertical padding is 10px and the margins are 60px.
		int padding = DensityUtil.dpToPx(10);
		downloadButton.setPadding(padding, padding / 3, padding, padding / 3);
		downloadButton.setBackgroundResource(R.drawable.bg_gray_corner_solid);

		RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadParams
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		downloadParams.setMargins(0, 0, padding * 2, padding * 2);
		imageDialogLayout.addView(downloadButton, downloadParams);
		downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the spans again from contentView's current text and picks the one at the
				// current page, which relies on span order matching page order.
				Spannable spannable = (Spannable) contentView.getText();
				ImageClickSpan[] spans = spannable.getSpans(0,
						spannable.length(), ImageClickSpan.class);
				BitmapDrawable bitmapDrawable = (BitmapDrawable) spans[imageScrollLayout
						.getCurrentScreen()].getDrawable();
				// The current time in milliseconds keeps each saved file name distinct.
				String fileName = System.currentTimeMillis() + ".png";
				String path = saveBitmap(bitmapDrawable, fileName);
				ToastUtils.show("图片已经保存至：" + path);
			}
		});

		ImageView backButton = new ImageView(this);
		backButton.setImageResource(R.drawable.back);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(30), DensityUtil.dpToPx(30));
		backParams.setMargins(padding * 2, padding * 2, 0, 0);
		imageDialogLayout.addView(backButton, backParams);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
			}
		});

		pageIndicator = new TextView(this);
		pageIndicator.setTextColor(Color.WHITE);
		pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		padding = DensityUtil.dpToPx(10);
		pageIndicator.setPadding(padding, padding / 3, padding, padding / 3);
		pageIndicator.setBackgroundResource(R.drawable.bg_gray_corner_solid);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.setMargins(padding * 2, 0, 0, padding * 2);
		imageDialogLayout.addView(pageIndicator, params);

		imageScrollLayout
				.setOnScreenChangeListener(new IntCallback() {
					@Override
					public void onValue(int index) {
						// Indicator shows a 1-based position; e.g. the second of five pages reads
						// "2/5".
						pageIndicator.setText((index + 1) + "/"
								+ imageScrollLayout.getChildCount());
					}
				});

		// Closing the viewer re-renders the content, which builds a fresh dialog for the next
		// opening.
		imageDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				renderContent();
			}
		});

		ImageClickSpan[] spans = spannable.getSpans(0, spannable.length(),
				ImageClickSpan.class);
		// Each image is wrapped in its own page layout so a tap anywhere on the page closes the
		// viewer.
		for (int i = 0; i < spans.length; i++) {
			ImageView imageView = createImageView(spans[i]);
			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.addView(imageView);
			imageScrollLayout.addView(relativeLayout);
			relativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageDialog.dismiss();
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void addListHeader(ListView liseView) {
		RelativeLayout layout = new RelativeLayout(this);
		ImageView iconView = new ImageView(this);
		iconView.setId(10000);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(60), DensityUtil.dpToPx(60));
		iconParams.setMargins(DensityUtil.dpToPx(20), DensityUtil.dpToPx(20), 0,
				0);
		ImageLoader.getInstance().displayImage(forum.iconUrl, iconView,
				ImageOptions.defaultOptions());
		layout.addView(iconView, iconParams);
		TextView titleNameView = new TextView(this);
		titleNameView.setId(10001);
		titleNameView.setTextColor(getResources().getColor(R.color.main_text_color_dark));
		titleNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleNameView.setText(forum.nameCn);
		titleNameView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(30));
		titleParams.setMargins(DensityUtil.dpToPx(18), DensityUtil.dpToPx(20),
				0, 0);
		titleParams
				.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		layout.addView(titleNameView, titleParams);

		TextView descriptionView = new TextView(this);
		descriptionView.setTextColor(getResources().getColor(R.color.main_text_color_gray));
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		descriptionView.setText(forum.description);
		descriptionView.setLines(2);
		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(40));
		descParams.setMargins(DensityUtil.dpToPx(18), 0, 0, 0);
		descParams
				.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		descParams.addRule(RelativeLayout.BELOW, titleNameView.getId());
		layout.addView(descriptionView, descParams);

		liseView.addHeaderView(layout);
		// The adapter is set again after the header is added so the list is rebuilt with the new
		// header in place.
		liseView.setAdapter(adapter);
	}

	@SuppressLint("NewApi")
	private void showPost(final PostModel post) {
		this.post = post;
		if (post == null)
			return;

		ContentFormatter.format(titleView, post.title, true, null);

		renderContent();

		// The delete button appears only when ValidationUtil accepts the post's user.
		if (ValidationUtil.isValid(post.user)) {// 帖子作者
			deleteButton.setVisibility(View.VISIBLE);
		}

		loadSaveState();
		// The vote block shows only when voting is on and at least one option exists.
		if (post.hasVote && post.votes != null && post.votes.size() > 0) {
			renderVotes();
		} else {
			voteLayout.setVisibility(View.GONE);
		}
		TextView dateView = ((TextView) headerView.findViewById(R.id.date));
		TextView ccv = ((TextView) headerView.findViewById(R.id.commentCount)); // 评论数字
		dateView.setText(DateFormatter.format(post.createdAt));
		ccv.setText(post.replyCount + "");
		TextView replyCountView = (TextView) editText
				.findViewById(R.id.replyCount);
		// The reply-count badge is hidden at zero rather than showing "0".
		if (post.replyCount == 0) {
			replyCountView.setVisibility(View.GONE);
		} else {
			replyCountView.setVisibility(View.VISIBLE);
			replyCountView.setText(post.replyCount + "");
		}

		// With an empty adapter and a null cursor this fetches the first page from offset 0.
		loadComments(false);

		// Local read marker keyed by the post's objectId.
		ReadRecord record = new ReadRecord();
		record.uuid = post.objectId;
		HashMap<String, String> filter = new HashMap<String, String>();
		filter.put("uuid", record.uuid);
		DatabaseHelper.save(record);
	}

	/**
	 * The header is added here, before initData sets any adapter. The spinner stays on until the
	 * loadPost callback clears it.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.imgBack);
		orderButton = (TextView) findViewById(R.id.order);
		orderButton.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.scrollView);
		headerView = getLayoutInflater().inflate(
				R.layout.topic_detail_content_header, null);
		listView.addHeaderView(headerView);
		emptyBg = findViewById(R.id.empty_bg);

		voteLayout = (LinearLayout) headerView.findViewById(R.id.voteLayout);
		titleView = (TextView) headerView.findViewById(R.id.title_question);
		contentView = (TextView) headerView.findViewById(R.id.content);

		saveButton = (ImageView) headerView.findViewById(R.id.save);
		saveButton.setVisibility(View.INVISIBLE);
		replyButton = (ImageView) headerView.findViewById(R.id.reply);
		editText = (EmojiEditText) findViewById(R.id.edittext);
		// The inner edit field stays hidden; the bar's "text" child works as a tap target that
		// opens WriteCommentActivity.
		editText.getEditText().setVisibility(View.GONE);
		sendButton = (TextView) editText.findViewById(R.id.send);
		deleteButton = (TextView) headerView.findViewById(R.id.delete);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.title_bg_color));
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setRefreshing(true);
	}

	private void initData() {
		// Assumes the launching intent carries extras with a "forum" parcelable.
		forum = (ForumModel) getIntent().getExtras().getParcelable("forum");

		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("热门话题");

		// 关联适配器
		listView.setAdapter(adapter = new CommentAdapter2());

		// Starts the network load; everything else on screen waits on its callback.
		loadPost();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		saveButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		editText.findViewById(R.id.text).setOnClickListener(this);
		sendButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires on every scroll once the last row is visible; e.g. first=5, visible=6,
				// total=11 gives 11 >= 11 and requests the next page. The loading and
				// noMoreComments guards in loadComments stop duplicate requests.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadComments(false);
				}
			}
		});
	}

	/**
	 * Renders post.content with image click spans, passing this activity as the RequestCallback
	 * for image downloads, then rebuilds the viewer from the rendered text. It is called from
	 * showPost, when the viewer closes and from onSuccess.
	 */
	private void renderContent() {
		SpannableString spannableString = RichTextRenderer
				.render(contentView, post.content,
						new ImageClickSpan.OnImageClickListener() {
							@Override
							public void onImageClick(int index) {
								// Jumps to the clicked image's page before showing, so the
								// indicator reflects the clicked image.
								imageScrollLayout.setScreen(index);
								pageIndicator
										.setText((imageScrollLayout
												.getCurrentScreen() + 1)
												+ "/"
												+ imageScrollLayout
														.getChildCount());
								imageDialog.show();

								// The window is forced to full width and height after show(), and
								// only then is the prepared layout attached as content.
								LayoutParams attr = imageDialog.getWindow()
										.getAttributes();
								attr.gravity = Gravity.BOTTOM;
								attr.width = LayoutParams.MATCH_PARENT;
								attr.height = LayoutParams.MATCH_PARENT;
								imageDialog.onWindowAttributesChanged(attr);
								imageDialog.setContentView(imageDialogLayout);
							}
						}, TopicDetailActivity.this);
		contentView.setText(spannableString);
		contentView.setMovementMethod(ImageLinkMovementMethod
				.getInstance());

		showImageDialog(spannableString);
	}

	/**
	 * Looks for this user's ForumSaveModel record for the post, identified by class name and post
	 * id. On success with matches it keeps the first match's id, and it refreshes the icon
	 * whatever the outcome.
	 */
	private void loadSaveState() {
		AVQuery<AVObject> saveQuery = new AVQuery<AVObject>("ForumSaveModel");
		saveQuery.a("modelName", PostModel.class
				.getSimpleName());
		saveQuery.a("saveId", post.objectId);
		saveQuery.a("user", AVUser.q());
		saveQuery.a(new af<AVObject>() {
			public void a(List<AVObject> parseObjects, AVException e) {
				if (e == null && parseObjects.size() > 0) {
					saveObjectId = parseObjects.get(0).e();
					for (int i = 1; i < parseObjects.size(); i++) {
						parseObjects.get(i).b();
					}
				}
				updateSaveIcon();
			}
		});
	}

	private void updateSaveIcon() {
		// Null and empty strings both show the not-saved icon.
		if (TextUtils.isEmpty(saveObjectId)) {
			saveButton.setImageResource(R.drawable.forum_post_not_save);
		} else {
			saveButton.setImageResource(R.drawable.forum_post_save);
		}
	}

	/**
	 * Chooses result mode when a local VoteRecord exists for the post, and otherwise builds
	 * selectable option rows plus a vote button.
	 */
	private void renderVotes() {
		voteLayout.removeAllViews();
		voteLayout.setVisibility(View.VISIBLE);
		VoteRecord record = findVoteRecord(post.objectId);
		if (record != null) {
			// 投票结果
			int count = 0;
			// Total votes across options, used as the denominator for every row's percentage.
			for (int i = 0; i < post.votes.size(); i++)
				count += post.votes.get(i).value;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(DensityUtil.dpToPx(20), 0, 0, 0);

			TextView textView = new TextView(this);
			textView.setPadding(0, DensityUtil.dpToPx(10), 0, DensityUtil.dpToPx(10));
			textView.setTextColor(Color.DKGRAY);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setText("共" + count + "人参与投票");

			voteLayout.addView(textView, params);

			for (int i = 0; i < post.votes.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.voted_item,
						null);
				params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						DensityUtil.dpToPx(50));
				voteLayout.addView(view, params);

				TextView contentView = (TextView) view
						.findViewById(R.id.content);
				contentView.setText(post.votes.get(i).content);

				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progressBar);
				// Integer percentage, e.g. values 3 and 1 give count 4 and 75 and 25; with values
				// 1, 1 and 1 each row shows 33, so rows can sum to less than 100.
				progressBar.setProgress(post.votes.get(i).value * 100 / count);

				View gouImageView = view.findViewById(R.id.gou);
				// The check mark stays visible only on the option stored in the local record.
				if (record.index != i) {
					gouImageView.setVisibility(View.INVISIBLE);
				}

				TextView percentView = (TextView) view
						.findViewById(R.id.percent);
				percentView.setText(post.votes.get(i).value * 100 / count + "%");
			}

		} else {
			// 开始投票
			voteLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < post.votes.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.vote_item,
						null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						DensityUtil.dpToPx(50));
				voteLayout.addView(view, params);

				TextView textView = (TextView) view.findViewById(R.id.content);
				textView.setText(post.votes.get(i).content);

				view.setBackgroundDrawable(DrawableUtil.createSelector(
						new ColorDrawable(Color.TRANSPARENT),
						new ColorDrawable(getResources().getColor(R.color.light_title_bg_color))));
				view.setOnClickListener(voteClickListener);
				// The tag is the option index that voteClickListener reads back into selectedVote.
				view.setTag(i);
				voteViews.add(view);
			}

			Button voteButton = new Button(this);
			voteButton.setTextColor(Color.WHITE);
			voteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			voteButton.setText("投票");
			voteButton.setBackgroundDrawable(DrawableUtil.createSelector(this,
					R.drawable.bg_pink_corner, R.drawable.bg_light_pink_corner));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					DensityUtil.dpToPx(50));
			params.setMargins(DensityUtil.dpToPx(20), DensityUtil.dpToPx(10), DensityUtil.dpToPx(20),
					DensityUtil.dpToPx(10));
			voteLayout.addView(voteButton, params);

			voteButton.setOnClickListener(voteClickListener);
		}
	}

	/**
	 * Returns the first locally stored VoteRecord whose uuid matches, or null when there is none
	 * or the query throws SQLException.
	 */
	public VoteRecord findVoteRecord(String uuid) {
		// 从本地数据库中找投票记录
		List records;
		try {
			records = DatabaseHelper.query(VoteRecord.class).where().eq("uuid", uuid)
					.query();
			if (records != null && records.size() > 0) {
				return (VoteRecord) records.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onRefresh() {
		// Clears the end-of-list flag so a refresh can fetch even after paging stopped; clear=true
		// then replaces the list.
		noMoreComments = false;
		refreshLayout.setRefreshing(true);
		loadComments(true);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void onError(ImageDownloader task, Exception e) {

	}

	@Override
	@SuppressWarnings("rawtypes")
	public void onSuccess(ImageDownloader task, Object result) {
		// Re-renders 100 ms after a download only when the post has image sources and none of them
		// contains "http"; if any does, or there are no sources, nothing happens.
		List<String> sources = ModelConverter.extractImageSources(post.content);
		if (sources != null) {
			boolean recall = true;
			for (int i = 0; i < sources.size(); i++) {
				String s = sources.get(i);
				if (s.contains("http")) {
					recall = false;
					break;
				}
			}
			if (recall) {
				AppHelper.postDelayed(new Runnable() {
					@Override
					public void run() {
						renderContent();
					}
				}, 100);
			}
		}
	}

	public void loadComments(boolean clear) {
		if (post == null) {
			refreshLayout.setRefreshing(false);
			return;
		}

		// Each early return also stops the refresh spinner so a pull-to-refresh never stays
		// spinning.
		if (loading || noMoreComments) {
			refreshLayout.setRefreshing(false);
			return;
		}

		loading = true;

		// The footer spinner shows only for follow-up pages, not for the first or a refreshed
		// load.
		if (lastCommentDate != null)
			findViewById(R.id.loading).setVisibility(View.VISIBLE);

		if (clear)
			lastCommentDate = null;

		// Offset is 0 on clear, otherwise the number of comments already shown; it is sent
		// together with the date cursor.
		int skip = 0;
		if (!clear)
			skip = adapter.getCount();

		ForumService.fetchComments(pageSize, skip, commentOrder,
				lastCommentDate, post,
				new ForumService.ListCallback<CommentModel>() {
					@Override
					public void onResult(List<CommentModel> models,
							AVException e) {
						refreshLayout.setRefreshing(false);
						loading = false;
						findViewById(R.id.loading).setVisibility(View.GONE);
						// Assumes the end until proven otherwise: only a full page, e.g. 10 of
						// pageSize 10, keeps paging on, while 7 results, an empty list or an error
						// stop it until the next refresh.
						noMoreComments = true;

						if (models != null && models.size() > 0) {
							if (models.size() == pageSize)
								noMoreComments = false;

							// A null cursor marks a fresh or cleared load, so the old rows are
							// dropped before the new page is added.
							if (lastCommentDate == null)
								adapter.clear();

							adapter.addAll(models);
							// Advances the cursor to the newest last row for the next page.
							lastCommentDate = adapter.getComment(
									adapter.getCount() - 1).createdAt;
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	public void updateEmptyView() {
		if (adapter.getCount() == 0) {
			// Height keeps a 680:268 ratio of the screen width minus 40dp; e.g. width 1080 with
			// 40dp = 120px gives 960 * 268 / 680 = 378px.
			emptyBg.getLayoutParams().height = (AppConfig.screenWidth - DensityUtil
					.dpToPx(40)) * 268 / 680;
			emptyBg.setVisibility(View.VISIBLE);
		}
	}

	public void loadPost() {
		// Requests the first page of the forum's posts (offset 0) and shows only the first post
		// returned.
		ForumService.fetchForumPosts(pageSize, 0L, forum,
				new ForumService.ListCallback<PostModel>() {
					@Override
					public void onResult(List<PostModel> posts,
							AVException e) {
						refreshLayout.setRefreshing(false);
						if (posts != null && posts.size() > 0) {
							editText.setVisibility(View.VISIBLE);
							showPost(posts.get(0));
						} else {
							// The topic header is removed before the forum header is added, so the
							// list never carries both.
							if (listView.getHeaderViewsCount() > 0)
								listView.removeHeaderView(headerView);
							addListHeader(listView);

							editText.setVisibility(View.GONE);
							updateEmptyView();
						}
					}
				});
	}

	/**
	 * On success returns result code 10000 to the caller and closes; on failure it shows the error
	 * message and stays open.
	 */
	public void deletePost() {
		final AVObject avObject = AVObject.a(PostModel.class
				.getSimpleName(), post.objectId);
		avObject.a("delete", (Object) Integer.valueOf(1));
		avObject.a(new ay() {
			@Override
			public void b(AVException e) {
				if (e == null) {
					ToastUtils.show("删除成功");
					setResult(10000);
					finish();
				} else {
					ToastUtils.show("删除失败：" + e.getMessage());
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20002 && resultCode == RESULT_OK) {
			String commentId = data.getExtras().getString("objectId");
			adapter.removeComment(commentId);
			adapter.notifyDataSetChanged();
		} else if (requestCode == 20003 && resultCode == RESULT_OK) {
			CommentModel comment = data.getParcelableExtra("comment");
			adapter.addComment(comment);
			// Position 1 is the first row below the topic header.
			listView.setSelection(1);
			adapter.notifyDataSetChanged();

			// Bumps the local reply count and updates both the input-bar badge and the header
			// count, because no refetch happens.
			post.replyCount++;
			TextView replyCountView = (TextView) editText
					.findViewById(R.id.replyCount);
			replyCountView.setVisibility(View.VISIBLE);
			replyCountView.setText(post.replyCount + "");
			((TextView) headerView.findViewById(R.id.commentCount)).setText(post.replyCount + "");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == deleteButton) {
			// 删除问题弹窗
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage("是否删除?");
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deletePost();
						}
					});
			alertDialog.show();
		} else if (v == saveButton) {
			// Whenever LoginGuard.requireLogin returns true, the action stops here.
			if (LoginGuard.requireLogin(TopicDetailActivity.this,
					this)) {
				return;
			}
			// Toggles: with no saved id it creates a record, otherwise it deletes the one it
			// knows. Both callbacks refresh the icon even on failure, so the icon follows
			// saveObjectId.
			if (saveObjectId == null) {
				final AVObject saveObject = new AVObject("ForumSaveModel");
				saveObject.a("modelName", (Object) PostModel.class
						.getSimpleName());
				saveObject.a("saveId", (Object) post.objectId);
				saveObject.a("user", AVUser.q());
				saveObject.a(new ay() {
					@Override
					public void b(AVException e) {
						if (e == null) {
							saveObjectId = saveObject.e();
						} else {
							ToastUtils.show("收藏失败：" + e.getMessage());
						}
						updateSaveIcon();
					}
				});
			} else {
				AVObject saveObject = AVObject.a("ForumSaveModel",
						saveObjectId);
				saveObject.a(new ad() {
					@Override
					public void b(AVException e) {
						if (e == null) {
							saveObjectId = null;
						} else {
							ToastUtils.show("取消收藏失败：" + e.getMessage());
						}
						updateSaveIcon();
					}
				});
			}
		} else if (v == replyButton) {

			// A synthetic cancel event aborts any touch or fling in progress so the jump below is
			// not overridden.
			listView.dispatchTouchEvent(MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, 0, 0, 0));
			// If scrolled past the header, jumps back to the top; otherwise selects row 1, the
			// first comment.
			int position = listView.getFirstVisiblePosition();
			if (position > 0) {
				listView.setSelectionFromTop(0, -scrollOffset);
			} else {
				listView.setSelection(1);
			}
		} else if (v == sendButton) {
			if (LoginGuard.requireLogin(TopicDetailActivity.this,
					this)) {
				return;
			}
		} else if (v == editText.findViewById(R.id.text)) {
			if (LoginGuard.requireLogin(TopicDetailActivity.this,
					this)) {
				return;
			}

			// The comment screen gets the post and returns through request code 20003.
			Intent intent = new Intent();
			intent.setClass(this, WriteCommentActivity.class);
			intent.putExtra("post", post);
			startActivityForResult(intent, 20003);
		} else if (v == orderButton) {
			if (LoginGuard.requireLogin(TopicDetailActivity.this,
					this)) {
				return;
			}
			Intent intent = new Intent(this, WritePostActivity.class);
			intent.putExtra("forum", forum);
			startActivityForResult(intent, 20000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		this.initViews();
		this.initData();
		this.bindListeners();

		// Reports a "topic_detail" analytics event on each creation.
		MobclickAgent.onEvent(this, "topic_detail");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the topic header, so comment indices are shifted by one.
		if (position < 1)
			return;
		CommentModel model = adapter.getComment(position - 1);
		Intent intent = new Intent(this, CommentDetailActivity.class);
		intent.putExtra("model", model);
		startActivityForResult(intent, 20002);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// EmojiEditText sees every key-up first, and the default handling still runs afterwards.
		editText.handleKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}
}
