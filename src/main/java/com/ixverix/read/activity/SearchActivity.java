/*
 * Runs the book search screen, which switches between a panel of hot words and a panel of results.
 * initView binds the views, initData builds both lists and adapters and asks for hot words, and
 * initListener wires the buttons, the text field and the list taps. A hot-word tap and the search
 * button take the same path: they put the word in the field, call search and show the results
 * panel. search reloads a short popular list and the result list, and each callback refills its
 * backing list and hands it to its adapter. Tapping a book opens NovelInfoActivity with the model
 * under "article"; result taps also save the search history first. initData uses the list views
 * bound in initView, so it relies on initView having run first.
 */
package com.ixverix.read.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.db.BaseOrmModel;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.adapter.NovelListAdapter;
import com.ixverix.read.util.ListViewHelper;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.util.UserApi;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.view.FlowLayoutView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseNoSwipActivity {

    /**
     * Backing list for popularList. The click handler reads it by list position, so it has to hold
     * the same items the adapter shows.
     */
    private List<NovelModel> popularModels;

    private NovelListAdapter popularAdapter;

    private ImageView backButton;

    private FlowLayoutView hotWordFlow;

    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;

    /**
     * One instance serves the back, clear and search buttons, and onSafeClick tells them apart by
     * view identity.
     */
    private SearchClickListener clickListener = new SearchClickListener();

    /**
     * Holds the result views. It is visible while results are shown and gone while the hot-word
     * flow is shown.
     */
    private LinearLayout searchLayout;

    private TextView resultHint;

    private ListView resultList;
    private ListView popularList;

    /**
     * Backing list for resultList, read by click position, so its order has to match what the
     * adapter displays.
     */
    private List<NovelModel> resultModels;

    private NovelListAdapter resultAdapter;

    /**
     * Holds only the most recently inflated hot-word view. Each click listener uses the TextView
     * captured in bindHotWord instead.
     */
    private TextView hotWordView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yuemin_search;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        hotWordFlow = (FlowLayoutView) findViewById(R.id.flow_view);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearButton = (ImageView) findViewById(R.id.search_close);

        searchButton = (TextView) findViewById(R.id.txt_sea);
        resultHint = (TextView) findViewById(R.id.txt_sea_get);
        resultList = (ListView) findViewById(R.id.sea_get_list);
        popularList = (ListView) findViewById(R.id.sea_other_list);
        searchLayout = (LinearLayout) findViewById(R.id.lay_search);

        // INVISIBLE keeps the button's layout space, so the row does not shift when showViews
        // reveals it after a search.
        clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        popularModels = new ArrayList<>();
        resultModels = new ArrayList<>();

        // The hot-word callback touches only hotWordFlow, so it does not depend on the adapters
        // created below.
        loadHotWords();

        // Both search callbacks refill this same resultModels list and pass it back through
        // setData.
        resultAdapter = new NovelListAdapter(this.context, resultModels, R.layout.view_novel_list_item);
        resultList.setAdapter(resultAdapter);

        popularAdapter = new NovelListAdapter(this.context, popularModels, R.layout.view_novel_list_item);
        popularList.setAdapter(popularAdapter);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field, by typing or through the clear button's setText(""), brings
                // back the hot-word panel and its heading.
                if (searchEdit.getText().toString().equals("")) {//内容为空时 回到热门搜索页面
                    hotWordFlow.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    resultHint.setText("热门搜索");
                }
            }
        });
        // region 搜索结果条目点击展示书籍详情
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes resultModels directly; this is valid while the adapter shows
                // that list.
                NovelModel model = resultModels.get(position);
                // 保存搜索历史
                UserApi.saveSearchHistory(model.articlename, searchEdit.getText().toString());
                Intent infoIntent = new Intent(SearchActivity.this, NovelInfoActivity.class);

                // Passing the model as an extra requires NovelModel to be Serializable or
                // Parcelable.
                infoIntent.putExtra("article", model);

                startActivity(infoIntent);
            }
        });

        popularList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NovelModel model = popularModels.get(position);
                Intent infoIntent = new Intent(SearchActivity.this, NovelInfoActivity.class);

                infoIntent.putExtra("article", model);

                startActivity(infoIntent);
            }
        });
        // endregion
    }

    private class SearchClickListener extends SafeClickListener {

        @Override
        public void onSafeClick(View view) {

            // Comparison is by reference against the bound view fields.
            if (view == backButton) {
                finish();
            } else if (view == clearButton) {
                hotWordFlow.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                resultHint.setText("热门搜索");
                // Setting empty text also fires afterTextChanged, which repeats the same panel
                // switch.
                searchEdit.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            } else if (view == searchButton) {
                String word = searchEdit.getText().toString();
                // An empty query is ignored. The text is not trimmed, so " " is still sent to
                // search(" ").
                if (!"".equals(word)) {
                    search(word);
                    hotWordFlow.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                    resultHint.setText("搜索结果");
                    showViews(clearButton);
                }
            }
        }
    }

    private void loadPopularBooks() {
        // Requests the "popularity" category with arguments 1 and 5. search uses the same slots
        // with 1 and 20.
        NovelApi.loadNovelsByCategory("popularity", 1, 5, "", "", new ModelListCallback() {
            @Override
            public void onModels(List<? extends BaseOrmModel> models) {
                // An empty response keeps the previous popular list on screen.
                if (models.size() > 0) {
                    popularModels.clear();
                    popularModels.addAll((List<NovelModel>) models);
                    // The backing list is updated even when the activity is finishing; only the
                    // adapter refresh is skipped.
                    if (!isFinishing()) {
                        popularAdapter.clear();
                        popularAdapter.setData(popularModels);
                        ListViewHelper lvHelper = new ListViewHelper();
                        lvHelper.setupListView(popularList);
                    }
                }
            }
        });
    }

    /* 搜索书籍 */
    private void search(String word) {
        // Every search also reloads the popular list shown under the results.
        loadPopularBooks();

        NovelApi.loadNovelsByCategory("search", 1, 20, "", word, new ModelListCallback() {
            @Override
            public void onModels(List<? extends BaseOrmModel> models) {
                // A non-empty response replaces the results. An empty one clears them and shows
                // the no-result message in resultHint.
                if (models.size() > 0) {
                    resultModels.clear();
                    resultModels.addAll((List<NovelModel>) models);
                } else {
                    resultHint.setText("没有搜索到相关书籍，请确认搜索内容！");
                    resultModels.clear();
                }
                if (!isFinishing()) {
                    resultAdapter.clear();
                    resultAdapter.setData(resultModels);
                    ListViewHelper lvHelper = new ListViewHelper();
                    lvHelper.setupListView(resultList);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * hotWord is final so that each listener reads the text of its own view, not the shared
     * hotWordView field.
     */
    private void bindHotWord(final TextView hotWord) {
        hotWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText(hotWord.getText().toString());
                search(hotWord.getText().toString());
                // Moves the cursor to the end of the word just inserted, so further typing appends
                // to it.
                searchEdit.setSelection(searchEdit.length());
                hotWordFlow.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                resultHint.setText("搜索结果");
                showViews(clearButton);
            }
        });
    }

    /*热词*/
    private void loadHotWords() {
        UserApi.loadHotWords(new ObjectListCallback() {
            @Override
            public void onObjects(List<Object> objects) {
                // A null or empty response leaves the flow empty. Views are appended and never
                // removed, so a second call would add duplicates.
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        final String hotWord = objects.get(i).toString();
                        //填充布局
                        hotWordView = (TextView) LayoutInflater.from(context).inflate(R.layout.lay_txt, hotWordFlow, false);
                        //给热词赋值
                        hotWordView.setText(hotWord);
                        //对每一个热词设置点击事件
                        bindHotWord(hotWordView);
                        hotWordFlow.addView(hotWordView);
                    }
                }
            }
        });
    }
}
