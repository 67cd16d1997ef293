/*
 * Writes a bitmap handed to this callback to the file path given at construction, as JPEG at
 * quality 80. The loader argument is not kept, failures are ignored, and any exception while
 * writing is swallowed, so no error reaches the caller.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.graphics.Bitmap;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class BitmapSaveCallback implements ResultCallback {
   private String filePath;

   BitmapSaveCallback(EpubChapterLoader loader, String filePath) {
      this.filePath = filePath;
   }

   @Override
   public final void onFailure(Object error) {
   }

   @Override
   public final void onSuccess(Object result) {
      if(result != null) {
         try {
            // A result that is not a Bitmap throws ClassCastException here; the catch below
            // absorbs it and nothing is written.
            Bitmap bitmap = (Bitmap)result;
            String path = this.filePath;
            if(bitmap != null && path != null) {
               File file = new File(path);
               BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
               bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
               stream.flush();
               stream.close();
            }
         } catch (Exception ignored) {
         }
      }

   }
}
