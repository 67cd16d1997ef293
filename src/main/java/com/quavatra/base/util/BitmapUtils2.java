/*
 * Scales bitmaps so that no side exceeds a limit while keeping the aspect ratio, resizes them to
 * exact sizes with a scaling matrix, and encodes them as PNG bytes. scaleBitmapToLimit gets the
 * target size from fitSize and hands it to resizeBitmap.
 */
package com.quavatra.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils2 {


    /**
     * 按最大边长缩放图片
     */
    public static Bitmap scaleBitmapToLimit(Context context, Bitmap bm, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 1;
        if (bm == null) {
            return null;
        }
        int[] sizes = new int[2];
        int w = bm.getWidth();
        int h = bm.getHeight();
        sizes[0] = w;
        sizes[1] = h;
        // targetWidth is the limit for both sides.
        sizes = fitSize(sizes, targetWidth);

        return resizeBitmap(bm, sizes[0], sizes[1]);
    }

    /**
     * When either side is over the limit, both are multiplied by limit divided by the longer side
     * and truncated; 2000x1000 with limit 1000 gives rate 0.5 and 1000x500. Otherwise the same
     * array is returned.
     */
    private static int[] fitSize(int[] sizes, int limit) {

        if (sizes[0] > limit || sizes[1] > limit) {
            double rate = (double) limit / Math.max(sizes[0], sizes[1]);
            return new int[]{(int) (sizes[0] * rate), (int) (sizes[1] * rate)};
        } else {
            return sizes;
        }
    }


    public static Bitmap resizeBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the aspect ratio changes when the target sizes do not
        // match it.
        float sw = (float) dstWidth / width;
        float sh = (float) dstHeight / height;
        matrix.postScale(sw, sh); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * When need_recycle is true, the bitmap is recycled after it is encoded, so the caller must
     * not use it afterwards.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean need_recycle) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);//将Bitmap压缩成PNG编码，质量为100%存储
        if (need_recycle) {
            bitmap.recycle();
        }
        byte[] data = outStream.toByteArray();
        try {
            outStream.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return data;
    }

}
