/*
 * Builds an Alipay trade order, signs it with RSA and posts it to the gateway from a background
 * task. pay hands the work to BackgroundExecutor. sendRequest gets the parameter map from
 * buildOrderParams, turns it into a URL-encoded query with buildQuery, appends a signature from
 * buildSign, POSTs the joined body to gatewayUrl and prints the response text. The signing key
 * comes from the static privateKey, and the order timestamp is fetched from NetworkTimeClock.
 * getInstance hands out one shared instance.
 */
package com.quavatra.base.pay.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.BackgroundExecutor;
import com.quavatra.base.util.NetworkTimeClock;
import com.quavatra.base.util.TimeFormatter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrder {

    private static AlipayOrder instance;
    private Activity activity;
    private Handler handler;
    private static PayTask payTask;

    public static String appId = "";
    /**
     * Its bytes go through buildSign to RsaSigner, which Base64-decodes them as a PKCS#8 RSA key.
     */
    public static String privateKey = "";
    public static String publicKey = "";
    public static String sellerId = "";

    public static String gatewayUrl = "https://openapi.alipay.com/gateway.do";
    public static String charset = "UTF-8";
    public static String format = "json";
    public static String token = "";
    public static String logPath = "/log";

    private final String appKey = "";
    private final String appSecret = "";
    public static String signType = "RSA2";

    /**
     * The lock stops two callers from creating two instances. Each call replaces the stored
     * activity and handler, so the last caller's pair wins.
     */
    public static synchronized AlipayOrder getInstance(Activity act, Handler hand) {
        if (instance == null) {
            instance = new AlipayOrder();
        }
        instance.init(act, hand);

        return instance;
    }

    private String createOutTradeNo() {
        String result;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        // Ten digits of month, day, hour, minute and second, followed by the decimal text of a
        // random int, which may start with a minus sign.
        final String date = dateFormat.format(new Date()) + new Random().nextInt();
        // Keeps 15 characters: the ten time digits plus the first five of the random part, so a
        // random value of 1234567890 contributes 12345.
        result = date.substring(0, 15);
        return result;
    }

    /**
     * Returns key=value. With encoder true the value is URL-encoded as UTF-8, and the raw value is
     * used if that encoding throws.
     */
    private String encodeParam(String key, String value, boolean encoder) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (encoder) {
            try {
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
        } else {
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Joins the pairs with & in the map's own iteration order and encodes each value. The map must
     * not be empty, because the last key is read at index size minus one. A single entry gives k=v
     * with no separator.
     */
    private String buildQuery(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            final String key = keys.get(i);
            final String value = params.get(key);
            builder.append(encodeParam(key, value, true)).append("&");
        }
        final String key = keys.get(keys.size() - 1);
        final String value = params.get(key);
        builder.append(encodeParam(key, value, true));
        return builder.toString();
    }

    /**
     * Signs the sorted, unencoded pairs, so the signed text differs from the encoded wire form
     * that buildQuery makes. For {version=1.0, charset=utf-8} the signed text is
     * charset=utf-8&version=1.0. The Base64 signature is then URL-encoded and returned as a sign=
     * pair.
     */
    private String buildSign(Map<String, String> params, byte[] PRIVATE_KEY) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            final String key = keys.get(i);
            final String value = params.get(key);
            builder.append(encodeParam(key, value, false)).append("&");
        }
        final String key = keys.get(keys.size() - 1);
        final String value = params.get(key);
        builder.append(encodeParam(key, value, false));
        final String sign = RsaSigner.sign(builder.toString(), PRIVATE_KEY);
        String data = "";
        try {
            data = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "sign=" + data;
    }

    /**
     * vsWap chooses between the WAP and app variants of the product code and method name. The
     * order fields travel as one JSON string under biz_content.
     */
    private Map<String, String> buildOrderParams(String subject, String body, String price, boolean vsWap) {
        Map<String, String> params;
        params = new HashMap<>();
        params.put("app_id", new String(""));
        JSONObject content = new JSONObject();
        try {
            content.put("timeout_express", "");
            content.put("product_code", vsWap ? "QUICK_WAP_WAY" : "QUICK_MSECURITY_PAY");
            content.put("total_amount", price);
            content.put("subject", subject);
            content.put("body", body);
            content.put("out_trade_no", createOutTradeNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("biz_content", content.toString());
        params.put("charset", "utf-8");
        params.put("method", vsWap ? "alipay.trade.wap.pay" : "alipay.trade.app.pay");
        params.put("notify_url", "http://api.vendor.example/redpacket/alipayorder");
        params.put("sign_type", "RSA2");
        // The network time is also stored in AppConfig.timestamp. It is parsed as a long before
        // formatting, so a non-numeric value throws NumberFormatException here.
        AppConfig.timestamp = NetworkTimeClock.getInstance().getNetworkTime();
        params.put("timestamp", TimeFormatter.format(Long.parseLong(AppConfig.timestamp)));
        params.put("version", "1.0");

        return params;
    }

    private void sendRequest(String subject, String body, String price) {
        // Always requests the WAP variant.
        Map<String, String> params = buildOrderParams(subject, body, price, true);
        String query = buildQuery(params);

        String sign = buildSign(params, privateKey.getBytes());
        // The sign pair is appended after the query is built, so it is not part of the signed
        // text.
        final String requestBody = query + "&" + sign;
        try {
            URL url1 = new URL(gatewayUrl);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.write(requestBody);
            out.flush();
            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads the response in 1024-byte chunks until end of stream, then decodes the whole
            // body as UTF-8.
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
                bos.flush();
            }
            bos.close();
            String str = bos.toString("UTF-8");
            System.out.println("-------->" + "str = " + str);

        } catch (Exception e) {
            // Any network or I/O failure is only printed and is not reported to the caller.
            e.printStackTrace();
        }
    }

    private void init(Activity act, Handler hand) {
        this.activity = act;
        this.handler = hand;
    }

    /**
     * The subject is "VIP_" plus url and the body is url itself, so url "abc" gives subject
     * VIP_abc. The call returns at once while the request runs in the executor.
     */
    public void pay(final String url, final String price) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendRequest("VIP_" + url, url, price);
            }
        });
    }
}
