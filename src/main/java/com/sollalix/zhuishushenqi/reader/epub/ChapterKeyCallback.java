/*
 * Turns a successful chapter-key reply into a map from chapter order to key and stores it through
 * one of three helpers. The helper is chosen by the loader's VIP flag and then by whether the app
 * is in its new-user period. The loader then prepares its chapters and, only if requested at
 * construction, refreshes them.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.EpubChapterKey;
import com.sollalix.zhuishushenqi.model.FreeKey;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.HashMap;

/**
 * Handles the chapter-key response for a loader. Any failure, whether an error, a null result or a
 * not-ok reply, is reported only through pageListener.onFailure().
 */
final class ChapterKeyCallback implements ResultCallback {
   private EpubChapterLoader reader;
   /**
    * Set at construction; when true, a successful reply also triggers refreshChapters after
    * prepareChapters.
    */
   private boolean notifyAfter;

   ChapterKeyCallback(EpubChapterLoader reader, boolean notifyAfter) {
      this.reader = reader;
      this.notifyAfter = notifyAfter;
   }

   @Override
   public final void onFailure(Object error) {
      this.reader.pageListener.onFailure();
   }

   @Override
   public final void onSuccess(Object result) {
      if(result != null) {
         EpubChapterKey chapterKey = (EpubChapterKey)result;
         if(chapterKey.isOk()) {
            HashMap<Integer, String> keys = new HashMap<>();
            // Each FreeKey contributes its order as the map key and its key string as the value.
            for(FreeKey freeKey : chapterKey.getData()) {
               String key = freeKey.getKey();
               if(!com.handmark2.pulltorefresh.library.internal.e.r(key) && !keys.containsKey(key)) {
                  // The map is keyed by order, so a later entry with the same order replaces the
                  // earlier one.
                  keys.put(freeKey.getOrder(), key);
               }
            }

            // The VIP flag is tested first, so a VIP book takes this branch even during the
            // new-user period.
            if(this.reader.isVipBook) {
               com.handmark2.pulltorefresh.library.internal.e.e(this.reader.bookId, keys);
            } else if(AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
               com.handmark2.pulltorefresh.library.internal.e.f(this.reader.bookId, keys);
            } else {
               com.handmark2.pulltorefresh.library.internal.e.b(this.reader.bookId, keys);
            }

            // Chapters are prepared on every ok reply, whichever store branch ran above.
            this.reader.prepareChapters();
            if(this.notifyAfter) {
               this.reader.refreshChapters();
            }
         } else {
            this.reader.pageListener.onFailure();
         }
      } else {
         this.reader.pageListener.onFailure();
      }
   }
}
