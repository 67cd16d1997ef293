/*
 * Loads one comic page image through the Fresco pipeline into either a SimpleDraweeView or a
 * ZoomableDraweeView, and retries once if loading fails. The constructor builds the request and a
 * decoded-image data source for the page URL a single time. Each loadingImage call prefetches to
 * the disk cache, subscribes a no-op subscriber and attaches a new controller whose listener
 * reports progress. That listener toggles the loading and failure overlays and forwards status
 * changes to the reader manager's listener. Outside ViewPager mode it also resizes the host view
 * from the image's dimensions, and on failure it calls loadingImage again, capped by loadingTimes.
 */
package com.zenririo.comicsreader.config.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.LoadingStatus;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.setting.Status;
import com.zenririo.comicsreader.reader.view.zoomable.ZoomableDraweeView;
import com.zenririo.comicsreader.utils.BitmapUtils;

public class AutoTryLoadingImage {
    /**
     * Shared by both loadingImage overloads. Each call that gets past the null checks increments
     * it, and once it reaches 2 every further call does nothing.
     */
    private int loadingTimes = 0;
    private ImageRequest imageRequest;
    private MyDataSubscribe subscribe;
    private ImagePipeline imagePipeline;
    private DataSource<CloseableReference<CloseableImage>> dataSource;
    private CallerThreadExecutor executor;
    private ControllerListener listener;
    private PagerBean pagerBean;
    private Context context;
    private int screenWidth;
    private int screenHeight;

    private SimpleDraweeView simpleDrawView;
    private ZoomableDraweeView drawView;

    private View view;

    private RelativeLayout loadingView, loadFailView;

