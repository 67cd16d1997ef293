/*
 * Shows featured novels as a swipeable cover pager that wraps around at both ends, and opens a
 * novel's detail page when its cover is tapped. loadNovels fetches the competitive category and
 * stores it padded with a copy of the last item in front and a copy of the first item behind. The
 * page listener jumps from either copy to the matching real item without animation. A touch
 * listener tells taps from swipes by how far the finger moved, and starts NovelInfoActivity with
 * the novel under the current page.
 */
package com.ixverix.read.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.db.BaseOrmModel;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.adapter.NovelCoverPagerAdapter;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.model.NovelModel;

import java.util.ArrayList;
import java.util.List;

public class NovelBoutiqueActivity extends BaseNoSwipActivity {
    private ViewPager viewPager;

    private NovelCoverPagerAdapter adapter;

    /**
     * Shared with the adapter and read by both listeners; after a load it holds the models plus
     * the two wrap copies.
     */
    private List<NovelModel> novelList;
    private boolean isWrapping = false;
    private int currentPage = 1;
    /**
     * Index of the last real item, recomputed from novelList on every page selection; being
     * static, it is shared by all instances of this screen.
     */
    private static int loopEndIndex = 3;


    private void loadNovels() {
        NovelApi.loadNovelsByCategory("competitive", 1, 60, "", "", new ModelListCallback() {
            @Override
            public void onModels(List<? extends BaseOrmModel> models) {
                // An empty reply leaves the list as it was; otherwise it becomes last, all models,
                // first. Example: models A, B, C give C, A, B, C, A, five pages.
                if (models.size() > 0) {
                    novelList.clear();
                    novelList.add((NovelModel) models.get(models.size() - 1));
                    novelList.addAll((List<NovelModel>) models);
                    novelList.add((NovelModel) models.get(0));
                }
                // The adapter is refreshed even when the reply was empty.
                adapter.setNovels(novelList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_novel_boutique;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.novel_boutique_listview);
    }

    @Override
    protected void initData() {
        // The empty list is handed to the adapter before the request, so the pager starts empty
        // and fills when loadNovels answers.
        adapter = new NovelCoverPagerAdapter(this);
        novelList = new ArrayList<>();
        adapter.setNovels(novelList);
        viewPager.setAdapter(adapter);
        loadNovels();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * viewpager点击事件
         */
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();// 手指按下时的坐标
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = (int) event.getX();// 手指抬起时的坐标
                        int upY = (int) event.getY();
                        int itemPosition = viewPager.getCurrentItem();
                        // A touch counts as a tap only when the finger moved less than 10 pixels
                        // on both axes; the index check guards against a tap before the list has
                        // loaded.
                        if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10
                                && itemPosition < novelList.size()) {
                            // 说明是点击事件
                            NovelModel novelModel = (NovelModel) novelList.get(itemPosition);

                            Intent intent = new Intent(NovelBoutiqueActivity.this, NovelInfoActivity.class);
                            intent.putExtra("article", novelModel);
                            startActivity(intent);
                        }
                        break;
                }

                // Returning false lets the pager still handle the same events, so swiping keeps
                // working.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // With the five-page example, loopEndIndex is 3: selecting page 4, the copy of A,
                // jumps to page 1; selecting page 0, the copy of C, jumps to page 3; and pages 1
                // to 3 only record currentPage.
                loopEndIndex = novelList.size() - 2;

                isWrapping = true;
                if (i > loopEndIndex) { // 最后一页
                    currentPage = 1;
                } else if (i < 1) { // 第一页
                    currentPage = loopEndIndex;
                } else {
                    currentPage = i;
                    return;
                }
                // Jumping without animation makes the switch from a copy to its real item
                // invisible to the user.
                viewPager.setCurrentItem(currentPage, false);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (isWrapping) {
                        isWrapping = false;
                    } else {
                        return;
                    }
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
}
