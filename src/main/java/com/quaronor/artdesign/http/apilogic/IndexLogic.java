/*
 * Requests SMS verification codes for a phone number and uploads a picture. The four code getters
 * differ only in the type value they pass to sendcode, which sends phone and type to
 * IndexUrl.sendcode. uploadimg sends the file with XUtils.UpLoadFile. Each reply is logged and
 * reported as a CodeMsg or UploadPicMsg through the callback's post. On error it is reported as
 * the message ApiExceptionHandler builds for that class.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.http.ApiExceptionHandler;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.VerifyCode;
import com.quaronor.artdesign.http.msg.CodeMsg;
import com.quaronor.artdesign.http.msg.UploadPicMsg;
import com.quaronor.artdesign.http.url.IndexUrl;
import com.yanzhenjie.album.AlbumFile;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public enum IndexLogic {
    ;

    /**
     * 获取验证码
     */
    public static final String CODE_TYPE_LOGIN = "login";
    public static final String CODE_TYPE_FIND_PASSWD = "";
    /**
     * This has the same value as CODE_TYPE_LOGIN, so a bind-phone request and a login request send
     * identical parameters.
     */
    public static final String CODE_TYPE_BIND_PHONE = "login";
    public static final String CODE_TYPE_PAPER = "paper";

    /**
     * 获取登录验证码
     *
     * @param phoneNum
     */
    public static void getLoginCode(String phoneNum) {
        sendcode(phoneNum, CODE_TYPE_LOGIN);
    }

    /**
     * 获取绑定新手机验证码
     *
     * @param phoneNum
     */
    public static void getBindPhoneCode(String phoneNum) {
        sendcode(phoneNum, CODE_TYPE_BIND_PHONE);
    }

    /**
     * 获取找回验证码
     *
     * @param phoneNum
     */
    public static void getFindPasswdCode(String phoneNum) {
        sendcode(phoneNum, CODE_TYPE_FIND_PASSWD);
    }

    /**
     * 获取paper类型验证码
     *
     * @param phoneNum
     */
    public static void getPaperCode(String phoneNum) {
        sendcode(phoneNum, CODE_TYPE_PAPER);
    }

    /**
     * Nothing is returned to the caller. The VerifyCode from the reply reaches receivers only
     * inside the posted CodeMsg, and it may be null if the reply has none.
     */
    private static void sendcode(final String phoneNum, String type) {
        LogUtil.i(String.format("手机号 %1$s 获取验证码", phoneNum));
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneNum);
        map.put("type", type);
        XUtils.Post(IndexUrl.sendcode, map, new ObjectResultCallback<VerifyCode>(VerifyCode.class) {

            @Override
            public void onObjectSuccess(Result<VerifyCode> result) {
                LogUtil.i(String.format("手机号%1$s获取验证码%2$s", phoneNum, result.isSuccess() ? "成功" : "失败"));
                post(new CodeMsg(result.errorCode, result.errorDesc, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(String.format("手机号%1$s获取验证码失败", phoneNum), ex);
                post(ApiExceptionHandler.getErrMsg(ex, CodeMsg.class));
            }
        });
    }

    /**
     * 上传图片
     *
     * @param file
     */
    public static void uploadimg(AlbumFile file) {
        LogUtil.i(String.format("开始上传图片"));
        Map<String, Object> map = new HashMap<>();
        map.put("img", file);
        // File uploads go through XUtils.UpLoadFile rather than Post, with the AlbumFile itself as
        // the img value.
        XUtils.UpLoadFile(IndexUrl.uploadimg, map, new ObjectResultCallback<String>(String.class) {

            @Override
            public void onObjectSuccess(Result<String> result) {
                LogUtil.i(String.format("上传图片结束：%1$s", result.isSuccess() ? "成功" : "失败"));
                // The message pairs the original AlbumFile with the string returned by the server,
                // so receivers can match each reply to its file when several uploads run.
                post(new UploadPicMsg(result.errorCode, result.errorDesc, file, result.data));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("上传图片失败", ex);
                // The error message is built from the exception and the class alone, so it does
                // not say which file failed.
                post(ApiExceptionHandler.getErrMsg(ex, UploadPicMsg.class));
            }
        });
    }
}
