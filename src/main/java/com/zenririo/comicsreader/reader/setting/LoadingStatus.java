/*
 * Three states of a page image load: started, succeeded, failed.
 */
package com.zenririo.comicsreader.reader.setting;

/**
 * 图片加载状态
 */
public enum LoadingStatus {
    STATUS_START_LOADING,
    STATUS_LOADING_SUCCESS,
    STATUS_LOADING_FAIL
}
