/*
 * Supplies the reader's ViewPager with one inflated page view per PagerBean and loads each page's
 * image through Fresco. instantiateItem inflates the item layout, shows the one-based page number,
 * wires a zoom-aware tap listener and calls bindImage. bindImage starts the pipeline fetch and
 * installs a drawee controller. That controller's PagerImageController listener toggles the
 * loading and failure overlays and reports each load status to the manager's reader listener. The
 * failure overlay offers a retry that calls bindImage again on the same views, and can offer a
 * quality switch. setPagers, prependPagers and appendPagers change the page list and then force
 * every live page to be rebuilt.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenririo.comicsreader.R;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.config.fresco.AutoTryLoadingImage;
import com.zenririo.comicsreader.listener.SingleTapListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.LoadingStatus;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.setting.Status;
import com.zenririo.comicsreader.reader.view.zoomable.ZoomableDraweeView;
import com.zenririo.comicsreader.reader.view.zoomable.ZoomableGestureListener;
import com.zenririo.comicsreader.utils.ThrowableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画pager的adapter
 *
 */

public class ComicPagerAdapter extends PagerAdapter {
    /**
     * Used for inflating, as the Fresco caller context and for string and manager lookups in the
     * failure overlay.
     */
    private Context context;

    /**
     * 页面数据源
     */
    private List<PagerBean> pagers;

    /**
     * 布局文件LayoutInflater
     */
    private LayoutInflater inflater;

    /**
     * 单击事件监听
     */
    private SingleTapListener tapListener;

