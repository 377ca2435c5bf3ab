/*
 * Collects a title, text and pictures, and publishes through EventBus messages. publish starts one
 * IndexLogic.uploadimg for each picture not yet in uploadPaths, and onUploadPicMsg records each
 * returned address. Once every picture in the adapter has an address, publishContent builds the
 * HTML and calls ArticleLogic.publish. onPublishMsg then closes the wait dialog and finishes on
 * success. The publishing flag ties these steps together, so upload messages trigger a publish
 * only while one is in progress.
 */
package com.quaronor.artdesign.ui.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.config.LIVE_PUBLISH_TYPE;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.apilogic.IndexLogic;
import com.quaronor.artdesign.http.msg.PublishMsg;
import com.quaronor.artdesign.http.msg.UploadPicMsg;
import com.quaronor.artdesign.ui.adapter.LivePublishAdapter;
import com.quaronor.artdesign.ui.viewholder.LivePublishViewHolder;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布博文：标题、内容和图片。图片先逐张上传，返回的地址以 img 标签接在内容之后，再发布。
 */
@ContentView(R.layout.activity_publish_blog)
public class PublishBlogActivity extends BaseActivity {
    private static final String UM_TAG = "发布博文";

    @ViewInject(R.id.tvTitle)
    AppCompatEditText tvTitle;
    @ViewInject(R.id.tvContent)
    AppCompatEditText tvContent;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Holds the chosen pictures. Its list decides which uploads are needed and the order of the
     * images in the post.
     */
    LivePublishAdapter picAdapter;

    /**
     * 已上传图片的地址，按图片记录，重新发布时不再上传
     */
    private final HashMap<AlbumFile, String> uploadPaths = new HashMap<>();
    /**
     * True from publish until publishContent runs or an upload fails. Upload messages outside that
     * window only record their address.
     */
    private boolean publishing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new LivePublishAdapter(LIVE_PUBLISH_TYPE.PIC, new LivePublishViewHolder.LivePublishClickedListener() {
            @Override
            public void onTakePicture() {
                // Remaining slots for the picker: if getMaxSize() returned 9 and getItemCount() 4,
                // up to 9 + 1 - 4 = 6 more.
                takePicture(picAdapter.getMaxSize() + 1 - picAdapter.getItemCount());
            }

            @Override
            public void onTakeVideo() {
            }

            @Override
            public void onPictureClick(AlbumFile albumFile) {
            }
        });
        recyclerview.setAdapter(picAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Event({R.id.btnBack, R.id.btnPublish})
    private void onClick(View view) {
        if (UIUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnPublish:
                publish();
                break;
        }
    }

    /**
     * 标题、内容为空时提示，不发请求；还有未上传的图片时先上传，全部上传后发布
     */
    private void publish() {
        if (TextUtils.isEmpty(tvTitle.getText().toString())) {
            showToast(tvTitle.getHint());
            return;
        }
        if (TextUtils.isEmpty(tvContent.getText().toString())) {
            showToast(tvContent.getHint());
            return;
        }
        showWaiteDialog();
        publishing = true;
        // If every picture already has an address, including when there are no pictures,
        // publishContent runs at once without any upload.
        boolean waiting = false;
        for (AlbumFile file : picAdapter.getAllDatas()) {
            if (!uploadPaths.containsKey(file)) {
                waiting = true;
                IndexLogic.uploadimg(file);
            }
        }
        if (!waiting) {
            publishContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadPicMsg(UploadPicMsg msg) {
        if (msg.isSucess()) {
            uploadPaths.put(msg.albumFile, msg.uploadPath);
            // Waits until the adapter's whole list is covered. With 3 pictures, the third success
            // triggers publishing and the first two only store their addresses.
            if (publishing && uploadPaths.keySet().containsAll(picAdapter.getAllDatas())) {
                publishContent();
            }
        } else if (publishing) {
            publishing = false;
            hiddentWaiteDialog();
            showToast(msg.msg);
        }
    }

    private void publishContent() {
        // Cleared first so that upload messages arriving later cannot publish a second time.
        publishing = false;
        StringBuilder content = new StringBuilder("<p>")
                .append(TextUtils.htmlEncode(tvContent.getText().toString()).replace("\n", "<br/>"))
                .append("</p>");
        for (AlbumFile file : picAdapter.getAllDatas()) {
            // One paragraph per picture, in adapter order, using the recorded address.
            content.append("<p><img src=\"").append(uploadPaths.get(file)).append("\"/></p>");
        }
        ArticleLogic.publish(tvTitle.getText().toString(), content.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishMsg(PublishMsg msg) {
        // Closes the dialog opened in publish whatever the result. On failure the form stays open
        // for another try.
        hiddentWaiteDialog();
        if (msg.isSucess()) {
            showToast("发布成功");
            finish();
        } else {
            showToast(msg.msg);
        }
    }

    private void takePicture(int count) {
        Widget widget = Widget.newDarkBuilder(this)
                .statusBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .toolBarColor(getResources().getColor(R.color.colorPrimary))
                .navigationBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .title("选择照片/拍照")
                .build();

        Album.image(this)
                .multipleChoice()
                .selectCount(count)
                .widget(widget)
                .camera(true)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        picAdapter.addAll(result);
                        // New picks are appended after the existing ones and the grid is redrawn
                        // in full.
                        picAdapter.notifyDataSetChanged();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        showToast("取消选择");
                    }
                })
                .start();
    }
}
