/*
 * Shows one VideoInfo from the Intent: the header text, the Aliyun player, the like and favorite
 * state, the first comment page and a share board. Like and favorite are kept in isZan and
 * isCollect, which change only after the server reports success, and the icons are redrawn from
 * those flags. Comments open CommentFragment in llComment, and refreshComment reloads the list.
 * Share info is fetched once and cached in shareInfo.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.CommentLogic;
import com.quaronor.artdesign.http.apilogic.VideoLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.CommentList;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.ui.adapter.CommentAdapter;
import com.quaronor.artdesign.ui.fragments.CommentFragment;
import com.quaronor.artdesign.utils.PhpTypeUtils;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频详情：播放、点赞、收藏、分享和评论
 */
@ContentView(R.layout.activity_video_detail)
public class VideoDetailActivity extends BaseActivity {
    /**
     * viewVideo writes this extra, and onCreate reads it back with getParcelableExtra.
     */
    public static final String KEY_VIDEO_INFO = "videoInfo";
    private static final String UM_TAG = "视频详情";

    VideoInfo videoInfo;
    ShareInfo shareInfo;

    /**
     * Local copies of the server state. They are flipped only in the success callbacks and decide
     * which request the next tap sends.
     */
    private boolean isZan;
    private boolean isCollect;

    private CommentAdapter commentAdapter;

    @ViewInject(R.id.video_view)
    AliyunVodPlayerView playerView;

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @ViewInject(R.id.tvAuthorName)
    AppCompatTextView tvAuthorName;

    @ViewInject(R.id.tvAuthorTime)
    AppCompatTextView tvAuthorTime;

    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;

    @ViewInject(R.id.tvLike)
    AppCompatTextView tvLike;

    @ViewInject(R.id.ivDianZan)
    AppCompatImageView ivDianZan;

    @ViewInject(R.id.btnFavorite)
    AppCompatImageView btnFavorite;

    public static void viewVideo(@NonNull Context context, @NonNull VideoInfo videoInfo) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(KEY_VIDEO_INFO, videoInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoInfo = getIntent().getParcelableExtra(KEY_VIDEO_INFO);
        // Checked before inject, so after a bad start every view field stays null. onDestroy still
        // runs after finish, which is why the playerView null checks below are needed.
        if (videoInfo == null) {
            LogUtil.d("视频信息为空，退出activity.");
            showToast("视频信息无效");
            finish();
            return;
        }
        x.view().inject(this);

        tvTitle.setText(videoInfo.title);
        // An empty author or time falls back to fixed placeholder text instead of a blank.
        String authorName = !TextUtil.isEmpty(videoInfo.author) ? videoInfo.author : "佚名";
        tvAuthorName.setText(String.format("作者：%1$s", authorName));
        String timeDesc = !TextUtil.isEmpty(videoInfo.publishTimeDesc) ? videoInfo.publishTimeDesc : "年代久远";
        tvAuthorTime.setText(String.format("发布时间：%1$s", timeDesc));

        // Auto-play is turned on before the source is set, and the title and cover are passed
        // along with the url.
        playerView.setAutoPlay(true);
        playerView.setSource(videoInfo.title, videoInfo.playUrl, videoInfo.cover);

        // like and zanNum go through PhpTypeUtils before use. The count is drawn through
        // updateDianzanShu, which clamps and caps it.
        isZan = PhpTypeUtils.castInt2Boolean(videoInfo.like);
        updateDianZanView();
        updateDianzanShu(PhpTypeUtils.castString2Int(videoInfo.zanNum));
        isCollect = videoInfo.isCollect();
        updateVideoCollect();

        recycler_view.setFocusableInTouchMode(false);
        // The list takes neither nested scroll events nor touch focus itself, so scrolling is left
        // to its parent.
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentAdapter = new CommentAdapter();
        recycler_view.setAdapter(commentAdapter);
        refreshComment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            // The player lifecycle follows the activity: it resumes here, stops in onStop and is
            // released in onDestroy.
            playerView.onResume();
        }
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    /**
     * 评论成功后由 CommentFragment 调用：把第一页重新载入空列表，新评论排在服务器给的位置
     */
    public void refreshComment() {
        // A fresh adapter drops every row shown before, and only page 1 is loaded back.
        commentAdapter = new CommentAdapter();
        recycler_view.setAdapter(commentAdapter);
        CommentLogic.getVideoCommentList(videoInfo.vid, 1, new ObjectResultCallback<CommentList>(CommentList.class) {
            @Override
            public void onObjectSuccess(Result<CommentList> result) {
                // A failed or empty answer leaves the list empty.
                if (result.isSuccess() && result.data != null && result.data.list != null) {
                    commentAdapter.addAll(result.data.list);
                }
            }
        });
    }

    /**
     * 回复评论：由 CommentAdapter 调用，回复即对同一个视频的评论
     */
    public void comment(CommentList.CommentData commentData) {
        // Uses the same llComment container as a new comment, so opening one replaces any
        // CommentFragment already there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.llComment, CommentFragment.newInstance(commentData))
                .commit();
    }

