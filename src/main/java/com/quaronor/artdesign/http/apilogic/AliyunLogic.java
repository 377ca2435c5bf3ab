/*
 * Asks the server for a video upload credential for a room and a video picked from the album. The
 * file is first checked locally, and invalid input is reported through the listener's
 * onObjectSuccess with an error description instead of a request. Network errors also arrive
 * through onObjectSuccess, as an empty Result, so this method never calls the listener's onError.
 */
package com.quaronor.artdesign.http.apilogic;

import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.CreateUploadVideo;
import com.quaronor.artdesign.http.url.AliyunUrl;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;

public enum AliyunLogic {
    ;

    /**
     * 获取阿里云视频上传凭证
     */
    public static void createUploadVideo(String roomId, AlbumFile file,
                                         final ObjectResultCallback<CreateUploadVideo> listener) {
        LogUtil.i("开始获取阿里云视频上传凭证");
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        File file_source = new File(file.getPath());
        String filename = file_source.getName();
        // lastIndexOf returns -1 when there is no dot, so "<= -1" only rejects names without an
        // extension. A name such as ".hidden" passes with index 0.
        if (!file_source.exists() || filename.lastIndexOf(".") <= -1) {
            Result errorResult = new Result();
            errorResult.errorDesc = "请选择有效的视频文件";
            listener.onObjectSuccess(errorResult);
            return;
        }
        // The uploaded name is the MD5 of the full local path followed by the extension including
        // its dot; for "/sdcard/a/clip.mp4" that is the path's hash plus ".mp4". The same path
        // always yields the same name.
        params.put("filename", String.format("%1$s%2$s",
                MD5.md5(file.getPath()), filename.substring(filename.lastIndexOf("."))));
        XUtils.Post(AliyunUrl.getCreateUploadVideo(), params, new ObjectResultCallback<CreateUploadVideo>(CreateUploadVideo.class) {
            @Override
            public void onObjectSuccess(Result<CreateUploadVideo> result) {
                LogUtil.i(String.format("获取阿里云视频上传凭证%1$s", result.isSuccess() ? "成功" : "失败"));

                listener.onObjectSuccess(result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取阿里云视频上传凭证失败", ex);
                // The empty Result has no errorDesc, so the listener gets no detail about the
                // exception.
                Result errorResult = new Result();
                listener.onObjectSuccess(errorResult);
            }
        });
    }
}
