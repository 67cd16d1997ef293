/*
 * Turns an OkHttp response into a decoded Bitmap for a ResultCallback. Network errors and
 * exceptions while decoding both report the same fixed failure message.
 */
package com.sollalix.zhuishushenqi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class BitmapCallback
        implements Callback{
    private ResultCallback callback;

    BitmapCallback(ResultCallback paramResultCallback){
        this.callback = paramResultCallback;
    }

    @Override
    public final void onFailure(Call paramCall, IOException paramIOException){
        this.callback.onFailure("获取图片失败");
    }

    @Override
    public final void onResponse(Call paramCall, Response paramResponse){
        try{
            // decodeStream returns null rather than throwing for bytes it cannot decode, so
            // onSuccess can receive a null bitmap.
            Bitmap localBitmap = BitmapFactory.decodeStream(paramResponse.body().byteStream());
            this.callback.onSuccess(localBitmap);
            return;
        }catch (Exception localException){
            this.callback.onFailure("获取图片失败");
            return;
        }
    }
}
