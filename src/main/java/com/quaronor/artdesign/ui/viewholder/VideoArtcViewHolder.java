/*
 * Shows an article as a title, a read count and an inline video player that is started on each
 * bind. The constructor applies the mini-player configuration and registers this holder for the
 * player's prepared, error and first-frame callbacks, which only write debug logs. It also hands
 * the player view to the host activity when that is a MainActivity or SearchActivity. update
 * stores the data and passes the title, video path and cover to AliplayUtils.play.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.SearchActivity;
import com.quaronor.artdesign.utils.AliplayUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频
 */
@ContentView(R.layout.item_art_video)
public class VideoArtcViewHolder extends ArtcViewHolder implements IAliyunVodPlayer.OnPreparedListener, IAliyunVodPlayer.OnErrorListener, IAliyunVodPlayer.OnFirstFrameStartListener{

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.video_view)
    AliyunVodPlayerView mAliyunVodPlayerView;
    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc;

    public VideoArtcViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
        itemView.setOnClickListener(this);
        AliplayUtils.setupMiniViewPlayConfig(mAliyunVodPlayerView);
        mAliyunVodPlayerView.setOnPreparedListener(this);
        mAliyunVodPlayerView.setOnErrorListener(this);
        mAliyunVodPlayerView.setOnFirstFrameStartListener(this);

        // The player view is handed over only when the context is one of these two activities; any
        // other host does not receive it.
        if (itemView.getContext() instanceof MainActivity) {
            ((MainActivity) itemView.getContext()).addAlyunPlayView(mAliyunVodPlayerView);
        }else if (itemView.getContext() instanceof SearchActivity) {
            ((SearchActivity) itemView.getContext()).addAlyunPlayView(mAliyunVodPlayerView);
        }
    }

    @Override
    public void update(ArticleList.ArticleListData data){
        this.data = data;
        String title = data.title;
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else {
            tvTitle.setText("作者大大太忙了，所以没有写标题！");
        }

        // Only the click count is used by %1$s; the second argument is not shown.
        tvDesc.setText(String.format("阅读 %1$s", data.click, data.zanNum));

        // Runs on every bind, so a recycled holder passes its existing player the newly bound
        // article's title, video path and cover.
        AliplayUtils.play(mAliyunVodPlayerView, data.title, data.videoPath, data.cover);


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPrepared() {
        LogUtil.d("视频播放准备完毕");
    }

    @Override
    public void onError(int errorCode, int errorEvent, String errorMsg) {
        LogUtil.d(String.format("视频播放失败 errorCode:%1$s, errorEvent:%2$s, errorMsg:%3$s.", errorCode, errorEvent, errorMsg));
    }

    @Override
    public void onFirstFrameStart() {
        LogUtil.d("首帧准备成功");
    }
}
