/*
 * Template for background API calls whose replies extend Root. doInBackground passes the task's
 * params as strings to the subclass's request, along with the shared ApiService. onPostExecute
 * calls onSuccess only for a non-null reply whose isOk is true, and onFailed otherwise.
 */
package com.sollalix.zhuishushenqi.util;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.Root;

import java.io.IOException;

public abstract class RootTask<T extends Root> extends BaseAsyncTask {
	protected abstract T request(ApiService api, String[] params)
			throws IOException;

	protected abstract void onSuccess(T result);

	protected void onFailed(T result) {
	}

	private T fetch(String[] params) {
		try {
			ApiClient.getInstance();
			ApiService apiService = ApiClient.getApiService();
			return request(apiService, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, including one from request, is printed and turns into a null result, so
		// onFailed then receives null.
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetch((String[]) params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object o) {
		T result = (T) o;
		super.onPostExecute(result);
		if (result != null && result.isOk()) {
			onSuccess(result);
		} else {
			onFailed(result);
		}
	}
}
