/*
 * Receives a list of untyped result objects in one call.
 */
package com.quavatra.base.callback;

import java.util.List;

public interface ObjectListCallback {

	public void onObjects(List<Object> results);
}
