/*
 * Fetches an image by HTTP GET on a background executor, writes the bytes to a file under picDir
 * named after the URL's hashCode, then reports to the callback. The static downloading list stops
 * a second fetch of a URL already in progress: download adds the URL under lock, and the task
 * removes it under lock when it ends. Each instance holds one URL and one callback, so setCallback
 * must come before download.
 */
package com.quavatra.base.util;

import com.quavatra.base.callback.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageDownloader {
    /**
     * saveFile rebuilds this path from AppConfig.basePath each time it runs.
     */
    public static String picDir = AppConfig.basePath + "diary/pic/";
    /**
     * Holds the URLs being fetched. It is shared by all instances, so the same URL is not fetched
     * twice at once; it is read and changed only while locked.
     */
    public static ArrayList<String> downloading = new ArrayList<String>();
    private String imageUrl;
    private RequestCallback callback;

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. Both streams are closed only
     * when no exception occurs.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void download(String imageUrl) {
        this.imageUrl = imageUrl;

        synchronized (downloading) {
            // A URL already in progress returns here with no callback at all.
            if (downloading.contains(imageUrl)) {
                return;
            }
            downloading.add(imageUrl);
        }
        // The task runs on another thread, so the callbacks are called from that thread.
        BackgroundExecutor.execute(downloadTask);

    }

    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            try {
                byte[] data = httpGet(imageUrl);
                // A null body from a non-OK response gets neither callback, although the URL is
                // still removed below.
                if (data != null) {
                    // The file name is the URL's hashCode in decimal and can be negative; URLs
                    // with the same hash share one file.
                    saveFile(data, String.valueOf(imageUrl.hashCode()));
                    if (callback != null) {
                        callback.onSuccess(ImageDownloader.this, "success");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(ImageDownloader.this, e);
                }
            }
            // Runs after success and after a caught exception alike, so the URL can be fetched
            // again later.
            synchronized (downloading) {
                downloading.remove(imageUrl);
            }
        }
    };


    /**
     * createNewFile does nothing to a file that already exists, and FileOutputStream truncates it,
     * so its old content is replaced.
     */
    public void saveFile(byte[] data, String file_name) throws IOException {
        picDir = AppConfig.basePath + "diary/pic/";
        File destDir = new File(picDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File f = new File(picDir + file_name);
        f.createNewFile();
        FileOutputStream outStream = new FileOutputStream(f);
        outStream.write(data);
        outStream.flush();
        outStream.close();
    }

    //使用Get方式获取数据
    public byte[] httpGet(String url) throws IOException {
        //新建一个URL对象
        URL imgUrl = new URL(url);
        //打开一个HttpURLConnection连接
        HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
        //设置连接超时时间
        urlConn.setConnectTimeout(5 * 1000);
        //设置请求方式为GET
        urlConn.setRequestMethod("GET");
        //得到输入流
        InputStream inputStream = urlConn.getInputStream();
        //获得图片的二进制数据
        byte[] data = null;
        // The input stream is opened before the response code is checked.
        if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            data = readStream(inputStream);
        } else {
            data = null;
        }
        return data;
    }
}
