/*
 * Wraps xUtils HTTP calls with fixed timeouts and a direct connection, and can attach the
 * logged-in user's uid, token and account. GET and form POST add these only when a parameter map
 * is given and UserContext reports a login. Every POST variant, the upload included, calls
 * UserContextBusiness.refreshToken before building the request. Each method returns the Cancelable
 * from x.http() so callers can cancel, and results arrive through the supplied callback.
 */
package com.quaronor.artdesign.http;

import com.google.gson.Gson;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XUtils {
    /**
     * Values are in milliseconds, 30000 for connect and 60000 for read, cast to int as
     * RequestParams expects.
     */
    static int CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(30);
    static int READ_TIMEOUT   = (int) TimeUnit.MINUTES.toMillis(1);

    public static <T> Callback.Cancelable Get(String url,
                                              Callback.CommonCallback<T> callback) {
        // A null map means no query parameters and no login fields at all.
        return Get(url, null, callback);
    }

    public static <T> Callback.Cancelable Get(String url, Map<String,String> queryParams,
                                              Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(CONNECT_TIMEOUT);
        params.setReadTimeout(READ_TIMEOUT);
        params.setProxy(getProxy());

        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
            // Login fields are sent as body parameters even on a GET. A caller-supplied uid stops
            // the automatic one, but token and account are added whenever the user is logged in.
            if (UserContext.isLogin()) {
                if (queryParams.get("uid") == null) {
                    params.addBodyParameter("uid", UserContext.getUid());
                }
                params.addBodyParameter("token", UserContext.getToken());
                params.addBodyParameter("account", UserContext.getAccount());
            }
        }
        return x.http().get(params, callback);
    }


    public static <T> Callback.Cancelable Post(String url, Map<String,Object> params,
                                               Callback.CommonCallback<T> callback) {
        UserContextBusiness.refreshToken();
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(CONNECT_TIMEOUT);
        requestParams.setReadTimeout(READ_TIMEOUT);
        // Only this form POST turns on cookies.
        requestParams.setUseCookie(true);
        requestParams.setProxy(getProxy());

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
            if (UserContext.isLogin()) {
                // As in Get, a uid in the map keeps its value; token and account are appended
                // after the caller's parameters.
                if (params.get("uid") == null) {
                    requestParams.addBodyParameter("uid", UserContext.getUid());
                }
                requestParams.addBodyParameter("token", UserContext.getToken());
                requestParams.addBodyParameter("account", UserContext.getAccount());
            }
        }
        return x.http().post(requestParams, callback);
    }

    public static <T> Callback.Cancelable Post(String url, Object body,
                                               Callback.CommonCallback<T> callback) {
        UserContextBusiness.refreshToken();
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(CONNECT_TIMEOUT);
        params.setReadTimeout(READ_TIMEOUT);
        // The JSON variant serializes the whole body with Gson and adds no login fields, whatever
        // the login state.
        params.setAsJsonContent(true);
        params.setProxy(getProxy());
        params.setBodyContent(new Gson().toJson(body));

        return x.http().post(params, callback);
    }

    public static <T> Callback.Cancelable UpLoadFile(String url, Map<String,Object> params,
                                                     Callback.CommonCallback<T> callback) {
        UserContextBusiness.refreshToken();
        // Login fields are written into the caller's own map, overwriting any uid, token or
        // account already there, so the map is changed after the call.
        if (UserContext.isLogin() && params != null) {
                params.put("uid", UserContext.getUid());
                params.put("token", UserContext.getToken());
                params.put("account", UserContext.getAccount());
            }


        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(CONNECT_TIMEOUT);
        requestParams.setReadTimeout(READ_TIMEOUT);
        requestParams.setProxy(getProxy());

        // Multipart is set so that strings and files travel as separate form parts.
        requestParams.setMultipart(true);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are sent by type: a String as is, an Integer as decimal text, an
                // AlbumFile from its path with its own MIME type, a File with the fixed type, and
                // an ArrayList item by item. A value of any other type, such as Long, is not sent.
                if (entry.getValue() instanceof String) {
                    requestParams.addBodyParameter(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
                } else if (entry.getValue() instanceof AlbumFile) {
                    AlbumFile albumFile = (AlbumFile) entry.getValue();
                    String key  = entry.getKey();
                    File   file = new File(albumFile.getPath());
                    requestParams.addBodyParameter(key, file, albumFile.getMimeType());
                } else if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    // 普通文件统一按 img/png 类型上传
                    requestParams.addBodyParameter(entry.getKey(), file, "img/png");
                } else if (entry.getValue() instanceof ArrayList) {
                    // 列表中的每个 AlbumFile 都用同一个 key 上传
                    ArrayList<Object> files = (ArrayList<Object>) entry.getValue();
                    for (Object obj: files) {
                        // List items that are not AlbumFile are skipped.
                        if (obj instanceof AlbumFile) {
                            AlbumFile albumFile = (AlbumFile) obj;
                            File   file = new File(albumFile.getPath());
                            requestParams.addBodyParameter(entry.getKey(), file, albumFile.getMimeType());
                        }
                    }
                }
            }
        }
        return x.http().post(requestParams, callback);
    }

    public static <T> Callback.Cancelable DownLoadFile(String url, String saveAsPath,
                                                  Callback.CommonCallback<T> callback) {

        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(CONNECT_TIMEOUT);
        params.setReadTimeout(READ_TIMEOUT);
        // Asks xUtils to resume a partly downloaded file at saveAsPath instead of starting over;
        // unlike the other methods, no proxy is set.
        params.setAutoResume(true);
        params.setSaveFilePath(saveAsPath);

        return x.http().get(params, callback);
    }

    private static Proxy getProxy() {
        // Always returns Proxy.NO_PROXY, so these requests connect directly and bypass any system
        // proxy.
        return Proxy.NO_PROXY;
    }
}
