// Stand-in for the Aliyun VOD upload client, which no registry serves: on its own thread it sends
// each added file by HTTP PUT to the upload address that the backend gave (set in onUploadStarted),
// with the upload auth as the Authorization header, in parts of the part size, and reports the
// progress and result to the callback: 2xx succeeds, 401 or 403 means the auth expired.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private long partSize = 1024 * 1024;
    private volatile UploadFileInfo current;
    private volatile String uploadAuth;
    private volatile String uploadAddress;
    private volatile String expiredAuth;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    /**
     * Uploads the files added since the last start, one after another.
     */
    public void start() {
        final List<UploadFileInfo> pending = new ArrayList<>(files);
        files.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UploadFileInfo info : pending) {
                    current = info;
                    callback.onUploadStarted(info);
                    upload(info);
                }
            }
        }).start();
    }

    /**
     * Sends the file whose auth expired again with new auth; the auth that just expired is not
     * tried twice.
     */
    public void resumeWithAuth(String uploadAuth) {
        final UploadFileInfo info = current;
        if (info == null || uploadAuth == null || uploadAuth.equals(expiredAuth)) {
            return;
        }
        this.uploadAuth = uploadAuth;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(info);
            }
        }).start();
    }

    private void upload(UploadFileInfo info) {
        File file = new File(info.getFilePath());
        String auth = uploadAuth;
        try {
            // Here uploadAddress is opened as a plain URL and uploadAuth goes out unchanged as a
            // header, whereas the real client decodes both as Base64 JSON given by the VOD
            // service.
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadAddress).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (auth != null) {
                connection.setRequestProperty("Authorization", auth);
            }
            long total = file.length();
            connection.setFixedLengthStreamingMode(total);
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                // In this stub the part size only sets the buffer and how often progress is
                // reported, and the whole file goes in one PUT; the real client sends each part to
                // OSS as its own multipart request.
                byte[] part = new byte[(int) Math.min(partSize, Integer.MAX_VALUE)];
                long sent = 0;
                int read;
                while ((read = in.read(part)) > 0) {
                    out.write(part, 0, read);
                    sent += read;
                    callback.onUploadProgress(info, sent, total);
                }
            }
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            connection.disconnect();
            if (code / 100 == 2) {
                callback.onUploadSucceed(info);
            } else if (code == 401 || code == 403) {
                expiredAuth = auth;
                callback.onUploadTokenExpired();
            } else {
                callback.onUploadFailed(info, String.valueOf(code), message);
            }
        } catch (IOException e) {
            callback.onUploadFailed(info, e.getClass().getSimpleName(), e.getMessage());
        }
    }
}
