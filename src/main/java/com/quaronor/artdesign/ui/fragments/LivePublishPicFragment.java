/*
 * Form for publishing a picture post to a live room: a title, a content text and picked pictures
 * shown in a three-column grid. The hosting LivePublishActivity picks the pictures through
 * takePicture, hands them back through taskPicture and triggers onPublish through its
 * LivePublishListener. onPublish checks each field in turn and sends them with the room id through
 * LiveLogic. The LiveInfo arrives through newInstance's arguments, and picked pictures are kept
 * across recreation in the saved state.
 */
package com.quaronor.artdesign.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.config.LIVE_PUBLISH_TYPE;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.LiveLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.ui.activitys.LivePublishActivity;
import com.quaronor.artdesign.ui.adapter.LivePublishAdapter;
import com.quaronor.artdesign.ui.viewholder.LivePublishViewHolder;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_live_publish_pic)
public class LivePublishPicFragment extends BaseFragment implements LivePublishActivity.LivePublishListener {
    /**
     * Argument key under which newInstance stores the LiveInfo that onCreate reads back.
     */
    private static final String KEYV_LIVE_INFO = "liveInfo";
    private static final String KEY_PICKED = "picked";
    @ViewInject(R.id.tvTitle)
    AppCompatEditText tvTitle;
    @ViewInject(R.id.tvContent)
    AppCompatEditText tvContent;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    LivePublishAdapter picAdapter;

    LiveInfo liveInfo;
    /**
     * Create the fragment through this method: the LiveInfo travels in the arguments, which
     * Android keeps with the fragment across recreation, and onPublish does nothing without it.
     */
    public static LivePublishPicFragment newInstance(LiveInfo liveInfo) {

        LivePublishPicFragment fragment = new LivePublishPicFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEYV_LIVE_INFO, liveInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveInfo = getArguments().getParcelable(KEYV_LIVE_INFO);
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
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // The listener casts getContext() to LivePublishActivity, so this fragment must be hosted
        // by that activity; of its callbacks, only picture taking does anything here.
        picAdapter = new LivePublishAdapter(LIVE_PUBLISH_TYPE.PIC, new LivePublishViewHolder.LivePublishClickedListener() {
            // Asks the activity for as many pictures as are left: max size + 1 - item count, for
            // example a max of 9 with 4 items asks for 6.
            @Override
            public void onTakePicture() {
                ((LivePublishActivity)getContext()).takePicture( picAdapter.getMaxSize() + 1 - picAdapter.getItemCount());
            }

            @Override
            public void onTakeVideo() {

            }

            @Override
            public void onPictureClick(AlbumFile albumFile) {

            }
        });
        // After recreation the pictures picked before come back from the saved state.
        if (savedInstanceState != null) {
            picAdapter.addAll(savedInstanceState.<AlbumFile>getParcelableArrayList(KEY_PICKED));
        }
        recyclerview.setAdapter(picAdapter);
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every picked picture under KEY_PICKED so that onViewCreated can add them back
        // after recreation.
        outState.putParcelableArrayList(KEY_PICKED, picAdapter.getAllDatas());
    }

    @Override
    public void onPublish() {
        LogUtil.d("发布图文直播");
        // Without a LiveInfo there is no room id, so publishing silently does nothing.
        if (liveInfo != null) {
            String title = tvTitle.getText().toString();
            // Each empty field stops the publish and shows that field's hint as the toast,
            // checking the title first and then the content.
            if (TextUtil.isEmpty(title)){
                showToast(tvTitle.getHint());
                return;
            }

            String content = tvContent.getText().toString();
            if (TextUtil.isEmpty(content)){
                showToast(tvContent.getHint());
                return;
            }

            ArrayList<AlbumFile> picList = picAdapter.getAllDatas();
            // At least one picture is required before anything is sent.
            if (picList.size() == 0) {
                showToast("请选择图片");
            } else {
                // The wait dialog is hidden in the success callback before the result is checked;
                // a failed result shows the server's errorDesc and keeps the form open.
                showWaiteDialog();
                LiveLogic.publishPic(liveInfo.roomId, title, content, picList, new ObjectResultCallback<Void>(Void.class) {
                    @Override
                    public void onObjectSuccess(Result<Void> result) {
                        hiddentWaiteDialog();
                        if (result.isSuccess()) {
                            showToast("发布成功");
                            // The activity may already be gone when the reply arrives, so it is
                            // only finished if it still exists.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            showToast(result.errorDesc);
                        }
                    }
                });
            }
        }
    }

    /**
     * The hosting activity calls this with the pictures the user picked, and they are added to the
     * adapter; a null or empty result only shows a toast.
     */
    public void taskPicture(ArrayList<AlbumFile> result) {
        if (result != null && result.size() > 0) {
            picAdapter.addAll(result);
            picAdapter.notifyDataSetChanged();
        }else{
            showToast("未选择任何照片");
        }
    }
}
