/*
 * Shows one novel passed in the launching intent and lets the user shelve it, start reading or
 * open its chapter list. initData fills the views from the NovelModel once, then asks the database
 * whether a shelf row with the same articleId exists. That one lookup sets the shelf button label
 * and also guards the save. All four buttons share one SafeClickListener that picks the action
 * from the clicked view. Reading hands the model to ReadActivity with an empty chapter id.
 */
package com.ixverix.read.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.SafeClickListener;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.constant.CategoryNames;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The novel from extra "article" (NovelModel), add it to the shelf, start reading or open
 * the chapter list.
 */
public class NovelInfoActivity extends BaseNoSwipActivity {

    /**
     * Set only in initData from the intent extra; every other method reads it, so all of them
     * assume initData has already run.
     */
    private NovelModel novel;
    private ImageView backButton, coverImage;
    private TextView nameText, authorText, numText, infoText, addShelfButton, readButton, chapterButton;
    private InfoClickListener clickListener = new InfoClickListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_novel_info;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        coverImage = (ImageView) findViewById(R.id.ivRecommendCover);
        nameText = (TextView) findViewById(R.id.tvNovelName);
        authorText = (TextView) findViewById(R.id.tvauthor);
        numText = (TextView) findViewById(R.id.tv_nov_num);
        infoText = (TextView) findViewById(R.id.tv_info_arc);
        addShelfButton = (TextView) findViewById(R.id.txt_add_shelf);
        readButton = (TextView) findViewById(R.id.txt_start_read);
        chapterButton = (TextView) findViewById(R.id.txt_chapter_list);
    }

    @Override
    protected void initData() {
        // Callers must put a NovelModel under "article"; NovelPopularityActivity does so when a
        // row is tapped.
        novel = (NovelModel) getIntent().getSerializableExtra("article");
        Glide.with(context).load(novel.cover).placeholder(R.drawable.cover_default1).into(coverImage);
        nameText.setText(novel.articlename);
        authorText.setText(novel.author + "  著");
        // The lookup misses when the category map holds no entry for this Sortid, and then the
        // middle segment is dropped. With a known category the line reads count | category |
        // status, otherwise count | status.
        String sortName = CategoryNames.names.get(novel.Sortid);
        numText.setText(novel.wordCountStr + "\t|\t" + (sortName == null ? "" : sortName + "\t|\t")
                + ("0".equals(novel.fullflag) ? "连载" : "完结"));
        infoText.setText(novel.info);
        showShelfState();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        addShelfButton.setOnClickListener(clickListener);
        readButton.setOnClickListener(clickListener);
        chapterButton.setOnClickListener(clickListener);
    }

    /**
     * Shelf rows are matched by article id alone, and ReadActivity builds the same filter, so both
     * screens find the same row.
     */
    private Map<String, Object> shelfFilter() {
        Map<String, Object> filter = new HashMap<>();
        filter.put("articleId", novel.articleid);
        return filter;
    }

    private boolean isOnShelf() {
        List<NovLibModel> rows = DbUtils.queryByFilter(shelfFilter(), NovLibModel.class);
        // A null result from the query counts as not shelved, the same as an empty one.
        return rows != null && rows.size() > 0;
    }

    private void showShelfState() {
        boolean onShelf = isOnShelf();
        addShelfButton.setText(onShelf ? "已在书架" : "加入书架");
        // Disabling the button once the book is shelved stops a second tap from reaching the save
        // path.
        addShelfButton.setEnabled(!onShelf);
    }

    private class InfoClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            if (v == backButton) {
                finish();
            } else if (v == addShelfButton) {
                // Re-checked at tap time so a tap never adds a second row for an article that
                // already has one.
                if (!isOnShelf()) {
                    DbUtils.saveOrUpdate(new NovLibModel(novel, System.currentTimeMillis()), shelfFilter());
                    ToastUtils.showToast("已加入书架");
                }
                // Runs whether or not a row was saved, so after every tap the label matches the
                // database.
                showShelfState();
            } else if (v == readButton) {
                // The empty chapter id makes ReadActivity resume the chapter recorded on the shelf
                // row, or open the first chapter.
                ReadActivity.start(context, novel, "");
            } else if (v == chapterButton) {
                startActivity(new Intent(context, ChapterActivity.class).putExtra("novelChap", novel));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below must stay paired for each visit to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
