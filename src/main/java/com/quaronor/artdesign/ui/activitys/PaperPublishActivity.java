/*
 * Starts from a PaperInfo passed in the Intent and fills a paper-type radio group, the title and
 * author fields and a 3-column picture grid. It then saves everything through
 * PaperLogic.savePaperContent. In edit mode the paper is fetched again and replaces paperInfo, so
 * the save sends the server's content and file fields rather than the Intent copy. Each radio
 * button carries its PaperType as its tag, and both updatePaperView and savePaperContent find the
 * selected type through that tag. The wait dialog stays up during the fetch and during the save.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.config.LIVE_PUBLISH_TYPE;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.PaperLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.request.PaperType;
import com.quaronor.artdesign.http.model.response.PaperInfo;
import com.quaronor.artdesign.ui.adapter.LivePublishAdapter;
import com.quaronor.artdesign.ui.viewholder.LivePublishViewHolder;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Describer:上传稿件：投稿类型、标题、作者和作品图片；可把投稿模板的下载地址发到作者邮箱
 */
@ContentView(R.layout.activity_paper_publish)
public class PaperPublishActivity extends BaseActivity {
    /**
     * Intent extra keys shared by viewPaper and onCreate. Changing one side alone loses the
     * PaperInfo or the edit flag.
     */
    private static final String KEY_PAPER_INFO = "paperInfo";
    private static final String KEY_EDIT = "edit";
    private static final String UM_TAG = "上传稿件";

    @ViewInject(R.id.rgPaperType)
    RadioGroup rgPaperType;
    @ViewInject(R.id.tvTitle)
    AppCompatEditText tvTitle;
    @ViewInject(R.id.tvAuthor)
    AppCompatEditText tvAuthor;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    LivePublishAdapter picAdapter;

    PaperInfo paperInfo;

    /**
     * 新投稿：完善作者信息后返回的稿件
     */
    public static void addPaperPublish(Context context, PaperInfo info) {
        viewPaper(context, info, false);
    }

    /**
     * 修改稿件：先从服务端取稿件内容
     */
    public static void editPaper(Context context, PaperInfo info) {
        viewPaper(context, info, true);
    }

