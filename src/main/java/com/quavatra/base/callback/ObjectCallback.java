package com.quavatra.base.callback;

/**
 * Callback for result
 */
public interface ObjectCallback {

	/**
	 * Receives one untyped result; AdRequest passes a String on the main thread.
	 */
	public abstract void onResult(Object result);

}
