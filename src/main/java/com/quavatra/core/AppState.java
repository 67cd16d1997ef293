package com.quavatra.core;

/**
 * The same helper as com.quavatra.common.AppState, under this package's name.
 */
public class AppState extends com.quavatra.common.AppState {
}
