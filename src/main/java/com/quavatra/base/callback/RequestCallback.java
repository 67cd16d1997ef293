/*
 * Reports an ImageDownloader's outcome: its result on success, or the exception on error.
 */
package com.quavatra.base.callback;

import com.quavatra.base.util.ImageDownloader;

/**
 * Callback for request images.
 */
public interface RequestCallback {

	public void onSuccess(ImageDownloader id, Object result);

	public void onError(ImageDownloader downloader, Exception ex);
}