    @Event({R.id.btnBack, R.id.btnComment, R.id.btnFoward, R.id.btnFavorite, R.id.btnLike})
    private void onClick(View view) {
        // Clicks that UIUtils.isFastClick reports as fast are dropped before any action runs.
        if (UIUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnComment:
                // When the user is logged out, checkLogin opens the login screen and returns
                // false, so the action is skipped. Sharing needs no login.
                if (UserContextBusiness.checkLogin(this)) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.llComment, CommentFragment.newInstance(videoInfo))
                            .commit();
                }
                break;
            case R.id.btnLike:
                if (UserContextBusiness.checkLogin(this)) {
                    // Asks for the opposite of the current state, so one button both likes and
                    // unlikes.
                    likeVideo(!isZan);
                }
                break;
            case R.id.btnFavorite:
                if (UserContextBusiness.checkLogin(this)) {
                    collectVideo(!isCollect);
                }
                break;
            case R.id.btnFoward:
                shareVideo();
                break;
        }
    }

    /**
     * 点赞数随每次成功的点赞或取消加减一，与文章详情相同
     */
    private void likeVideo(final boolean like) {
        VideoLogic.setLike(videoInfo.vid, like, new ObjectResultCallback<Boolean>(Boolean.class) {
            @Override
            public void onObjectSuccess(Result<Boolean> result) {
                if (result.isSuccess()) {
                    isZan = like;
                    updateDianZanView();
                    // The count is adjusted locally and written back to videoInfo, so the next
                    // toggle starts from it: zanNum 12 becomes 13 on a like and 12 again on an
                    // unlike.
                    int likeSum = PhpTypeUtils.castString2Int(videoInfo.zanNum) + (like ? 1 : -1);
                    videoInfo.zanNum = String.valueOf(likeSum);
                    updateDianzanShu(likeSum);
                    // The prefix is empty for a like and 取消 for an unlike, which gives the two
                    // toast texts.
                    showToast(String.format("%1$s点赞成功", like ? "" : "取消"));
                } else {
                    // On failure the flag and the count stay as they were.
                    showToast(result.errorDesc);
                }
            }
        });
    }

    private void collectVideo(final boolean collect) {
        // Favorite toggles the same way as like, but a failure shows a fixed failure text rather
        // than the server's errorDesc.
        VideoLogic.setCollect(videoInfo.vid, collect, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                if (result.isSuccess()) {
                    showToast(String.format("%1$s收藏视频成功", collect ? "" : "取消"));
                    // The flag changes only on success, so a failed request keeps the old icon.
                    isCollect = collect;
                    updateVideoCollect();
                } else {
                    showToast(String.format("%1$s收藏视频失败", collect ? "" : "取消"));
                }
            }
        });
    }

    private void updateDianZanView() {
        ivDianZan.setImageResource(isZan ? R.mipmap.ic_article_wzdz_dz : R.mipmap.ic_article_wzdz_wdz);
    }

    private void updateDianzanShu(int likeSum) {
        // Negative counts show as 0, and 10000 or more shows the fixed 10000+ text; 9999 still
        // prints its number.
        if (likeSum <= 0)
            likeSum = 0;
        if (likeSum >= 10000) {
            tvLike.setText("点赞(10000+)");
        } else {
            tvLike.setText(String.format("点赞（%1$s）", likeSum));
        }
    }

    private void updateVideoCollect() {
        // Both icons are drawn from the flags alone, never directly from a server answer.
        btnFavorite.setImageResource(isCollect ? R.mipmap.ic_article_ysc : R.mipmap.ic_article_wsc);
    }

    /**
     * 先获取分享信息，缓存后再打开分享面板
     */
    private void shareVideo() {
        // The first tap fetches and caches shareInfo, then calls this method again, which now
        // opens the board. A failed fetch opens nothing.
        if (shareInfo == null) {
            VideoLogic.getShareInfo(videoInfo.vid, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {
                @Override
                public void onObjectSuccess(Result<ShareInfo> result) {
                    if (result.isSuccess() && result.data != null) {
                        shareInfo = result.data;
                        shareVideo();
                    }
                }
            });
            return;
        }
        // The board colors come from resources, and the page indicator is hidden.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorColor(getResources().getColor(R.color.shareboard_indicatorColor));
        config.setShareboardBackgroundColor(getResources().getColor(R.color.shareboard_backgroundColor));
        config.setMenuItemBackgroundColor(getResources().getColor(R.color.shareboard_menuItem_backgroundColor));
        config.setIndicatorVisibility(false);

        // The shared item is a web link built entirely from the cached shareInfo.
        UMWeb web = new UMWeb(shareInfo.shareUrl);
        web.setTitle(shareInfo.shareTitle);
        web.setThumb(new UMImage(this, shareInfo.shareImg));
        web.setDescription(shareInfo.shareDesc);

        final ShareAction shareAction = new ShareAction(this);
        // Only QQ, WeChat and WeChat Moments are offered.
        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // A finished share closes the board; errors and cancels only show a toast.
                        shareAction.close();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToast("您已取消分享");
                    }
                }).open(config);
    }
}
