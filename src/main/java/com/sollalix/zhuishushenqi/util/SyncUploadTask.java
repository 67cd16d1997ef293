/*
 * Uploads a shelf or feed change for a list of book ids in the background and records the books
 * that synced in BookSyncRecord. The constructor fetches the ApiService up front. doInBackground
 * picks the sync call for modifyType, sending the mac argument (stored as bookId) and the ids
 * joined by commas. onPostExecute marks each id with the SYNC_SUCCESS type for the user, but only
 * when the reply is non-null and isOk.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.db.BookSyncRecord.BookModifyType;
import com.sollalix.zhuishushenqi.model.SyncUploadResult;

import java.io.IOException;

/**
 * 同步云端数据
 * 
 */
public final class SyncUploadTask extends BaseAsyncTask {
    private final ApiService apiService;
    private String bookId;
    private String userId;
    private String[] bookIds;
    private BookModifyType modifyType;

    public SyncUploadTask(Context context, String userId, String mac, BookModifyType modifyType,
            String... newBookIds) {

        super(context);
        this.userId = userId;
        this.bookId = mac;
        this.modifyType = modifyType;
        this.bookIds = newBookIds;
        ApiClient.getInstance();
        apiService = ApiClient.getApiService();
    }

    /**
     * Example: ids a, b, c give "a,b,c"; null or no ids give an empty string.
     */
    private String joinBookIds() {
        if (bookIds == null || bookIds.length == 0) {
            return "";
        }
        StringBuffer joins = new StringBuffer(bookIds[0]);
        for (int i = 1; i < bookIds.length; i++) {
            joins.append("," + bookIds[i]);
        }
        return joins.toString();
    }

    private SyncUploadResult upload() {
        try {
            // modifyType must be non-null, since switching on null throws NullPointerException,
            // which the IOException catch does not handle.
            switch (modifyType) {
                case SHELF_ADD:
                    return apiService.syncShelfAdd(bookId, joinBookIds());
                case SHELF_REMOVE:
                    return apiService.syncShelfRemove(bookId, joinBookIds());
                case FEED_ADD:
                    return apiService.syncFeedAdd(bookId, joinBookIds());
                case FEED_REMOVE:
                    return apiService.syncFeedRemove(bookId, joinBookIds());
                // Other modify types, such as SYNC_SUCCESS, send nothing and yield null, as does
                // an IOException.
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return upload();
    }

    @Override
    protected final void onPostExecute(Object o) {
        SyncUploadResult result = (SyncUploadResult) o;
        super.onPostExecute(result);
        if (result != null) {
            try {
                if (result.isOk()) {
                    // 同步成功 更新表
                    for (String bid : bookIds) {
                        BookSyncRecord.updateOrCreate(userId, bid,
                                BookSyncRecord.getTypeId(BookModifyType.SYNC_SUCCESS));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
