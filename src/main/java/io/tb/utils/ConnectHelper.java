package io.tb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 网络连接相关方法
 */
public class ConnectHelper {
    /**
     * GET
     */
    public static final String GET = "GET";
    /**
     * POST
     */
    public static final String POST = "POST";

    public final static String APPLICATION_JSON = "application/json";
    public final static String TEXT_PLAIN = "text/plain";

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 是否已联网
     *
     * @return 是否联网，true已联网，false 未联网
     */
    public final static boolean isConnect(Context context) {

        // Wifi is checked first; the mobile check runs only when wifi is not connected.
        return isWifiConnect(context) || isMobileConnect(context);
    }

    /**
     * 是否使用了WIFI
     *
     * @return true wifi联网，false 非wifi联网
     */
    private static boolean isWifiConnect(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * 是否是手机网络
     *
     * @return true 手机网络，false 非手机网络
     */
    private static boolean isMobileConnect(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // mobile data network
        NetworkInfo mobileInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Counts a mobile network that is still connecting, or a telephony data state of
        // DATA_CONNECTED, as connected, so this can be true before traffic flows. Without a mobile
        // radio there is no mobile network info.
        return mobileInfo != null && mobileInfo.isConnectedOrConnecting()
                || getTelephonyManager(context).getDataState() == TelephonyManager.DATA_CONNECTED;
    }

    /**
     * 获取当前网络配置信息
     *
     * @param context current Activity
     * @return Network info: mobile type returns the APN extra info, wifi returns
     * WIFI, no connection returns NONETWORK, otherwise null.
     */
    @SuppressLint("DefaultLocale")
    public static String getNetworkInfo(Context context) {

        String netType = null;
        // The same checks as isConnect; only the else branch yields NONETWORK.
        if (isWifiConnect(context) || isMobileConnect(context)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // Matched by substring on the upper-cased type name, so any name containing MOBILE
            // takes the APN extra info, which may itself be null. With no active network yet (mobile
            // still connecting) netType stays null.
            if (networkInfo != null && networkInfo.getTypeName().toUpperCase().indexOf("MOBILE") != -1) {
                netType = (networkInfo.getExtraInfo());// cgi wap or net
            } else if (networkInfo != null && networkInfo.getTypeName().toUpperCase().indexOf("WIFI") != -1) {
                // Reached only for type names containing WIFI. A connected network of any other
                // type leaves netType null.
                netType = "WIFI";
            }

        } else {
            netType = "NONETWORK";
        }
        return netType;
    }

    /**
     * 获取当前连接
     *
     * @param url                链接网址
     * @param headers            请求头参数
     * @param body               内容，针对POST
     * @param method             HTTP 请求方法
     * @param contentType 请求类型
     * @return 当前有效的连接
     * @throws IOException   IO异常
     * @throws JSONException Json相关异常
     */
    public static HttpURLConnection getConnect(URL url, JSONObject headers,
                                               String body, String method, String contentType)
            throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Only the connect phase is given a 10 second limit; no read timeout is set here.
        connection.setConnectTimeout(10000);
        connection.setDoInput(true);
        connection.setUseCaches(false);// 不使用缓存
        // Set before the custom headers, so a Content-Type key in headers replaces it.
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestMethod(method);
        // Headers and body are applied only for POST. For GET the headers argument is ignored.
        if (POST.equals(method)) {
            connection.setDoOutput(true);
            String key;
            String value;
            if (headers != null) {
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    key = keys.next();
                    // Non-string JSON values are sent in their String.valueOf form, for example 3
                    // becomes "3".
                    value = String.valueOf(headers.get(key));
                    connection.setRequestProperty(key.toString(), value);
                }
            }
            // An empty or null body opens no output stream, so nothing is written for it.
            if (body != null && !"".equals(body)) {
                OutputStream outputStream = connection.getOutputStream();
                // The body is always encoded as UTF-8, whatever charset contentType names.
                // A failed write releases the connection, and its stream, before it is thrown on.
                try {
                    outputStream.write(body.getBytes("utf-8"));
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    connection.disconnect();
                    throw e;
                }
            }
        }
        // The request is not read here. For GET the caller still has to connect or read the
        // response to send it.
        return connection;
    }
}
