/*
 * Shows one live room: a 16:9 cover header with title and view count, a pull-to-refresh paged list
 * of the room's posts, and a bottom publishing bar shown only when opened through adminLive on a
 * room whose isLiveAllow() holds. onCreate draws the room from the intent extra at once, then
 * replaces it with the server copy. While resumed, the handler polls every 30 seconds for posts
 * newer than lastBean and briefly shows a tip; onPause cancels every pending handler message. Row
 * callbacks pass likes, comments, bans and deletions through a login check to LiveLogic calls
 * whose replies update the adapter. Share info is fetched once per room id and cached.
 */
package com.quaronor.artdesign.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.LiveLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.CommentList;
import com.quaronor.artdesign.http.model.response.LiveConentList;
import com.quaronor.artdesign.http.model.response.LiveContentNewsInfo;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.LiveDetailAdapter;
import com.quaronor.artdesign.ui.dialogfragment.ForbiddenWordAppealDialogFragment;
import com.quaronor.artdesign.ui.dialogfragment.ForbiddenWordConfirmDialogFragment;
import com.quaronor.artdesign.ui.fragments.CommentFragment;
import com.quaronor.artdesign.ui.viewholder.LiveDetailViewHodler;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播
 * 页面
 */
@ContentView(R.layout.activity_live_detail)
public class LiveDetailActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Page name given to both onPageStart and onPageEnd, so the two analytics calls pair up on the
     * same value.
     */
    private static final String UM_TAG = "直播详情";

    /**
     * Intent extra keys, written by viewLive and adminLive and read back in onCreate.
     */
    private static final String KEY_LIVE_CONTENT = "liveContent";
    private static final String KEY_LIVE_ADMIN = "liveAdmin";


    /**
     * Room being shown: set from the intent in onCreate, then replaced by the server reply;
     * clicks, requests and deletions all read this field.
     */
    private LiveInfo liveInfo = null;
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle = null;
    @ViewInject(R.id.tvDesc)
    AppCompatTextView tvDesc = null;
    @ViewInject(R.id.plLiveContent)
    PullLoadMoreRecyclerView plLiveContent;
    /**
     * 直播室内容
     */
    LiveDetailAdapter liveDetailAdapter;

    /**
     * 底部工具栏
     */
    @ViewInject(R.id.llBottom)
    LinearLayout llBottom;


    @ViewInject(R.id.tvLiveContentNewsTips)
    AppCompatTextView tvLiveContentNewsTips = null;
    /**
     * 刷新页码
     */
    private int pageIndex = 1;
    /**
     * 是否是管理员界面进入
     */
    private boolean isAdmin = false;

    /**
     * 更新位置
     */
    LiveConentList.LastBean lastBean;

    /**
     * Message codes for the handler: 1 polls for new posts, 2 shows the update tip, 3 hides it.
     */
    private final int MSG_REFRESH_LIVE_CONTENT = 1;
    private final int MSG_LIVE_CONTENT_TIPS_SHOW = 2;
    private final int MSG_LIVE_CONTENT_TIPS_HIDDEN = 3;

    /**
     * 处理消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIVE_CONTENT_TIPS_SHOW:
                    // Dropping any pending hide first makes a new tip restart the one-second timer
                    // instead of being hidden early by an older one.
                    removeMessages(MSG_LIVE_CONTENT_TIPS_HIDDEN);
                    LiveContentNewsInfo liveContentNewsInfo = (LiveContentNewsInfo) msg.obj;
                    if (liveContentNewsInfo != null) {
                        tvLiveContentNewsTips.setVisibility(View.VISIBLE);
                        tvLiveContentNewsTips.setText(String.format("发现有%1$s条直播内容更新，请下拉刷新查看", liveContentNewsInfo.newCount));
                        // For example, newCount 3 shows the tip with 3 in it, and a hide message
                        // follows 1000 ms later.
                        sendEmptyMessageDelayed(MSG_LIVE_CONTENT_TIPS_HIDDEN, TimeUnit.SECONDS.toMillis(1));

                    }

                    break;
                case MSG_REFRESH_LIVE_CONTENT:
                    // Each poll schedules the next one 30 000 ms later without waiting for the
                    // reply, so the chain runs until onPause removes it.
                    refreshLiveContent();
                    sendEmptyMessageDelayed(MSG_REFRESH_LIVE_CONTENT, TimeUnit.SECONDS.toMillis(30));
                    break;
                case MSG_LIVE_CONTENT_TIPS_HIDDEN:
                    // Falls through to default, which only breaks, so this case just hides the
                    // tip.
                    tvLiveContentNewsTips.setVisibility(View.GONE);
                default:
                    break;
            }
        }
    };
    /**
     * 列表点击回调
     */
    private LiveDetailViewHodler.LiveItemClickListener listener = new LiveDetailViewHodler.LiveItemClickListener() {
        @Override
        public void comment(LiveConentList.LiveContentBean item) {
            if (UserContextBusiness.checkLogin(LiveDetailActivity.this)) {
                LiveDetailActivity.this.comment(item);
            }
        }

        @Override
        public void like(LiveConentList.LiveContentBean item) {
            if (UserContextBusiness.checkLogin(LiveDetailActivity.this)) {
                likeLiveContent(item);
            }

        }

        @Override
        public void banUser(CommentList.CommentData item) {
            if (UserContextBusiness.checkLogin(LiveDetailActivity.this)) {
                LiveDetailActivity.this.banUser(item);
            }
        }

        @Override
        public void viewPicture(String url, List<String> images) {
            LiveDetailActivity.this.viewPicture(url, images);
        }

        @Override
        public void deleteLiveContent(LiveConentList.LiveContentBean contentBean) {
            if (UserContextBusiness.checkLogin(LiveDetailActivity.this)) {
                // Passes the field, so deletion uses the latest server copy of the room when it
                // has arrived.
                LiveDetailActivity.this.deleteLiveContent(liveInfo, contentBean);

            }
        }
    };
    /**
     * Fragment tags, used to find a dialog that is already showing so a second tap does not open
     * another.
     */
    private final String KEY_FORBIDDEN_WORD_CONFIRM = "forbiddenWordConfirm";
    private final String KEY_FORBIDDEN_WORD_APPEAL = "forbiddenWordAppeal";

    /**
     * 进入查看
     */
    public static void viewLive(@NonNull Context context, @NonNull LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra(KEY_LIVE_CONTENT, liveInfo);
        context.startActivity(intent);

    }

    /**
     * 进入管理员页面
     */
    public static void adminLive(@NonNull Context context, @NonNull LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra(KEY_LIVE_CONTENT, liveInfo);
        intent.putExtra(KEY_LIVE_ADMIN, true);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra the else branch shows a toast and finishes, so every later method can
        // rely on liveInfo being non-null.
        final LiveInfo item = getIntent().getParcelableExtra(KEY_LIVE_CONTENT);
        isAdmin = getIntent().getBooleanExtra(KEY_LIVE_ADMIN, false);
        if (item != null) {
            this.liveInfo = item;
            // Injection must run before initView and updateView, because both use the injected
            // views.
            x.view().inject(this);
            initView();
            updateView(this.liveInfo);

            // Uses the room id from the intent copy; a reply with a room replaces the field and
            // redraws the header.
            LiveLogic.getLiveRoomData(item.roomId, new ObjectResultCallback<LiveInfo>(LiveInfo.class) {
                @Override
                public void onObjectSuccess(final Result<LiveInfo> res) {
                    LiveDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {//更新最新的直播数据
                            // Replaces the intent's copy with the server copy. Later clicks, such
                            // as share and publish, read this field, so they see the newest data.
                            // With no room in the reply, the intent's copy stays.
                            if (res.data != null) {
                                liveInfo = res.data;
                                updateView(liveInfo);
                            }
                        }
                    });

                }


            });

        } else {
            LogUtil.d("直播内容为空，退出activity.");
            showToast("内容已删除");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(LiveDetailActivity.this);
        MobclickAgent.onPageStart(UM_TAG);
        // Starts the poll at once; onPause removes the pending poll, so each resume starts one
        // fresh chain.
        handler.sendEmptyMessage(MSG_REFRESH_LIVE_CONTENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(LiveDetailActivity.this);
        MobclickAgent.onPageEnd(UM_TAG);
        // Stopping the poll and the tip messages keeps them from running while the page is not in
        // front.
        handler.removeMessages(MSG_REFRESH_LIVE_CONTENT);
        handler.removeMessages(MSG_LIVE_CONTENT_TIPS_SHOW);
        handler.removeMessages(MSG_LIVE_CONTENT_TIPS_HIDDEN);

    }

    /**
     * Binds the listed view ids to onClick through the xUtils injection done in onCreate.
     */
    @Event(value = {
            R.id.btnBack,
            R.id.btnFoward,
            2131230836,
            R.id.btnMore,
            2131230840,
            R.id.publishPic,
            R.id.publishVideo
    })
    private void onClick(View view) {
        // 防止重复点击
        if (UIUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.btnBack://返回
                finish();
                break;
            // Forward and more both open the share board.
            case R.id.btnFoward:
            case R.id.btnMore://分享
                shareLive(liveInfo);
                break;
            case R.id.publishPic://发布图文
                // Both publish routes receive the current liveInfo field, so they use the server
                // copy once it has arrived.
                UIRouter.liverPublishPic(this, liveInfo);
                break;
            case R.id.publishVideo://发布视频
                UIRouter.liverPublishVideo(this, liveInfo);
                break;
        }

    }

    /**
     * 初始化
     */
    private void initView() {
        // The cover's parent layout params are changed in place to full screen width and 9/16 of
        // that height; for a 1080 px width, 1080 * 9 / 16 = 607 by integer division.
        int screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
        //封面区域宽度与屏幕一致，按16:9显示
        ViewGroup.LayoutParams params = ((View) ivImg.getParent()).getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth * 9 / 16;


        plLiveContent.setFocusableInTouchMode(false);
        plLiveContent.setLinearLayout();
        // The adapter receives the room as it is at this point, which is the intent copy; later
        // updateView calls do not rebuild it.
        liveDetailAdapter = new LiveDetailAdapter(liveInfo, isAdmin, listener);
        plLiveContent.setAdapter(liveDetailAdapter);
        // The bar is shown only when isAdmin is true, and the check below hides it again when
        // isLiveAllow() is false.
        llBottom.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        //直播关闭时，不显示底部工具栏
        if (!liveInfo.isLiveAllow()) {
            llBottom.setVisibility(View.GONE);
        }
        // The listener is registered here, before updateView calls plLiveContent.refresh().
        plLiveContent.setOnPullLoadMoreListener(this);

    }

    /**
     * 更新视图
     */
    final void updateView(LiveInfo item) {
        String title = item.title;
        if (TextUtil.isEmpty(title)) {
            tvTitle.setText("无题");
        } else {
            tvTitle.setText(title);
        }
        // The view count fills the description line; an empty value clears it.
        String desc = item.viewCount;
        if (TextUtil.isEmpty(desc)) {
            tvDesc.setText("");
        } else {
            tvDesc.setText(desc);
        }
        String cover = item.cover;
        // With no cover the image view is left unchanged, so on the second call the earlier cover
        // stays.
        if (!TextUtil.isEmpty(cover)) {
            Glide
                    .with(this)
                    .load(cover)
                    .into(ivImg);
        }
        plLiveContent.refresh();

    }

    /**
     * 评论直播内容
     */
    public void comment(LiveConentList.LiveContentBean liveContentBean) {
        LogUtil.i("评论直播内容" + (liveContentBean != null ? liveContentBean.contentId : null));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final CommentFragment commentFragment = liveContentBean != null ? CommentFragment.newInstance(liveContentBean) : null;
        if (commentFragment != null) {
            transaction.replace(R.id.llLiveComment, commentFragment).commit();

        }

    }

    /**
     * Shows the appeal dialog unless one with the same tag already exists; its positive button
     * swaps the comment area to the appeal form.
     */
    public void onBanComment() {
        if (getSupportFragmentManager().findFragmentByTag(KEY_FORBIDDEN_WORD_APPEAL) == null) {
            ForbiddenWordAppealDialogFragment.newInstance(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        LiveCommentShengsu();
                    }
                }
            }).show(getSupportFragmentManager(), KEY_FORBIDDEN_WORD_APPEAL);
        }
    }

    /**
     * 直播禁言申诉
     */
    private void LiveCommentShengsu() {
        LogUtil.i("直播禁言申诉");

        // Uses the same llLiveComment container as comment, so the appeal form replaces any open
        // comment fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.llLiveComment, CommentFragment.shensuBanLiveContent()).commit();
    }

    /**
     * The adapter returns the row position of the matching post, or -1 when none matches; only a
     * found row is redrawn.
     */
    public void updateLiveContent(LiveConentList.LiveContentBean item) {
        int update = liveDetailAdapter.updateLiveContent(item);
        if (update != -1) {
            liveDetailAdapter.notifyItemChanged(update);
        }
    }

    /**
     * 禁言
     */
    public void banUser(final CommentList.CommentData commentData) {
        if (getSupportFragmentManager().findFragmentByTag(KEY_FORBIDDEN_WORD_CONFIRM) == null) {
            ForbiddenWordConfirmDialogFragment.newInstance(
                    commentData
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {//点击确定禁言
                                if (commentData != null) {
                                    LiveLogic.banUser(commentData.uid, new ObjectResultCallback<Void>(Void.class) {
                                        @Override
                                        public void onObjectSuccess(Result<Void> res) {
                                            // The toast reports success or failure from
                                            // res.isSuccess().
                                            showToast(String.format("禁言%1$s", res.isSuccess() ? "成功" : "失败"));

                                        }
                                    });

                                } else {
                                    LogUtil.i("直播内容为空，页面异常……");
                                }
                            }
                        }
                    })
                    .show(getSupportFragmentManager(), KEY_FORBIDDEN_WORD_CONFIRM);
        }

    }

    /**
     * 点赞直播内容
     */
    public void likeLiveContent(final LiveConentList.LiveContentBean liveContentBean) {
        if (liveContentBean != null) {
            LiveLogic.likeLiveContent(liveContentBean, !liveContentBean.isLike(), new ObjectResultCallback<Void>(Void.class) {
                @Override
                public void onObjectSuccess(Result<Void> result) {
                    if (result.isSuccess()) {
                        // isLike() still holds the value from before the request here, so it picks
                        // the direction that matches what was sent.
                        if (!liveContentBean.isLike()) {
                            liveContentBean.setLike(true);
                            liveContentBean.addLikeListDesc(UserContext.getUsername());
                        } else {
                            liveContentBean.setLike(false);
                            liveContentBean.removeLikeListDesc(UserContext.getUsername());

                        }
                        updateLiveContent(liveContentBean);

                    }

                }
            });

        } else {
            LogUtil.i("直播内容为空，页面异常……");
        }

    }


    /**
     * 分享
     */
    final void shareLive(@NonNull final LiveInfo item) {
        ShareInfo shareInfo = shareInfoHashMap.get(item.roomId);
        if (shareInfo == null) {
            LiveLogic.getShareInfo(item.roomId, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {
                @Override
                public void onObjectSuccess(final Result<ShareInfo> res) {
                    LiveDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {//缓存分享数据后再分享
                            if (res.data != null) {
                                shareInfoHashMap.put(item.roomId, res.data);
                                shareLive(item);
                            }
                        }
                    });

                }


            });
        } else {
            // 设置分享面板的相关配置
            ShareBoardConfig config = new ShareBoardConfig();
            // Share board colours come from resources, and the page indicator is hidden.
            config.setIndicatorColor(this.getResources().getColor(R.color.shareboard_indicatorColor));
            config.setShareboardBackgroundColor(this.getResources().getColor(R.color.shareboard_backgroundColor));
            config.setMenuItemBackgroundColor(this.getResources().getColor(R.color.shareboard_menuItem_backgroundColor));
            config.setIndicatorVisibility(false);

            // 分享内容
            UMImage image = new UMImage(LiveDetailActivity.this, shareInfo.shareImg);
            UMWeb web = new UMWeb(shareInfo.shareUrl);
            web.setTitle(shareInfo.shareTitle);
            web.setThumb(image);
            web.setDescription(shareInfo.shareDesc);
            final ShareAction shareAction = new ShareAction(this);
            // Only the three listed platforms appear on the board.
            shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            // Closes the board after a successful share.
                            shareAction.close();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            showToast("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            showToast("您已取消分享");
                        }
                    })
                    .open(config);

        }


    }

    /**
     * 分享数据
     */
    HashMap<String, ShareInfo> shareInfoHashMap = new HashMap<>();

    @Override
    public void onRefresh() {
        // A pull-down always restarts from page 1.
        pageIndex = 1;
        loadLiveContent(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: after page 1 this asks for page 2.
        loadLiveContent(++pageIndex);
    }


    /**
     * 查询直播内容
     */
    private void loadLiveContent(int page) {
        LogUtil.i(String.format("加载直播第%1$s页内容", page));
        // Uses the room id of the current liveInfo field.
        LiveLogic.getLiveContent(liveInfo.roomId, page, new ObjectResultCallback<LiveConentList>(LiveConentList.class) {
            @Override
            public void onObjectSuccess(final Result<LiveConentList> res) {
                LiveDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {//更新直播内容列表
                        // Decides from pageIndex at reply time whether this reply is a refresh.
                        boolean refresh = pageIndex == 1;
                        List<LiveConentList.LiveContentBean> lists = liveDetailAdapter.updateData(refresh, res.data);
                        // An empty page counts only when the request succeeded. An empty first
                        // page shows 暂无直播内容, and an empty later page, such as page 3, shows
                        // 没有更多直播内容哦.
                        boolean loadFailure = res.isSuccess() && (lists == null || lists.isEmpty());//是否是加载数据失败
                        if (loadFailure) {//加载数据失败
                            if (refresh) {
                                showToast("暂无直播内容");
                            } else {
                                showToast("没有更多直播内容哦");
                            }
                        }
                        if (refresh) {//刷新
                            if (lists != null && !lists.isEmpty()) {
                                // lastBean marks the newest content seen. It is taken only from a
                                // non-empty first page and is what the 30-second poll compares
                                // against; a failed request has no data and leaves it.
                                lastBean = res.data.last;
                            }
                            // Both the refresh spinner and the load-more state are cleared after a
                            // first-page reply; later pages clear only load-more.
                            plLiveContent.setRefreshing(false);
                            plLiveContent.setPullLoadMoreCompleted();


                        } else {//加载更多
                            plLiveContent.setPullLoadMoreCompleted();

                        }

                    }
                });

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                plLiveContent.setRefreshing(false);
                plLiveContent.setPullLoadMoreCompleted();

                LiveDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        plLiveContent.setRefreshing(false);
                        plLiveContent.setPullLoadMoreCompleted();
                    }
                });
            }


        });
    }

    /**
     * 刷新最新直播内容
     */
    private void refreshLiveContent() {

        LogUtil.i("刷新直播内容");
        LiveLogic.getEveryLiveContent(liveInfo, lastBean, new ObjectResultCallback<LiveContentNewsInfo>(LiveContentNewsInfo.class) {
            @Override
            public void onObjectSuccess(Result<LiveContentNewsInfo> res) {
                if (res.isSuccess() && res.data != null && res.data.newCount > 0) {
                    LiveContentNewsInfo liveContentNewsInfo = res.data;
                    handler.obtainMessage(MSG_LIVE_CONTENT_TIPS_SHOW, liveContentNewsInfo).sendToTarget();
                }
            }

        });
    }

    /**
     * 查看图片
     */
    private void viewPicture(String selectPath, List<String> list) {
        Widget widget = Widget.newDarkBuilder(this)
                .statusBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .toolBarColor(getResources().getColor(R.color.colorPrimary))
                .navigationBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .title("查看照片")
                .build();
        // A path not in the list falls back to the first image: for [a, b, c], tapping b starts at
        // 1, and an unknown path starts at 0.
        int position = list.indexOf(selectPath) > -1 ? list.indexOf(selectPath) : 0;
        Album.gallery(this)
                .widget(widget)
                .checkable(false)
                .checkedList(new ArrayList<>(list))
                .currentPosition(position)
                .start();
    }

    /**
     * 删除直播内容
     */
    private void deleteLiveContent(LiveInfo liveInfo, final LiveConentList.LiveContentBean contentBean) {
        LiveLogic.delLiveContent(liveInfo, contentBean, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> res) {
                if (res.isSuccess()) {//删除成功
                    showToast("删除成功");
                    liveDetailAdapter.deleteItem(contentBean);
                } else {//删除失败
                    showToast("删除失败");
                }
            }
        });

    }

    /**
     * Players registered by rows, held weakly so this set does not keep their views alive.
     * WeakReference does not override equals, so registering one player twice stores two entries.
     */
    private HashSet<WeakReference<AliyunVodPlayerView>> players = new HashSet<>();

    /**
     * Each call adds one entry; the set is only read in onDestroy.
     */
    public void addPlayView(AliyunVodPlayerView player) {
        players.add(new WeakReference<AliyunVodPlayerView>(player));

    }

    @Override
    protected void onDestroy() {
        // Each player still reachable is paused and then destroyed; entries whose player was
        // already collected are skipped.
        super.onDestroy();
        for (WeakReference<AliyunVodPlayerView> reference: players){
            AliyunVodPlayerView playerView = reference.get();
            if (playerView != null){
                playerView.pause();
                playerView.onDestroy();
            }
        }
    }
}