    public AutoTryLoadingImage(Context context, PagerBean pagerBean, RelativeLayout loadingView, RelativeLayout loadFailView) {
        this.context = context;
        this.pagerBean = pagerBean;

        this.loadingView = loadingView;
        this.loadFailView = loadFailView;

        listener = new MyControllerListener(ComicsReaderManager.getInstance(context));

        imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pagerBean.imgurl)).build();

        imagePipeline = Fresco.getImagePipeline();

        // Fetched once here. Every attempt, including the retry, subscribes to this same data
        // source instead of fetching a new one.
        dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        executor = CallerThreadExecutor.getInstance();

        subscribe = new MyDataSubscribe();
    }

    /**
     * Stores the host view and screen size for later use by resetImage and the retry in onFailure.
     * If either view is null it returns before an attempt is counted.
     */
    public void loadingImage(View view, SimpleDraweeView simpleDrawView, int widthPixels, int heightPixels) {
        if (view == null) return;
        if (simpleDrawView == null) return;
        this.view = view;
        screenWidth = widthPixels;
        screenHeight = heightPixels;
        this.simpleDrawView = simpleDrawView;

        // at most two attempts; a failure triggers one retry
        if (loadingTimes < 2) {
            loadingTimes++;
            try {
                if (pagerBean != null) {
                    if (simpleDrawView == null) return;
                    imagePipeline.prefetchToDiskCache(imageRequest, context);
                    dataSource.subscribe(subscribe, executor);
                    // setOldController lets the view reuse its existing controller. Tap-to-retry
                    // is off, so retrying happens only through onFailure.
                    simpleDrawView.setController(Fresco
                            .newDraweeControllerBuilder().setImageRequest(imageRequest)
                            .setControllerListener(listener)
                            .setOldController(simpleDrawView.getController()).setTapToRetryEnabled(false)
                            .build());
                }
            } catch (Exception e) {
                // The exception is printed and swallowed. The attempt still counts, because
                // loadingTimes was incremented first.
                e.printStackTrace();
            }
        }
    }

    /**
     * Zoomable variant that sets only drawView. When only this overload is used, view stays null,
     * so onFailure retries through this method and resetImage returns early.
     */
    public void loadingImage(ZoomableDraweeView drawView) {
        if (drawView == null) return;
        this.drawView = drawView;
        if (loadingTimes < 2) {
            loadingTimes++;
            try {
                if (pagerBean != null) {
                    if (drawView == null) return;
                    imagePipeline.prefetchToDiskCache(imageRequest, context);
                    dataSource.subscribe(subscribe, executor);
                    drawView.setController(Fresco
                            .newDraweeControllerBuilder().setImageRequest(imageRequest).setControllerListener(listener)
                            .setOldController(drawView.getController()).setTapToRetryEnabled(false)
                            .build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * In portrait list mode the width is the shorter screen side: 1920 wide by 1080 high gives
     * 1080. Other modes return screenWidth unchanged.
     */
    private int getScreenW(ReaderMode readerMode) {
        int defaultScreenW = screenWidth;
        if (readerMode == ReaderMode.MODE_PORTRAIT_LIST) {
            if (screenHeight < screenWidth)
                defaultScreenW = screenHeight;
        }
        return defaultScreenW;
    }


    /**
     * Returns without changes in ViewPager mode or when imageInfo is not an ImageInfo. Otherwise
     * the view gets the width from getScreenW and the height that BitmapUtils.getImageH computes
     * from the image's width and height.
     */
    public void resetImage(ComicsReaderManager manager, Object imageInfo) {
        if (manager == null || view == null) return;
        Setting setting = manager.getSetting();
        if (setting == null) return;
        ReaderMode readerMode = setting.getReaderMode();
        if (readerMode == ReaderMode.MODE_VIEWPAGER) return;
        if (imageInfo == null) return;
        if (!(imageInfo instanceof ImageInfo)) return;
        int defaultScreenW = getScreenW(readerMode);
        ImageInfo imageInfo1 = (ImageInfo) imageInfo;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int imgHeight = BitmapUtils.getImageH(imageInfo1.getWidth(), imageInfo1.getHeight(), defaultScreenW);
        if (layoutParams != null) {
            layoutParams.width = defaultScreenW;
            layoutParams.height = imgHeight;
        } else {
            // A view without layout params gets new MarginLayoutParams with the same width and
            // height, applied below.
            layoutParams = new ViewGroup.MarginLayoutParams(defaultScreenW, imgHeight);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Reports only when the manager has a reader listener and pagerBean is present. Chapter id,
     * page id and page index identify which page changed.
     */
    public void setLoadingStatus(ComicsReaderManager manager, Status status, PagerBean pagerBean) {
        if (manager == null) return;
        if (manager.getmReaderListener() == null) return;
        if (status == null) return;
        if (pagerBean != null) {
            manager.getmReaderListener().onPagerLoadingStatus(status, pagerBean.chapterId, pagerBean.pagerid, pagerBean.pagerIndex);
        }
    }

    /**
     * Both outcomes hide the loading overlay, and only failure shows the failure overlay. Errors
     * thrown while changing visibility are swallowed.
     */
    public void setTextStatus(boolean isSuccess) {
        if (loadFailView == null || loadingView == null) return;
        try {
            if (isSuccess) {
                loadFailView.setVisibility(View.GONE);
            } else {
                loadFailView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
        } catch (Error error) {
            return;
        }
    }

    /**
     * Non-static inner class, so it works on the enclosing instance's views, pagerBean and retry
     * counter.
     */
    private class MyControllerListener extends BaseControllerListener {
        private ComicsReaderManager mReaderManager;

        MyControllerListener(ComicsReaderManager mReaderManager) {
            this.mReaderManager = mReaderManager;
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // Order: overlays first, then the success status, then the layout resize based on the
            // delivered imageInfo.
            setTextStatus(true);
            setLoadingStatus(mReaderManager, new Status(null, LoadingStatus.STATUS_LOADING_SUCCESS), pagerBean);
            resetImage(mReaderManager, imageInfo);

        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            setTextStatus(false);
            setLoadingStatus(mReaderManager, new Status(throwable, LoadingStatus.STATUS_LOADING_FAIL), pagerBean);
            // Retries with the stored arguments, choosing the overload by whether view was set.
            // Because loadingTimes caps attempts at two, a second failure only shows the failure
            // overlay and reports the failure.
            if (view != null)
                loadingImage(view, simpleDrawView, screenWidth, screenHeight);
            else
                loadingImage(drawView);
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            // Also runs for the retry's submit, so the failure overlay left by the previous
            // attempt is hidden and the loading overlay shown again before STATUS_START_LOADING is
            // reported.
            try {
                if (loadFailView != null && loadingView != null) {
                    if (loadFailView.getVisibility() == View.VISIBLE) {
                        loadFailView.setVisibility(View.GONE);
                    }
                    if (loadingView.getVisibility() == View.GONE) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Error error) {
                error.printStackTrace();
            }
            setLoadingStatus(mReaderManager, new Status(null, LoadingStatus.STATUS_START_LOADING), pagerBean);
            super.onSubmit(id, callerContext);
        }

    }


    /**
     * Both callbacks are empty, so the subscriptions made in loadingImage receive results without
     * acting on them.
     */
    static class MyDataSubscribe extends BaseBitmapDataSubscriber {
        @Override
        protected void onNewResultImpl(Bitmap bitmap) {

        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

        }
    }


}
