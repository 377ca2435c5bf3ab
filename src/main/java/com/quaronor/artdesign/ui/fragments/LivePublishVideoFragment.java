/*
 * Publishes a video for a live room as three chained steps: a server call returns a video id plus
 * upload credentials, the VOD upload client sends the file with those credentials, and after the
 * upload succeeds the title, description and video id are sent to the server. The fragment
 * implements the activity's publish listener, so onPublish starts the chain, and takeVideo
 * receives the videos picked in the activity. The fields title, content, videoId, uploadAuth and
 * uploadAddress carry state from one step to the next, so each must be set before the callback
 * that reads it runs. The wait dialog opened in onPublish is hidden on each failure branch shown
 * and after the final server reply.
 */
package com.quaronor.artdesign.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.config.LIVE_PUBLISH_TYPE;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.AliyunLogic;
import com.quaronor.artdesign.http.apilogic.LiveLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.CreateUploadVideo;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.ui.activitys.LivePublishActivity;
import com.quaronor.artdesign.ui.adapter.LivePublishAdapter;
import com.quaronor.artdesign.ui.viewholder.LivePublishViewHolder;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_live_publish_video)
public class LivePublishVideoFragment extends BaseFragment implements LivePublishActivity.LivePublishListener{


    @ViewInject(R.id.tvTitle)
    AppCompatEditText tvTitle;
    @ViewInject(R.id.tvContent)
    AppCompatEditText tvContent;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    private LivePublishAdapter videoAdapter;

    LiveInfo liveInfo;
    /**
     * Argument key that newInstance writes and onCreate reads back.
     */
    private static final String KEYV_LIVE_INFO = "liveInfo";
    /**
     * Key for the list of picked videos that onSaveInstanceState stores and onViewCreated
     * restores.
     */
    private static final String KEY_PICKED = "picked";
    /**
     * Largest accepted file size in bytes; onPublish compares with <=, so a file of exactly
     * 4,000,000,000 bytes passes and one of 4,000,000,001 bytes is refused.
     */
    private static final long ALIYUN_ALLOW_MAX_FILE_SIZE = 4000000000L;

    /**
     * Carries the LiveInfo in the fragment arguments so it comes back after recreation; it must be
     * non-null, because onPublish reads liveInfo.roomId and the later steps read liveInfo.title.
     */
    public static LivePublishVideoFragment newInstance(LiveInfo liveInfo){
        LivePublishVideoFragment fragment = new LivePublishVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEYV_LIVE_INFO ,liveInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance, and then
        // liveInfo stays null.
        if(getArguments() != null){
            liveInfo = getArguments().getParcelable(KEYV_LIVE_INFO);
        }
    }
    /**
     * 上传工具类
     */
    private VODUploadClientImpl uploader;
    /**
     * Filled from the createUploadVideo response and later sent by uploadVideoInfo; it stays empty
     * until a publish gets that far.
     */
    private String videoId = "";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard creates and initialises the client only once per fragment instance, even if
        // onAttach runs again. The application context keeps the activity out of the client, and
        // callback is already set because field initialisers run before onAttach.
        if (uploader == null) {
            uploader = new VODUploadClientImpl(context.getApplicationContext());
            uploader.init(callback);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 线性排列，单列。
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter runs in VIDEO mode, and only onTakeVideo acts. It casts the context to
        // LivePublishActivity, so the fragment has to be hosted by that activity.
        videoAdapter = new LivePublishAdapter(LIVE_PUBLISH_TYPE.VIDEO, new LivePublishViewHolder.LivePublishClickedListener() {
            @Override
            public void onTakePicture() {

            }

            @Override
            public void onPictureClick(AlbumFile albumFile) {

            }

            @Override
            public void onTakeVideo() {
                ((LivePublishActivity)getContext()).takeVideo();
            }
        });
        // After recreation the video picked before comes back from the saved state.
        if (savedInstanceState != null) {
            videoAdapter.addAll(savedInstanceState.<AlbumFile>getParcelableArrayList(KEY_PICKED));
        }
        recyclerview.setAdapter(videoAdapter);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the adapter's current list so a recreated view shows the same video again.
        outState.putParcelableArrayList(KEY_PICKED, videoAdapter.getAllDatas());
    }

    @Override
    public void onPublish() {
        // Kept in a field rather than a local, because uploadVideoInfo sends it once the upload
        // finishes.
        title = tvTitle.getText().toString();
        if(TextUtil.isEmpty(title)){
            showToast(tvTitle.getHint());
            return;
        }

        content = tvContent.getText().toString();
        if(TextUtil.isEmpty(content)){
            showToast(tvContent.getHint());
            return;
        }

        // Only the first picked file is ever uploaded; any further items are ignored.
        final ArrayList<AlbumFile> allDatas = videoAdapter.getAllDatas();
        if(allDatas.size() == 0){
            showToast("请选择视频");
            return;
        }
        if(allDatas.size()>0){
            AlbumFile videoFile = allDatas.get(0);
            if(videoFile.getSize()<=ALIYUN_ALLOW_MAX_FILE_SIZE){
                showWaiteDialog();
                /**
                 * 获取上传视频信息
                 */
                AliyunLogic.createUploadVideo(liveInfo.roomId, allDatas.get(0),new ObjectResultCallback<CreateUploadVideo>(CreateUploadVideo.class){

                    @Override
                    public void onObjectSuccess(Result<CreateUploadVideo> result) {
                        if(result.isSuccess()){
                            if(result.data != null){
                                // Saved before the upload starts because the callback chain ends
                                // in uploadVideoInfo, which needs this id.
                                videoId = result.data.videoId;
                                updateLoadFile2Aliyun(result.data,allDatas.get(0));
                            }else{
                                hiddentWaiteDialog();
                                showToast("内部错误，稍候重试");
                            }
                        }else {
                            hiddentWaiteDialog();
                            showToast(result.errorDesc);
                        }
                    }
                });

            }else {
                showToast("文件超过限制");
            }
        }else{
            showToast("未选择任何视频");
        }
    }