    /**
     * onCreate reads the edit flag with a default of false, so a start without it behaves as a new
     * paper.
     */
    private static void viewPaper(Context context, PaperInfo info, boolean edit) {
        Intent intent = new Intent(context, PaperPublishActivity.class);
        intent.putExtra(KEY_PAPER_INFO, info);
        intent.putExtra(KEY_EDIT, edit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paperInfo = getIntent().getParcelableExtra(KEY_PAPER_INFO);
        // Checked before x.view().inject, so an invalid start finishes without binding any views
        // or handlers.
        if (paperInfo == null) {
            showToast("稿件信息无效");
            finish();
            return;
        }
        x.view().inject(this);

        for (PaperType type : PaperType.values()) {
            AppCompatRadioButton button = new AppCompatRadioButton(this);
            // Generated ids let RadioGroup.check and getCheckedRadioButtonId work on these buttons
            // made in code. The tag keeps the PaperType for lookups.
            button.setId(View.generateViewId());
            button.setText(type.toString());
            button.setTag(type);
            rgPaperType.addView(button);
        }

        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new LivePublishAdapter(LIVE_PUBLISH_TYPE.PIC, new LivePublishViewHolder.LivePublishClickedListener() {
            @Override
            public void onTakePicture() {
                // Asks the picker for the remaining slots: if getMaxSize() returned 9 and
                // getItemCount() 4, it allows 9 + 1 - 4 = 6 more pictures.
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

        // Runs after the radio buttons exist, because it looks one up by tag. The Intent copy
        // shows first, and an edit fetch draws over it.
        updatePaperView(paperInfo);
        if (getIntent().getBooleanExtra(KEY_EDIT, false)) {
            getPaperData();
        }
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

    @Event({R.id.btnBack, R.id.btnPublish, R.id.btnSendEmail})
    private void onClick(View view) {
        // Clicks that UIUtils.isFastClick reports as fast are dropped before any action runs.
        if (UIUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnPublish:
                savePaperContent();
                break;
            case R.id.btnSendEmail:
                sendEmailByMould();
                break;
        }
    }

    private void getPaperData() {
        showWaiteDialog();
        PaperLogic.getPaperData(String.valueOf(paperInfo.paperId), new ObjectResultCallback<PaperInfo>(PaperInfo.class) {
            @Override
            public void onObjectSuccess(Result<PaperInfo> result) {
                hiddentWaiteDialog();
                // The update needs both a success flag and non-null data. Otherwise the server's
                // errorDesc is shown and the Intent data stays on screen.
                if (result.isSuccess() && result.data != null) {
                    // Replacing paperInfo here is what makes the later save send the server's
                    // content files.
                    paperInfo = result.data;
                    updatePaperView(paperInfo);
                } else {
                    showToast(result.errorDesc);
                }
            }
        });
    }

    /**
     * 稿件内容中的标题和作者优先，没有内容时用稿件上的
     */
    private void updatePaperView(PaperInfo info) {
        // findViewWithTag matches the PaperType with equals against each button's tag, and check
        // then selects that button by id.
        rgPaperType.check(rgPaperType.findViewWithTag(info.getPaperType()).getId());
        PaperInfo.Content content = info.content;
        // When content is present, its title and author are used even if they are empty.
        tvTitle.setText(content != null ? content.title : info.title);
        tvAuthor.setText(content != null ? content.author : info.author);
    }

    private void savePaperContent() {
        // The title is checked before the author. Each empty field shows its own hint as the toast
        // and stops the save.
        String title = tvTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showToast(tvTitle.getHint());
            return;
        }
        String author = tvAuthor.getText().toString();
        if (TextUtils.isEmpty(author)) {
            showToast(tvAuthor.getHint());
            return;
        }
        // The checked button's tag is the PaperType set when the buttons were built.
        PaperType paperType = (PaperType) rgPaperType.findViewById(rgPaperType.getCheckedRadioButtonId()).getTag();
        // 已上传的稿件文件原样带回
        PaperInfo.Content content = paperInfo.content != null ? paperInfo.content : new PaperInfo.Content();
        LogUtil.i("添加投稿：3、保存稿件内容");
        showWaiteDialog();
        // The file names and files come from the existing content, or are whatever a new empty
        // Content holds. The pictures are all the items in picAdapter.
        PaperLogic.savePaperContent(String.valueOf(paperInfo.paperId), paperType, title, author,
                content.fileName, content.file, content.fileImgName, content.fileImg, picAdapter.getAllDatas(),
                new ObjectResultCallback<Void>(Void.class) {
                    @Override
                    public void onObjectSuccess(Result<Void> result) {
                        hiddentWaiteDialog();
                        // Only a successful save closes the screen. On failure the form stays open
                        // for another try.
                        if (result.isSuccess()) {
                            showToast("稿件保存成功");
                            finish();
                        } else {
                            showToast(result.errorDesc);
                        }
                    }
                });
    }

    private void sendEmailByMould() {
        // Sent without the wait dialog; only a toast reports the outcome.
        PaperLogic.sendEmailByMould(String.valueOf(paperInfo.paperId), new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                if (result.isSuccess()) {
                    showToast("投稿模板的下载地址已发送至您的邮箱，请查收");
                } else {
                    showToast(result.errorDesc);
                }
            }
        });
    }

    private void takePicture(int count) {
        Widget widget = Widget.newDarkBuilder(this)
                .statusBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .toolBarColor(getResources().getColor(R.color.colorPrimary))
                .navigationBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .title("选择照片/拍照")
                .build();

        // Multiple choice is capped at count and the camera is allowed. Chosen files are appended
        // and the whole grid is redrawn; a cancel only shows a toast.
        Album.image(this)
                .multipleChoice()
                .selectCount(count)
                .widget(widget)
                .camera(true)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        picAdapter.addAll(result);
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