    /**
     * Starts with an empty list, so getCount is 0 until pages are supplied.
     */
    public ComicPagerAdapter(Context context) {
        //初始化
        this.context = context;
        pagers = new ArrayList<PagerBean>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given pages into the adapter's own list instead of keeping the caller's. pagers
     * must not be null, since ArrayList.addAll throws on a null collection. tapListener may be
     * null; page taps then fall back to the zoom listener's default handling.
     */
    public ComicPagerAdapter(Context context, List<PagerBean> pagers, SingleTapListener tapListener) {
        this(context);
        this.pagers.clear();
        this.pagers.addAll(pagers);
        this.tapListener = tapListener;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem (see isViewFromObject), so it
        // can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (pagers != null) {
            return pagers.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes ViewPager destroy and re-instantiate all
        // live pages on notifyDataSetChanged. This lets prepend, append and setPagers put new
        // content under the same positions.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //为pager 设置item
        View view = inflater.inflate(R.layout.item_viewpager, container, false);
        ZoomableDraweeView drawView = (ZoomableDraweeView) view.findViewById(R.id.simpleDrawView);

        TextView index = (TextView) view.findViewById(R.id.pagerindex);
        // getPager returns null for a position outside the list. showPagerIndex and bindImage then
        // do nothing, which leaves the page blank.
        showPagerIndex(index, getPager(position));

        // Each page gets its own listener, so a confirmed single tap on a zoomable image reaches
        // the same tapListener that the ViewPager uses.
        drawView.setTapListener(new ZoomTapListener(drawView, tapListener));

        bindImage(getPager(position), drawView, view);

        // The view was inflated with attachToRoot false, so it has to be added to the container
        // here.
        container.addView(view);
        return view;
    }

    /**
     * Confirmed single taps go to the shared SingleTapListener when one is set. Otherwise, and for
     * every other gesture, ZoomableGestureListener's handling applies.
     */
    static class ZoomTapListener extends ZoomableGestureListener {

        private SingleTapListener tapListener;

        public ZoomTapListener(ZoomableDraweeView draweeView, SingleTapListener tapListener) {
            super(draweeView);
            this.tapListener = tapListener;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (tapListener != null)
                return tapListener.onSingleTapUp(e);
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, so instantiateItem must return the very view it
        // added.
        return view == object;
    }

    /**
     * 为对应的pager设置要显示图片的数据
     *
     * @param pager
     * @param drawView
     * @param itemView
     */
    private void bindImage(PagerBean pager, ZoomableDraweeView drawView, View itemView) {
        // Nothing loads for a missing page or view. Otherwise each bind creates a fresh
        // PagerImageController, so every load attempt has its own overlay bindings and reports its
        // own start, success or failure for this page.
        if (null == pager || null == drawView) {
            return;
        }

        //设置图片加载控制器
        PagerImageController controller = new PagerImageController(ComicsReaderManager.manager, pager, drawView, itemView);

        Uri uri = Uri.parse(pager.imgurl);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        // The same request goes through the pipeline twice before the drawee receives it: once as
        // a disk prefetch, and once as a decoded fetch observed by ImageLoadSubscriber on the
        // calling thread.
        pipeline.prefetchToDiskCache(request, context);
        DataSource<CloseableReference<CloseableImage>> dataSource
                = pipeline.fetchDecodedImage(request, context);
        CallerThreadExecutor executor = CallerThreadExecutor.getInstance();
        dataSource.subscribe(new ImageLoadSubscriber(), executor);

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Passing the view's current controller lets Fresco reuse it on a rebind, as a retry does.
        // Tap-to-retry stays off; retries come from the overlay's refresh button and from
        // AutoTryLoadingImage in onFailure.
        DraweeController draweeControl = builder.setImageRequest(request)
                .setControllerListener(controller)
                .setOldController(drawView.getController())
                .setTapToRetryEnabled(false)
                .build();
        drawView.setController(draweeControl);
    }


    //获取某一个page
    public PagerBean getPager(int position) {
        // Positions outside 0..size-1 give null instead of throwing, e.g. -1 or size.
        if (position < 0 || position >= pagers.size())
            return null;
        return pagers.get(position);
    }

    //获取所有的page
    public List<PagerBean> getPagers() {
        // Returns the live list, not a copy, so a caller that changes it must call
        // notifyDataSetChanged itself.
        return pagers;
    }

    //显示page是在第几页
    public void showPagerIndex(TextView indexView, PagerBean pager) {
        if (null != indexView && null != pager) {

            // pagerIndex is zero-based within its chapter, so index 0 is shown as "1".
            indexView.setText(String.valueOf(pager.pagerIndex + 1));
        }
    }

    //给对应的page设置加载状态
    public void notifyStatus(ComicsReaderManager manager, Status status, PagerBean pager) {
        // Does nothing when any argument, or the manager's reader listener, is missing.
        if (manager != null && manager.getmReaderListener() != null
                && status != null && pager != null) {

            manager.getmReaderListener().onPagerLoadingStatus(status, pager.chapterId,
                    pager.pagerid, pager.pagerIndex);
        }
    }

    //更改page数据源
    public void setPagers(List<PagerBean> p) {
        if (p != null && !p.isEmpty()) {
            // Keeps the caller's list itself instead of copying it, so later prepend and append
            // calls modify that list too. Null or empty input leaves the current pages untouched.
            pagers = p;
            notifyDataSetChanged();
        }
    }

    //前插page数据源
    public void prependPagers(List<PagerBean> p) {
        if (p != null && !p.isEmpty()) {
            // Inserting at index 0 moves every existing page up by p.size(). The caller must
            // re-position the pager to stay on the same page, as
            // ComicViewPagerManager.prependPagers does.
            pagers.addAll(0, p);
            notifyDataSetChanged();
        }
    }

    //末尾添加page数据源
    public void appendPagers(List<PagerBean> p) {
        if (p != null && !p.isEmpty()) {
            pagers.addAll(p);
            notifyDataSetChanged();
        }
    }

    /**
     * 图片加载失败重新加载
     *
     */
    class RetryClickListener implements View.OnClickListener {
        final PagerImageController controller;
        final PagerBean pager;

        //为重新加载某一页page做准备
        RetryClickListener(PagerImageController controller, PagerBean pager) {
            this.controller = controller;
            this.pager = pager;
        }

        /**
         * Rebinding builds a new request and controller for the same page. onSubmit therefore
         * shows the loading overlay again before the new result arrives.
         */
        @Override
        public void onClick(View v) {
            //加载对应page的图片
            bindImage(pager, controller.drawView, controller.itemView);
        }
    }

    /**
     * 图片加载
     */
    class PagerImageController extends BaseControllerListener {
        private ComicsReaderManager manager;
        private PagerBean pager;
        /**
         * Package-visible so RetryClickListener can rebind the same views.
         */
        ZoomableDraweeView drawView;
        View itemView;

        //跟loading提示view
        private RelativeLayout loadingView;
        /**
         * Either overlay may be missing from the layout. showLoading and onFinalImageSet then
         * leave visibility unchanged.
         */
        private RelativeLayout loadFailView;

        //填处理数据做准备
        PagerImageController(ComicsReaderManager manager, PagerBean pager, ZoomableDraweeView drawView, View itemView) {
            this.manager = manager;
            this.pager = pager;
            this.drawView = drawView;
            this.itemView = itemView;
            //准备好了提示加载进度的view
            bindViews(itemView);
        }

        //提示加载进度的view
        private void bindViews(View itemView) {
            if (itemView != null) {
                loadingView = (RelativeLayout) itemView.findViewById(R.id.loadingView);
                loadFailView = (RelativeLayout) itemView.findViewById(R.id.loadFailView);
            }
        }

        //图片加载进度显示
        private void showLoading(boolean show) {
            // If either overlay was not found, neither is changed, so the two always switch
            // together. true shows only the loading view; false shows only the failure view.
            if (loadFailView == null || loadingView == null) {
                return;
            }
            if (show) {
                loadFailView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                //图片加载失败,重新加载根据提示进行
                loadFailView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }

        //图片加载失败跟重新加载提示的处理
        public void showFailure(View conventView, Throwable throwable, PagerBean bean) {
            if (conventView != null) {
                //重新加载
                TextView refreshView = (TextView) conventView.findViewById(R.id.refresh);
                //指定画质加载
                TextView changeView = (TextView) conventView.findViewById(R.id.change);
                //图片加载失败code提示
                TextView failureView = (TextView) conventView.findViewById(R.id.failureTextView);

                // Nothing is wired unless both buttons exist in the failure overlay.
                if (refreshView != null && changeView != null) {
                    //设置是否显示更换清晰度加载

                    if (ComicsReaderManager.getInstance(context) != null) {

                        // The quality button is shown only when the reader setting reports quality
                        // choice as on. When getInstance returns null, the button keeps whatever
                        // visibility it had.
                        Setting setting = ComicsReaderManager.getInstance(context).getSetting();
                        if (setting != null && setting.getQuality()) {

                            //有清晰度设置时显示
                            changeView.setVisibility(View.VISIBLE);
                        } else {

                            changeView.setVisibility(View.GONE);
                        }
                    }

                    // The failure code from ThrowableUtils is inserted into the loading_fail
                    // format string.
                    failureView.setText(String.format(context.getString(R.string.loading_fail), ThrowableUtils.getFailCode(throwable)));
                    //设置重新加载、指定画质加载的点击事件
                    refreshView.setOnClickListener(new RetryClickListener(this, bean));
                    // This button only forwards the page's chapter id, page id and index to the
                    // reader listener. Any reload at another quality happens in that listener.
                    changeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (manager != null && manager.getmReaderListener() != null) {
                                manager.getmReaderListener().onQualityChanged(bean.chapterId, bean.pagerid, bean.pagerIndex);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            //加载失败通知
            showLoading(false);
            // The failure overlay is passed as the parent view, so refresh, change and
            // failureTextView are looked up inside it.
            showFailure(loadFailView, throwable, pager);
            notifyStatus(manager, new Status(throwable, LoadingStatus.STATUS_LOADING_FAIL), pager);
            // After the failure is reported, AutoTryLoadingImage is given this page, both overlays
            // and the drawee.
            new AutoTryLoadingImage(context, pager, loadingView, loadFailView).loadingImage(drawView);
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

            //加载完成
            if (loadFailView != null && loadingView != null) {
                // On success both overlays are hidden, leaving only the image.
                loadFailView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
            notifyStatus(manager, new Status(null, LoadingStatus.STATUS_LOADING_SUCCESS), pager);
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            //加载开始
            showLoading(true);
            notifyStatus(manager, new Status(null, LoadingStatus.STATUS_START_LOADING), pager);
            super.onSubmit(id, callerContext);
        }
    }

    static class ImageLoadSubscriber extends BaseBitmapDataSubscriber {
        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
            //图片加载成功以后可以得到bitmap
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            //图片加载失败
        }
    }
}
