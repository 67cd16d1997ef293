/*
 * A parsed configuration reply: ok, plus a nested data object whose remoteUrl list holds API
 * roots. Either data or the list may be null, so callers must check both before use.
 */
package com.sollalix.zhuishushenqi.model.onlinparam;

import java.util.List;

/**
 * The SDK's online configuration: for now the list of API roots to use instead of the built-in
 * ones.
 */
public class OnLineConfigParam {

    private boolean ok;
    private Data data;

    public boolean isOk() {
        return ok;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> remoteUrl;

        public List<String> getRemoteUrl() {
            return remoteUrl;
        }
    }
}
