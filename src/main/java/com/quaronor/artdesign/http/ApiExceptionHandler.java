/*
 * Turns a failed request's Throwable into an error text on a BaseMsg, for display to the user.
 * getErrMsg creates a message of the requested subclass and hands it to updateMsg. updateMsg picks
 * the text by exception type, and for HttpException by HTTP status code. Every branch sets the
 * status to BaseMsg.ERR_CODE.
 */
package com.quaronor.artdesign.http;

import android.support.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.quaronor.artdesign.http.msg.BaseMsg;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.xutils.ex.HttpException;

public class ApiExceptionHandler {
    /**
     * The subclass is built through its no-arg constructor; if construction or filling throws, the
     * exception is printed and null is returned, so callers must check for null.
     */
    public static BaseMsg getErrMsg(Throwable ex, Class<? extends BaseMsg> clazz) {
        BaseMsg baseMsg = null;
        try {
            baseMsg = clazz.newInstance();
            updateMsg(baseMsg, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseMsg;
    }

    public static void updateMsg(@NonNull BaseMsg msg, @NonNull Throwable ex) {
        // Every handled exception is printed before it is classified.
        ex.printStackTrace();
        if(ex instanceof SocketTimeoutException) {
            updateMsg(msg, BaseMsg.ERR_CODE,"服务器连接超时");
        } else if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException)ex;
            int responseCode = httpEx.getCode();
            // Codes 400, 401, 403, 404, 405 and 500 to 504 get fixed texts; any other code, such
            // as 402 or 429, falls to default and uses the exception's own message, which can be
            // null.
            switch (responseCode) {
                case 400:
                    updateMsg(msg, BaseMsg.ERR_CODE,"参数有误");
                    break;
                case 401:
                    updateMsg(msg, BaseMsg.ERR_CODE,"未授权访问");
                    break;
                case 403:
                    updateMsg(msg, BaseMsg.ERR_CODE,"禁止访问");
                    break;
                case 404:
                    updateMsg(msg, BaseMsg.ERR_CODE,"资源访问地址无效");
                    break;
                case 405:
                    updateMsg(msg, BaseMsg.ERR_CODE,"请求方式无效");
                    break;
                case 500:
                    updateMsg(msg, BaseMsg.ERR_CODE,"服务器内部错误");
                    break;
                case 501:
                    updateMsg(msg, BaseMsg.ERR_CODE,"该功能暂不支持");
                    break;
                case 502:
                    updateMsg(msg, BaseMsg.ERR_CODE,"服务器网关响应无效");
                    break;
                case 503:
                    updateMsg(msg, BaseMsg.ERR_CODE,"服务器暂时无法提供服务");
                    break;
                case 504:
                    updateMsg(msg, BaseMsg.ERR_CODE,"服务器网关响应超时");
                    break;
                default:
                    updateMsg(msg, BaseMsg.ERR_CODE,httpEx.getMessage());
                    break;
            }
        } else if (ex instanceof JsonSyntaxException) {
            updateMsg(msg, BaseMsg.ERR_CODE,"通信数据格式异常");
        } else if (ex instanceof UnknownHostException) {
            updateMsg(msg, BaseMsg.ERR_CODE,"服务器域名解析有误");
        } else {
            // String concatenation turns a null message into the literal text "null" after the
            // prefix.
            updateMsg(msg, BaseMsg.ERR_CODE,"未知异常："+ex.getMessage());
        }
    }

    /**
     * The private overload writes both fields directly; the public overload reaches it from every
     * branch.
     */
    private static void updateMsg(@NonNull BaseMsg msg, int status, String message) {
        msg.status = status;
        msg.msg = message;
    }
}
