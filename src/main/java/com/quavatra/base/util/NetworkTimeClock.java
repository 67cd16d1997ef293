/*
 * Gives the server time as a decimal millisecond string, read from the Date header of a request to
 * the time URL. For an hour after a successful fetch, calls add the local time passed since the
 * fetch to the fetched value and send no request. A failed request clears the cache and gives "0".
 * The cache fields are static; the singleton is created on first call without a lock.
 */
package com.quavatra.base.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTimeClock {

    //单例
    public static NetworkTimeClock instance;

    public static NetworkTimeClock getInstance() {
        if (instance == null) {
            instance = new NetworkTimeClock();
        }
        return instance;
    }

    /*
    网络时间校对：通过网络请求获取服务器时间，
    一小时内根据上次获取时的本机时间推算当前时间，获取失败返回 "0"
     */
    private static long baseNetworkTime = 0L;
    private static long fetchedAtMillis = 0L;//上次访问服务器时的本机时间

    public String getNetworkTime() {
        if (baseNetworkTime != 0L && fetchedAtMillis != 0L) {
            long currentMillis = System.currentTimeMillis();
            if (currentMillis - fetchedAtMillis < 60 * 60 * 1000L) {
                // Fetched at 1,000,000 when the local clock read 5,000, a call at local 65,000
                // returns 1,060,000.
                return String.valueOf(baseNetworkTime + (currentMillis - fetchedAtMillis));
            }
        }
        try {
            URL url = new URL(AppConfig.timeUrl + "getServerTime.action");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getDate gives 0 when the Date header is missing; the cache then stays invalid
                // and the next call fetches again.
                baseNetworkTime = httpURLConnection.getDate();
                fetchedAtMillis = System.currentTimeMillis();
                return "" + baseNetworkTime;
            }
        } catch (Exception e) {
            baseNetworkTime = 0L;
            fetchedAtMillis = 0L;
            e.printStackTrace();
        }
        // Reached after a non-OK response too; the cache is not cleared then, but it was already
        // empty or expired.
        return "0";
    }
}
