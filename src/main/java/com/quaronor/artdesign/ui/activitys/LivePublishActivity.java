/*
 * Screen for publishing a live post, either as pictures with text or as a video, chosen by the
 * intent that starts it. onCreate puts the matching form fragment into R.id.content and keeps a
 * reference to it in picFragment or videoFragment. The publish button passes the tap to whatever
 * fragment is in that container, through LivePublishListener. takePicture and takeVideo open the
 * Album picker and hand the chosen files back through those fields, so they rely on onCreate
 * having set the field for the current mode.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.ui.fragments.LivePublishPicFragment;
import com.quaronor.artdesign.ui.fragments.LivePublishVideoFragment;
import com.quaronor.artdesign.utils.UIUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.VideoSingleWrapper;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_live_publish)
public class LivePublishActivity extends BaseActivity {

    /**
     * Intent extra keys written by publishPic and publishVideo and read back in onCreate.
     */
    private static final String KEY_TYPE_PUBLISH = "typePublish";
    private static final String KEY_LIVE_INFO = "liveInfo";
    /**
     * Mode values; onCreate treats any value other than TYPE_PUBLISH_VIDEO as picture mode.
     */
    private static final int TYPE_PUBLISH_PIC = 1;
    private static final int TYPE_PUBLISH_VIDEO = 2;
    private LivePublishPicFragment picFragment;
    private LivePublishVideoFragment videoFragment;
    public static final int REQUEST_MSG_TAKE_PICTURE = 0X01;
    public static final int REQUEST_MSG_TAKE_VIDEO = 0X02;
    /**
     * Overwritten in onCreate from the intent; picture mode is also the fallback when the extra is
     * missing.
     */
    private int type = TYPE_PUBLISH_PIC;
    private LiveInfo liveInfo = null;

    /**
     * Starts the screen in picture mode; info is passed on to LivePublishPicFragment.newInstance
     * as read from the intent.
     */
    public static void publishPic(Context context, LiveInfo info) {
        Intent intent = new Intent(context, LivePublishActivity.class);
        intent.putExtra(KEY_TYPE_PUBLISH, TYPE_PUBLISH_PIC);
        intent.putExtra(KEY_LIVE_INFO, info);
        context.startActivity(intent);
    }

    /**
     * Starts the screen in video mode; info reaches LivePublishVideoFragment.newInstance the same
     * way.
     */
    public static void publishVideo(Context context, LiveInfo info) {
        Intent intent = new Intent(context, LivePublishActivity.class);
        intent.putExtra(KEY_TYPE_PUBLISH, TYPE_PUBLISH_VIDEO);
        intent.putExtra(KEY_LIVE_INFO, info);
        context.startActivity(intent);
    }

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.btnPublish)
    AppCompatButton btnPublsh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields; it must run before tvTitle and btnPublsh are used below,
        // or they are still null.
        x.view().inject(this);
        type = getIntent().getIntExtra(KEY_TYPE_PUBLISH, TYPE_PUBLISH_PIC);
        liveInfo = getIntent().getParcelableExtra(KEY_LIVE_INFO);
        // A missing or unknown type value falls into this branch, so the picture form is the
        // default.
        if (type != TYPE_PUBLISH_VIDEO) {
            // 发布图文直播
            tvTitle.setText("发布图文");
            btnPublsh.setText("发　　布");
            // The red background marks picture mode; video mode uses the blue one.
            btnPublsh.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_btn_red, getTheme()));
            // After recreation the fragment manager has restored the form, with what was typed;
            // it is kept, and a new one is added only on the first start.
            picFragment = (LivePublishPicFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            if (null == picFragment) {
                picFragment = LivePublishPicFragment.newInstance(liveInfo);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, picFragment).commit();
            }
        } else {
            // 发布视频
            tvTitle.setText("发布视频");
            btnPublsh.setText("发　　布");
            btnPublsh.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_btn_blue, getTheme()));
            // Same restore-or-create step as in picture mode, so a recreated screen keeps the
            // restored video form.
            videoFragment = (LivePublishVideoFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            if (null == videoFragment) {
                videoFragment = LivePublishVideoFragment.newInstance(liveInfo);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, videoFragment).commit();
            }
        }
    }

    @Event({R.id.btnBack, R.id.btnPublish})
    private void onClick(View v) {
        // Drops taps that come too close after a previous one, so finishing or publishing is not
        // triggered twice.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnPublish:
                // The fragment is read from the container rather than from the fields, so one path
                // serves both modes; a fragment that does not implement LivePublishListener makes
                // the tap do nothing.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
                if (fragment instanceof LivePublishListener) {
                    ((LivePublishListener) fragment).onPublish();
                }
                break;
        }
    }

    /**
     * Opens a single-choice video picker that also allows recording. The result goes to
     * videoFragment, so this should only be called in video mode, where onCreate has set that
     * field.
     */
    public void takeVideo() {
        Widget widget = Widget.newDarkBuilder(this)
                .statusBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .toolBarColor(getResources().getColor(R.color.colorPrimary))
                .navigationBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .title("选择视频文件/拍摄短视频")
                .build();

        Album.video(this)
                .singleChoice()
                .widget(widget)
                .camera(true)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // The picked files are handed over in the list the picker returned; the
                        // fragment decides what to do with them.
                        videoFragment.takeVideo(result);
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

    /**
     * count is the most images the picker lets the user select. Results go to picFragment, which
     * is set only in picture mode.
     */
    public void takePicture(int count) {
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
                        picFragment.taskPicture(result);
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

    /**
     * Implemented by the form fragment in R.id.content to receive the publish button tap.
     */
    public interface LivePublishListener {
        void onPublish();
    }

}
