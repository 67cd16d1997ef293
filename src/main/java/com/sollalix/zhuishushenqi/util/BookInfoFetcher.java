/*
 * Fetches one book's details by id on a background task and delivers them to a single shared
 * listener. fetchBookInfo starts a BookInfoTask with the id, and the task calls the API service
 * off the main thread. onPostExecute then hands a result that has a title to whichever listener is
 * set at that moment.
 */
package com.sollalix.zhuishushenqi.util;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.io.IOException;

public final class BookInfoFetcher{
    /**
     * Only one listener is kept: setListener replaces the previous one, and setting null stops
     * delivery.
     */
    private com.sollalix.zhuishushenqi.util.BookInfoFetcher.BookInfoListener listener;
    private static BookInfoFetcher instance;

    public static BookInfoFetcher getInstance() {
        if (instance == null)
            instance = new BookInfoFetcher();
        return instance;
    }

    public final void setListener(
            com.sollalix.zhuishushenqi.util.BookInfoFetcher.BookInfoListener paramBookInfoListener) {
        this.listener = paramBookInfoListener;
    }

    public final void fetchBookInfo(String paramString) {
        new BookInfoTask().start(new String[]{paramString});
    }

    public static interface BookInfoListener {
        public abstract void onBookInfoLoaded(BookInfo paramBookInfo);
    }

    final class BookInfoTask extends BaseAsyncTask{
        private BookInfoFetcher owner;

        private BookInfoTask() {
            this.owner = BookInfoFetcher.this;
        }

        private BookInfo requestBookInfo(String[] paramArrayOfString) {
            try {
                ApiClient.getInstance();
                // An IOException is printed and turned into a null result, which onPostExecute
                // then drops.
                return ApiClient.getApiService().getBookInfo(paramArrayOfString[0]);
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] parameters) {
            // The cast needs the runtime array to be a String[], which is what fetchBookInfo
            // passes to start.
            return this.requestBookInfo((String[])parameters);
        }

        @Override
        protected final void onPostExecute(Object paramObject) {
            BookInfo localBookInfo = (BookInfo) paramObject;
            super.onPostExecute(localBookInfo);
            // The listener is read when the result arrives, so one set after fetchBookInfo but
            // before completion still receives it. A result with a null title is discarded without
            // notice.
            if ((localBookInfo == null) || (localBookInfo.getTitle() == null)
                    || (this.owner.listener == null))
                return;
            this.owner.listener.onBookInfoLoaded(localBookInfo);
        }
    }
}
