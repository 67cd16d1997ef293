/*
 * Sets up Fresco for the reader. It builds an image pipeline config that fetches over OkHttp with
 * a Stetho network interceptor and uses a 100 MB disk cache in a chosen folder. The config also
 * enables request logging, downsampling, RGB_565 bitmaps, and Java-side memory and transcoding.
 * initFresco applies that config, then records the resolved cache folder in static fields that
 * getDeskCacheSize reads. The clean methods forward to the pipeline's cache-clearing calls, so
 * they need Fresco to be initialized first.
 */
package com.zenririo.comicsreader.config.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.zenririo.comicsreader.utils.ActivityManagerUtils;
import com.zenririo.comicsreader.utils.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class FrescoInitUtils {
    /**
     * maxMemory is cast to int, and the memory cache limit is a quarter of it: a 256 MB heap gives
     * 64 MB.
     */
    public static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    //磁盘缓存上限 100M
    public static final int MAX_DISK_CACHE_SIZE = 104857600;
    public static String deskCachePath = null, deskCacheName = null;

    /**
     * Before initFresco has run both fields are null, so string concatenation yields the relative
     * path "null/null".
     */
    public static long getDeskCacheSize() {
        return FileUtils.getFolderSize(new File(deskCachePath + "/" + deskCacheName));
    }

    /**
     * 使用此方法初始化Fresco
     *
     * @param mContext 上下文
     */
    public static void initFresco(Context mContext) {
        initFresco(mContext, null, null);
    }

    /**
     * 初始化Fresco
     *
     * @param mContext      上下文
     * @param deskCachePath 图片缓存地址
     * @param deskCacheName 图片缓存文件夹名称
     */
    public static void initFresco(Context mContext, String deskCachePath, String deskCacheName) {
        // A null context fails here, before any Fresco setup or change to the static fields.
        if (mContext == null) throw new NullPointerException("FrescoInitUtils.initFresco:context is not null");
        // A null or empty path falls back to the application's cache directory, and a null or
        // empty name falls back to comicsreadercache.
        File cacheDir = TextUtils.isEmpty(deskCachePath) ? mContext.getApplicationContext().getCacheDir() : new File(deskCachePath);

        if (TextUtils.isEmpty(deskCacheName)) deskCacheName = "comicsreadercache";
        ImagePipelineConfig config = getOkHttpImagePipelineConfig(mContext, cacheDir, deskCacheName);
        Fresco.initialize(mContext, config);//使用自己的配置初始化Fresco
        // The static fields are set only after Fresco.initialize returns, and hold the resolved
        // absolute path and name rather than the raw arguments.
        FrescoInitUtils.deskCachePath = cacheDir.getAbsolutePath();
        FrescoInitUtils.deskCacheName = deskCacheName;
    }


    /**
     * 配置自己的配置
     *
     * @param context       上下文
     * @param cacheHomePath 图片缓存地址
     * @param cacheDirName  图片缓存文件夹名称
     */
    public static ImagePipelineConfig getOkHttpImagePipelineConfig(
            Context context, File cacheHomePath, String cacheDirName) {
        // Returns null for a null context. initFresco has already rejected that case, so it never
        // receives null from here.
        if (context == null) return null;
        OkHttpClient build = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        // The factory supplies a builder with the OkHttp network fetcher, and the cache, logging
        // and bitmap settings below are layered onto it.
        ImagePipelineConfig.Builder frescoConfigBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, build);
        //设置disk的缓存参数
        configureCaches(frescoConfigBuilder, context, cacheHomePath, cacheDirName);
        //设置请求日志监听
        configureLoggingListeners(frescoConfigBuilder);

        frescoConfigBuilder
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setResizeAndRotateEnabledForNetwork(true)//设置可以对来自网络的图片进行缩放
                // 编码数据放在 Java 内存, 缩放旋转用 Java 实现: 不需要 Fresco 的 so 库
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setBitmapMemoryCacheParamsSupplier(new MyBitmapMemoryCacheParamsSupplier(ActivityManagerUtils.getActivityManager(context)));//图片缓存相关逻辑
        return frescoConfigBuilder.build();
    }


    private static void configureLoggingListeners(ImagePipelineConfig.Builder configBuilder) {
        // One RequestLoggingListener is registered for all pipeline requests.
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        configBuilder.setRequestListeners(listeners);
    }


    /**
     * The main disk cache lives in DiskCachePath/DiskCacheName, capped at 104857600 bytes, the
     * same value as MAX_DISK_CACHE_SIZE.
     */
    private static void configureCaches(ImagePipelineConfig.Builder configBuilder, Context context, File DiskCachePath, String DiskCacheName) {
        //设置disk的缓存参数
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(DiskCachePath)
                .setBaseDirectoryName(DiskCacheName)
                .setMaxCacheSize(104857600L)
                .build();
        configBuilder.setMainDiskCacheConfig(diskCacheConfig);
    }

    /**
     * 清空内存缓存和磁盘缓存
     */
    public static void cleanCaches() {
        // Clears both memory and disk caches, unlike the two methods below, which each clear one
        // kind.
        Fresco.getImagePipeline().clearCaches();
    }


    /**
     * 清空磁盘缓存
     */
    public static void cleanDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * 清空内存缓存
     */
    public static void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
