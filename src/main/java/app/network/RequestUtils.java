/*
 * Sends HTTP requests through OkGo with a shared header set from buildHeaders. Signed JSON POSTs
 * run either asynchronously with a callback or synchronously returning the body, and there are
 * also GET file downloads and cancellation by tag. Both POST paths tag the request with its URL,
 * so cancelRequest(url) stops them, while downloads use the caller's tag. buildHeaders reads the
 * cached user info from the application on every call, so the headers follow the latest cached
 * user.
 */
package app.network;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.model.WXUserInfoParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

/**
 * @ClassName RequestUtils
 */
public class RequestUtils {

    /**
     * Same chain as enqueueMultipartRequest except that isMultipart always receives false here. params are
     * sent as one JSON string.
     */
    public static <T>void enqueueRequest(String method, String timeStamp, String sign, String url, Map<String, Object> params, Callback<T> callback) {
        HttpHeaders headers = buildHeaders(method, timeStamp, sign);

        // Tagging with the URL lets cancelRequest(url) drop pending requests to this endpoint;
        // params are serialized through JsonUtils.toJsonMap.
        OkGo.<T>post(url).tag(url)
                .headers(headers)
                .isMultipart(false)
                .upJson(JsonUtils.toJsonMap(params))
                .execute(callback);

    }


    /**
     * 同步请求
     */
    public static String executeRequest(String method, String timeStamp, String sign, String url, Map<String, Object> params) {
        HttpHeaders headers = buildHeaders(method, timeStamp, sign);

        // Blocks the caller until the response arrives. Returns this empty string for a non-200
        // status or a missing body, and returns null only when an IOException is thrown, so
        // callers can tell a failed exchange from a rejected one.
        String respContent = "";
        try {
            Response response = OkGo.<String>post(url).tag(url)
                    .headers(headers)
                    .isMultipart(false)
                    .upJson(JsonUtils.toJsonMap(params))
                    .execute();

            if (response != null && response.body() != null && response.code() == 200) {
                respContent = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return respContent;
    }


    /**
     * Identical to enqueueRequest except that the isMultipart given is passed on.
     */
    public static <T>void enqueueMultipartRequest(String method, String timeStamp, String sign, String url, boolean isMultipart, Map<String, Object> params, Callback<T> callback) {
        HttpHeaders headers = buildHeaders(method, timeStamp, sign);

        OkGo.<T>post(url).tag(url)
                .headers(headers)
                .isMultipart(isMultipart)
                .upJson(JsonUtils.toJsonMap(params))
                .execute(callback);
    }

    public static void enqueueDownload(String url, Object tag, FileCallback callback) {

        // Uses the caller's tag rather than the URL, so cancelRequest must be given that same tag.
        OkGo.<java.io.File>get(url).tag(tag)
                .execute(callback);

    }


    public static void cancelRequest(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }


    public static void cancelAllRequests() {
        OkGo.getInstance().cancelAll();
    }


    /**
     * 配置公共请求headers
     */
    private static HttpHeaders buildHeaders(String method, String timestamp, String sign) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("appKey", "YOUR_APP_KEY");

        // The signing headers are added only when both method and sign are non-empty; timestamp is
        // not checked and is sent as given.
        if (!TextUtils.isEmpty(method)
                && !TextUtils.isEmpty(sign)) {
            headers.put("method", method);
            headers.put("methodversion", "1.0.1");
            headers.put("timestamp", timestamp);
            headers.put("signmethod", "md5");
            headers.put("signed", sign);
        }

        //添加userId
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(InterviewApplication.getInstance());
        // dynamicKey is sent only when a cached user exists with a non-empty openid.
        if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            headers.put("dynamicKey", wxUserInfo.getOpenid());
        }

        return headers;
    }
}
