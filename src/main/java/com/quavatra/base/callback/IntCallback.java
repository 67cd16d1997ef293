package com.quavatra.base.callback;

/**
 * INT result callback.
 */
public interface IntCallback {

	/**
	 * Receives a single int result from an operation.
	 */
	public void onValue(int value);
}