    /**
     * Appends to whatever the adapter already holds, so repeated picks add up, while onPublish
     * still uses only index 0; a null or empty list changes nothing and only shows a toast.
     */
    public void takeVideo(ArrayList<AlbumFile> albumFiles) {
        if(albumFiles != null && albumFiles.size()>0){
            videoAdapter.addAll(albumFiles);
            videoAdapter.notifyDataSetChanged();
        }else{
            showToast("未选择任何视频");
        }
    }

    /**
     * Set by onPublish and read later by uploadVideoInfo from the upload callback.
     */
    String title = null;
    String content = null;

    /**
     * 上传文件到阿里
     */
    String uploadAuth = null;
    /**
     * Both are assigned in updateLoadFile2Aliyun before uploader.start() and handed to the client
     * in onUploadStarted.
     */
    String uploadAddress = null;
    /**
     * The upload client calls these methods off the main thread, so any UI work goes through
     * runOnUiThread. Success passes control on to uploadVideoInfo, while failure and an expired
     * token end the flow with a toast.
     */
    VODUploadCallback callback = new VODUploadCallback() {
        @Override
        public void onUploadSucceed(UploadFileInfo info) {
            LogUtil.d("onsucceed ------------------" + info.getFilePath());
            // The server is told about the video only after the file is fully uploaded; the wait
            // dialog stays open until that request answers.
            uploadVideoInfo();
        }

        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            LogUtil.e("onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
            // 当前不是主线程,通知需要在主线程中执行
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hiddentWaiteDialog();
                    showToast("视频上传失败，请重试……");
                }
            });
        }

        @Override
        public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
            LogUtil.d("onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " "
                    + totalSize);
        }

        @Override
        public void onUploadTokenExpired() {
            LogUtil.e("onExpired ------------- ");
            //重新获取上传鉴权信息--设置给uploader对象
            uploadAuth = "此处需要设置重新刷新凭证之后的值";
            //续传
            uploader.resumeWithAuth(uploadAuth);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hiddentWaiteDialog();
                    showToast("视频上传失败，请重试……");
                }
            });
        }

        @Override
        public void onUploadRetry(String code, String message) {
            LogUtil.e("onUploadRetry ------------- ");
        }

        @Override
        public void onUploadRetryResume() {
            LogUtil.e("onUploadRetryResume ------------- ");
        }

        @Override
        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
            // Reads the credentials stored in updateLoadFile2Aliyun, so they must be assigned
            // before uploader.start() triggers this callback.
            LogUtil.e("onUploadStarted ------------- ");
            //该回调标识上传开始
            uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);
        }
    };

    /**
     * Builds the VOD metadata: the title is the file name taken from the path (for example
     * /sdcard/DCIM/a.mp4 gives a.mp4), and the room title serves as both the description and the
     * only tag. It then queues the file and starts the upload.
     */
    private void updateLoadFile2Aliyun(CreateUploadVideo data,AlbumFile videoFile) {
        if(data != null) {
            //填充用于上传至VOD的视频文件信息
            VodInfo vodInfo = new VodInfo();
            vodInfo.setTitle(new File(videoFile.getPath()).getName());
            vodInfo.setDesc(liveInfo.title);
            ArrayList<String> tags = new ArrayList<>();
            tags.add(liveInfo.title);
            vodInfo.setTags(tags);

            /**
             * 获取上传信息
             */
            uploadAuth = data.uploadAuth;
            uploadAddress = data.uploadAddress;
            uploader.addFile(videoFile.getPath(), vodInfo);
            // Splits the upload into 1,048,576-byte parts, so a 10,485,760-byte file goes up in 10
            // parts.
            uploader.setPartSize(1024 * 1024);
            uploader.start();
        }else{
            showToast("获取鉴权信息为空，请稍候重试……");
            LogUtil.d("鉴权信息为空……");
        }
    }

    /**
     * 上传视频相关信息到服务端
     */
    private void uploadVideoInfo() {
        // Registers the uploaded video with the room, title, description and videoId. Every reply
        // hides the dialog, and a failed result shows the server's error text.
        LiveLogic.createVideo(liveInfo, title, content,videoId, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                hiddentWaiteDialog();
                if(result.isSuccess()){
                    showToast("发布成功");
                }else {
                    showToast(result.errorDesc);
                }
            }
        });
    }
}
