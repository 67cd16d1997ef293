/*
 * Immutable pair of a loading state and the failure's Throwable, both fixed at construction; only
 * the state is exposed.
 */
package com.zenririo.comicsreader.reader.setting;

/**
 * 一页图片的加载状态, 失败时带上失败原因
 */
public class Status {

    private final Throwable throwable;
    private final LoadingStatus status;

    public Status(Throwable throwable, LoadingStatus status) {
        this.throwable = throwable;
        this.status = status;
    }

    public LoadingStatus getStatus() {
        return status;
    }
}
