/*
 * Empty marker interface, passed alongside an activity to AppHelper.attachActivity.
 */
package com.quavatra.base.callback;

public interface ActivityHost {
}
