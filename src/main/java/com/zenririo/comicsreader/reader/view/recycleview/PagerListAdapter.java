/*
 * Supplies comic pages to a RecyclerView, one row per PagerBean, each row holding a Fresco image,
 * a page number, a loading overlay and a failure overlay. Binding a row sets its number, starts an
 * image load and sizes the row from the page's known dimensions. PagerImageListener then switches
 * the overlays, resizes the row to the decoded image and reports start, success or failure to the
 * reader listener held by ComicsReaderManager. A failed load shows the failure view with refresh
 * and quality buttons and starts an automatic retry. The adapter owns the page list and changes it
 * through setPagers, appendPagers and prependPagers.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenririo.comicsreader.R;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.config.fresco.AutoTryLoadingImage;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.LoadingStatus;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.setting.Status;
import com.zenririo.comicsreader.utils.BitmapUtils;
import com.zenririo.comicsreader.utils.HandlerUtils;
import com.zenririo.comicsreader.utils.ScreenUtils;
import com.zenririo.comicsreader.utils.ThrowableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PagerListAdapter extends RecyclerView.Adapter<PagerListAdapter.PagerViewHolder> {

    private Context context;
    /**
     * Created empty in the constructor and never replaced, so getPagers() hands out the live list
     * the adapter draws from.
     */
    List<PagerBean> pagers = null;

    /**
     * The screen size is read once at construction; getItemWidth and the automatic retry use these
     * captured values.
     */
    private int screenWidth;
    private int screenHeight;

    public PagerListAdapter(Context context) {

        this.context = context;
        pagers = new ArrayList<>();

        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
    }


    public PagerListAdapter(Context context, List<PagerBean> pagers){
        this(context);
        setPagers(pagers);
    }


    /**
     * The item width is the screen width, except in portrait-list mode on a landscape screen,
     * where the shorter side is used: with a 1920 x 1080 screen the row is 1080 wide. When no
     * setting is available, the mode defaults to portrait list; a null context keeps the screen
     * width.
     */
    private int getItemWidth(Context context){
        int itemWith = screenWidth;
        if (context != null){
            ComicsReaderManager instance = ComicsReaderManager.getInstance(context);
            ReaderMode readerMode = ReaderMode.MODE_PORTRAIT_LIST;
            if (instance != null && instance.getSetting() != null){
                Setting setting = instance.getSetting();
                readerMode = setting.getReaderMode();
            }
            if (readerMode == ReaderMode.MODE_PORTRAIT_LIST){ //竖屏模式下，设置宽度为竖屏时的宽度
                if (screenHeight < screenWidth){
                    itemWith = screenHeight;
                }
            }
        }
        return itemWith;
    }

    /**
     * 返回指定位置的图片实体类
     * @param position
     * @return
     */
    public PagerBean getPager(int position){
        // Negative or out-of-range positions give null, which bindPager treats as nothing to bind.
        if (pagers != null && !pagers.isEmpty() && position >= 0 && position < pagers.size()){
            return pagers.get(position);
        }
        return null;
    }

    /**
     * Does nothing unless the manager, its reader listener, the status and the page all exist. The
     * page's chapter id, page id and index identify the row to the listener.
     */
    private void notifyLoadingStatus(ComicsReaderManager manager, Status status, PagerBean pager) {
        if (manager != null && manager.getmReaderListener() != null && status != null && pager != null) {
            manager.getmReaderListener().onPagerLoadingStatus(status, pager.chapterId, pager.pagerid, pager.pagerIndex);
        }
    }

    /**
     * Whether the quality button shows is read from the setting each time this runs, so a later
     * setShowQuality takes effect on the next failure. If the manager instance is null, the button
     * keeps its previous visibility. Click listeners are replaced on every call, binding them to
     * this holder and page.
     */
    private void showFailView(final PagerViewHolder viewHolder, final Throwable throwable, final PagerBean pager) {
        if (viewHolder.loadingView == null || viewHolder.failView == null) return;

        viewHolder.loadingView.setVisibility(View.GONE);
        viewHolder.failView.setVisibility(View.VISIBLE);

        TextView refresh = (TextView) viewHolder.failView.findViewById(R.id.refresh);
        TextView change = (TextView) viewHolder.failView.findViewById(R.id.change);
        TextView failureTextView = (TextView) viewHolder.failView.findViewById(R.id.failureTextView);

        if (refresh == null || change == null || failureTextView == null) return;

        ComicsReaderManager instance = ComicsReaderManager.getInstance(context);
        if (instance != null){
            Setting setting = instance.getSetting();
            if (setting != null && setting.getQuality()){
                change.setVisibility(View.VISIBLE);
            }else{
                change.setVisibility(View.GONE);
            }
        }

        // The loading_fail string is a format pattern, filled with the code that ThrowableUtils
        // derives from the throwable.
        failureTextView.setText(String.format(context.getString(R.string.loading_fail), ThrowableUtils.getFailCode(throwable)));

        refresh.setOnClickListener(new ReloadPagerListener(this, viewHolder, pager));
        change.setOnClickListener(new ChangeQualityListener(this, pager));
    }

    /**
     * Receives the view type from onCreateViewHolder despite its parameter name. The row is
     * inflated without attaching, because RecyclerView adds it itself.
     */
    public PagerViewHolder createPagerViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle, parent, false);
        return new PagerViewHolder(view);
    }

    public List<PagerBean> getPagers() {
        return pagers;
    }

    /**
     * 根据图片的宽高调整view的大小
     * @param view
     * @param width
     * @param height
     */
    public void adjustImageSize(View view, int width, int height){
        // Zero in either dimension means the size is unknown, so the row is left as it is. Only
        // views that already have layout params are resized: the width is set from getItemWidth
        // and the height comes from BitmapUtils.getImageH for the image size and that width.
        if (view == null || width == 0 || height == 0) {
            return;
        }
        int itemWidth = getItemWidth(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            int iH = BitmapUtils.getImageH(width, height, itemWidth);
            if (lp != null) {
                lp.width = itemWidth;
                lp.height = iH;
            }else {
                lp = new ViewGroup.MarginLayoutParams(itemWidth, iH);
            }

            view.setLayoutParams(lp);
        }
    }

    /**
     * 设置页码
     * @param textView
     * @param pager
     */
    public void setPagerIndex(TextView textView, PagerBean pager){
        if (textView == null || pager == null) return;
        // pagerIndex is zero-based, so index 0 is shown as 1.
        String format = String.valueOf(pager.pagerIndex + 1);
        textView.setText(format);
    }

    /**
     * The row is sized from the page's stored width and height, so it can take its height before
     * the image arrives. Pages without stored sizes are sized later in onFinalImageSet.
     */
    public void bindPager(PagerViewHolder viewHolder, int position){
        PagerBean pager = getPager(position);
        if (pager != null){
            setPagerIndex(viewHolder.indexText, pager);
            loadImage(viewHolder, getPager(position));
            if (pager.width != 0 && pager.height != 0){
                adjustImageSize(viewHolder.itemView, pager.width, pager.height);
            }
        }
    }

    /**
     * The same request goes to the pipeline three ways: a prefetch to the disk cache, a decoded
     * fetch whose results EmptyBitmapSubscriber ignores on the calling thread, and the view's own
     * controller. Passing the old controller lets Fresco reuse it for recycled rows. Tap-to-retry
     * is off because failures go to the failure view and AutoTryLoadingImage instead.
     */
    public void loadImage(PagerViewHolder viewHolder,final PagerBean pager){
        if (viewHolder != null && pager != null){
            PagerImageListener listener = new PagerImageListener(viewHolder, ComicsReaderManager.getInstance(context),pager);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pager.imgurl)).build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.prefetchToDiskCache(imageRequest, context);
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
            Executor executor = CallerThreadExecutor.getInstance();
            dataSource.subscribe(new EmptyBitmapSubscriber(), executor);
            AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)).setControllerListener(listener)).setOldController(viewHolder.imageView.getController())).setTapToRetryEnabled(false)).build();
            viewHolder.imageView.setController(controller);

        }
    }

    /**
     * Ties one row and page to Fresco's controller events: submit shows the loading overlay, the
     * final image hides both overlays, and failure shows the failure view.
     */
    private class PagerImageListener extends BaseControllerListener {

        private PagerViewHolder viewHolder;
        private PagerBean pager;
        private ComicsReaderManager manager;

        PagerImageListener(PagerViewHolder viewHolder, ComicsReaderManager manager, PagerBean pager){
            this.viewHolder = viewHolder;
            this.manager = manager;
            this.pager = pager;
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            showFailView(viewHolder, throwable, pager);
            notifyLoadingStatus(manager, new Status(throwable, LoadingStatus.STATUS_LOADING_FAIL), pager);
            AutoTryLoadingImage autoTryLoadingImage = new AutoTryLoadingImage(context, pager, viewHolder.loadingView, viewHolder.failView);
            autoTryLoadingImage.loadingImage(viewHolder.itemView, viewHolder.imageView, screenWidth, screenHeight);
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // The decoded size overrides any size taken from the PagerBean in bindPager; values
            // that are not ImageInfo are skipped.
            if (imageInfo != null && imageInfo instanceof ImageInfo){
                ImageInfo info = (ImageInfo) imageInfo;
                adjustImageSize(viewHolder.itemView, info.getWidth(), info.getHeight());
            }

            notifyLoadingStatus(manager, new Status(null, LoadingStatus.STATUS_LOADING_SUCCESS), pager);

            if (viewHolder.loadingView != null && viewHolder.failView != null){
                viewHolder.loadingView.setVisibility(View.GONE);
                viewHolder.failView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            notifyLoadingStatus(manager, new Status(null, LoadingStatus.STATUS_START_LOADING), pager);
            if (viewHolder.loadingView != null && viewHolder.failView != null){
                viewHolder.loadingView.setVisibility(View.VISIBLE);
                viewHolder.failView.setVisibility(View.GONE);
            }
            super.onSubmit(id, callerContext);
        }
    }

    /**
     * Discards both results, so the decoded fetch in loadImage serves only to fill Fresco's
     * caches.
     */
    private class EmptyBitmapSubscriber extends BaseBitmapDataSubscriber{

        @Override
        protected void onNewResultImpl(Bitmap bitmap) {

        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

        }

    }

    /**
     * 设置所有的图片实体类
     * @param list
     */
    public void setPagers(List<PagerBean> list){
        // A null or empty list is ignored, so this cannot clear the adapter. Otherwise the
        // contents are copied into the adapter's own list and every row is rebound.
        if (list == null || list.isEmpty()) return;

        pagers.clear();
        pagers.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 往后面添加图片实体类
     * @param list
     */
    public void appendPagers(List<PagerBean> list){
        if (list == null || list.isEmpty()) return;

        // Unlike prependPagers, this grows the list at once, so getItemCount reports the new size
        // before the posted AppendPagersTask runs.
        pagers.addAll(list);
        HandlerUtils.post(new AppendPagersTask(this));
    }

    /**
     * 往前面添加数据
     * @param list
     */
    public void prependPagers(List<PagerBean> list){
        if (list == null || list.isEmpty()) return;

        // Inserting at 0 shifts every existing position by list.size(), e.g. prepending 5 pages
        // moves old position 0 to 5. The insert runs in the posted task with its notification, so
        // no layout pass sees the shifted positions unannounced.
        HandlerUtils.post(new PrependPagersTask(this, list));
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so it counts appended pages at once and prepended ones only after
        // their posted task runs.
        return pagers.size();
    }

    @Override
    public void onBindViewHolder(PagerViewHolder viewHolder, int position) {
        bindPager(viewHolder, position);
    }

    @Override
    public PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPagerViewHolder(parent, viewType);
    }

    /**
     * Views are looked up once per holder. Any of them is null if the layout lacks its id, which
     * is why the overlay code checks loadingView and failView before use.
     */
    class PagerViewHolder extends RecyclerView.ViewHolder{

        private SimpleDraweeView imageView;
        private RelativeLayout loadingView;
        private RelativeLayout failView;
        private TextView indexText;

        PagerViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDrawView);
            indexText = (TextView) itemView.findViewById(R.id.pagerindex);
            loadingView = (RelativeLayout) itemView.findViewById(R.id.loadingView);
            failView = (RelativeLayout) itemView.findViewById(R.id.loadFailView);
        }

    }




}
