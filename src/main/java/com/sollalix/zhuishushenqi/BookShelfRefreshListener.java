/*
 * A callback with one method and no arguments; the implementer redraws its shelf.
 */
package com.sollalix.zhuishushenqi;

/**
 * Told when a shelf entry changed and the host's shelf should be redrawn.
 */
public interface BookShelfRefreshListener {
    void onRefresh();
}
