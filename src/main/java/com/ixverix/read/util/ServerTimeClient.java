/*
 * Provides a clock based on server time and uses it to sign request query strings. fetchServerTime
 * posts to the time endpoint when its cache is empty or an hour old, and stores the returned
 * number together with the local time of that fetch. Between fetches it extrapolates by adding the
 * local time that has passed. buildSignedQuery signs the raw query with that time, URL-encodes the
 * query, and appends sign, time, platform, the DeviceUtils identifier and, when a user is logged
 * in, the user name.
 */
package com.ixverix.read.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import com.quavatra.base.util.AppConfig;
import com.ixverix.read.manager.UserManager;

public class ServerTimeClient {

    public static ServerTimeClient instance = null;
    /**
     * Both fields are static and shared by every caller; a zero in either means there has been no
     * successful fetch yet.
     */
    private static long lastServerTime = 0;
    private static long lastSyncTime= 0;

    public static ServerTimeClient getInstance()
    {
        if(instance==null)
        {
            instance = new ServerTimeClient();
        }
        return instance;
    }

    /**
     * 添加签名
     */
    public String buildSignedQuery(String query)
    {
        try {
            String time = ServerTimeClient.getInstance().fetchServerTime();
            // The signature covers the query as passed in, before URL encoding, and uses the same
            // time string that is appended below.
            String sign = SignUtils.sign(query, time, "UTF-8");
            // The whole query is encoded, including its own & and = characters, so a=1&b=2 becomes
            // a%3Db=2 style text (a%3D1%26b%3D2) while the appended parameters stay separate.
            query = URLEncoder.encode(query, "UTF-8");
            if(UserManager.getCurrentUser()==null)
            	query = query+"&sign="+sign+"&time="+time+ "&platform=android&mac=" + DeviceUtils.getMacAddress();
            else
            	query = query+"&sign="+sign+"&time="+time+ "&platform=android&mac=" + DeviceUtils.getMacAddress() +
    	                "&username=" + UserManager.getCurrentUser().userName;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            // An encoding failure returns an empty string, not the unsigned query.
            return "";
        }

        return query;
    }


    /**
     * Same as fetchServerTime.
     */
    public String getServerTime()
    {
        return fetchServerTime();
    }

    /**
     * 获取服务器时间
     */
    public String fetchServerTime()
    {
        long now = System.currentTimeMillis();
        // The network is used only when nothing is cached or the last sync is at least 3600000 ms
        // old. Otherwise the time is extrapolated; for example, a server time of 1000000 synced
        // 60000 ms ago gives 1060000.
        if(lastServerTime==0||lastSyncTime==0||(now-lastSyncTime)>=3600000)
        {

        }
        else
        {
            String retval = String.valueOf(lastServerTime+(now-lastSyncTime));
            return retval;
        }

        HttpPost httpRequest = new HttpPost(AppConfig.timeUrl + "getServerTime.action");
        DefaultHttpClient httpclient = new DefaultHttpClient();

        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);  // 设置连接超时时间  
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);              // 设置请求超时时间  
                		
                	
        // With zero retries and 4000 ms connect and read timeouts, a failed fetch is never resent
        // and gives up quickly.
        httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0,false));
        try
        {
            HttpClient httpClient = httpclient;

            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if(httpResponse.getStatusLine().getStatusCode()==200)
            {

                        String result = EntityUtils.toString(httpResponse.getEntity());
                	 try{
                         // If the body is not a number, the local clock is cached instead, yet the
                         // unparsed body is still returned to the caller.
                         lastServerTime = Long.parseLong(result);
                         lastSyncTime = System.currentTimeMillis();
                     }
                     catch (Exception e){
                         lastServerTime = System.currentTimeMillis();
                         lastSyncTime = System.currentTimeMillis();
                         e.printStackTrace();
                     }



                    return result;

            }

        }   catch (NoHttpResponseException e) {
        	e.printStackTrace();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }catch (Exception e)
        {
        	e.printStackTrace();
        }
        

        // A non-200 status or any exception returns "0" and leaves the cache untouched, so the
        // next call tries the network again.
        return "0";
    }

}
