/*
 * Checks a URL against comma-separated host lists read from the "Star" preferences through
 * AppHelper.getPref. A match means the host text appears anywhere in the URL; empty entries are
 * skipped.
 */
package com.quavatra.base.util;

public class HostConfigMatcher {

    public static boolean matchesDnsConfig(String url) {
        String[] hosts = AppHelper.getPref("dns_config").split(",");
        for (String host : hosts) {
            if (!host.isEmpty() && url.contains(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first listed host found in the URL decides: 2 if that host also appears in
     * taobao_load_config, 1 if not. -1 means no host matched.
     */
    public static int getTaobaoConfigLevel(String url) {
        String raw = AppHelper.getPref("taobao_config");
        String preload = AppHelper.getPref("taobao_load_config");
        String[] hosts = raw.split(",");
        for (String host : hosts) {
            if (!host.isEmpty() && url.contains(host)) {
                return preload.contains(host) ? 2 : 1;
            }
        }
        return -1;
    }
}
