/*
 * Shows one article passed in by intent: the header text, the article's web page in a WebView,
 * like, favourite and follow state, and a paged comment list. Actions start requests through the
 * ArticleLogic, ArticleOptLogic, CommentLogic and FollowLogic helpers. Likes, dislikes and comment
 * lists come back as EventBus messages handled on the main thread, while favourite, follow and
 * share info come back through callbacks. The flags isZan, isDisLike, isCollect and isFollow hold
 * the current state. Each toggle button sends the opposite of its flag, and the flag changes only
 * when a success result arrives. Share info is fetched once per article id and kept in a map.
 */
package com.quaronor.artdesign.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.apilogic.ArticleOptLogic;
import com.quaronor.artdesign.http.apilogic.CommentLogic;
import com.quaronor.artdesign.http.apilogic.FollowLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.ArticleContent;
import com.quaronor.artdesign.http.model.response.CommentList;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.http.msg.CommentListMsg;
import com.quaronor.artdesign.http.msg.DianZanMsg;
import com.quaronor.artdesign.http.msg.DisLikeMsg;
import com.quaronor.artdesign.http.msg.UnZanCommentMsg;
import com.quaronor.artdesign.http.msg.ZanCommentMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.CommentAdapter;
import com.quaronor.artdesign.ui.fragments.CommentFragment;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.PhpTypeUtils;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.HashMap;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_article_detail)
public class ArticleDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which viewArticle stores the parcelable ArticleContent that onCreate
     * reads back.
     */
    public static final String KEY_ARTICLE_CONTENT = "articleContent";
    /**
     * Page name given to the analytics page start and end calls in onResume and onPause.
     */
    private static final String UM_TAG = "文章详情";

    // var

    int pageIndex = 1;

    /**
     * Share info cached by article id; shareArticle fills an entry on first use so later shares of
     * the same article skip the request.
     */
    HashMap<String, ShareInfo> shareInfoHashMap = new HashMap<>();

    /**
     * Article shown by this screen, read from the intent in onCreate; its likeSum string is
     * rewritten each time a like toggle succeeds.
     */
    ArticleContent articleContent;

    /**
     * Follow, like and dislike state; each flag changes only after the server reports success.
     */
    private boolean isFollow;
    private boolean isZan;
    private boolean isDisLike;

    /**
     * onCommentListMsg appends to whichever adapter is current, and refreshComment swaps in a
     * fresh one.
     */
    private CommentAdapter commentAdapter;

    // views
    @ViewInject(R.id.web)
    WebView web;

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @ViewInject(R.id.tvAuthorName)
    AppCompatTextView tvAuthorName;

    @ViewInject(R.id.tvEditorName)
    AppCompatTextView tvEditorName;

    @ViewInject(R.id.tvAuthorTime)
    AppCompatTextView tvAuthorTime;

    @ViewInject(R.id.ivAuthorPic)
    AppCompatImageView ivAuthorPic;

    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;

    @ViewInject(R.id.btnLike)
    LinearLayout btnLike;

    @ViewInject(R.id.tvLike)
    AppCompatTextView tvLike;

    @ViewInject(R.id.ivDianZan)
    AppCompatImageView ivDianZan;

    @ViewInject(R.id.btnUnLike)
    LinearLayout btnUnLike;

    @ViewInject(R.id.btnFavorite)
    AppCompatImageView btnFavorite;

    /**
     * Favourite state, seeded from the article in onCreate and set again only after a successful
     * collect request.
     */
    private boolean isCollect;

    /**
     * Starts this screen for the given article. With FLAG_ACTIVITY_CLEAR_TOP, if an instance of
     * this activity is already in the task, the activities above it are cleared rather than a
     * second copy being stacked on top.
     */
    public static void viewArticle(@NonNull Context context, @NonNull ArticleContent articleContent) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(KEY_ARTICLE_CONTENT, articleContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            // A pushed article is opened from HandlerService, a Service with no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected only when the article is present. With no article, the else branch
        // finishes before any view is touched.
        articleContent = getIntent().getParcelableExtra(KEY_ARTICLE_CONTENT);
        if (articleContent != null) {
            x.view().inject(this);

            tvTitle.setText(articleContent.title);
            // A missing author, editor or publish time falls back to placeholder text, so each
            // header line always shows something.
            String authorName = !TextUtil.isEmpty(articleContent.author) ? articleContent.author : "佚名";
            tvAuthorName.setText(String.format("作者：%1$s", authorName));
            String editor = !TextUtil.isEmpty(articleContent.editor) ? articleContent.editor : "佚名";
            tvEditorName.setText(String.format("责任编辑：%1$s", editor));
            String timeDesc = !TextUtil.isEmpty(articleContent.publishTimeDesc) ? articleContent.publishTimeDesc : "年代久远";
            tvAuthorTime.setText(String.format("发布时间：%1$s", timeDesc));
            GlideApp.loadUserAvantar(this, ivAuthorPic, articleContent.headimg);

            isFollow = articleContent.isFollow();
            updateAuthorFollow(isFollow);

            WebSettings settings = web.getSettings();
            // 支持缓存
            settings.setAppCacheEnabled(true);
            // 支持js
            settings.setJavaScriptEnabled(true);
            // 不支持文件访问
            settings.setAllowFileAccess(false);
            // 不允许文件URL跨域访问
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            // 支持database
            settings.setDatabaseEnabled(true);

            settings.setDomStorageEnabled(true);
            settings.setLoadsImagesAutomatically(true);

            // 处理https类型
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                // Mixed content mode exists only from Lollipop on, hence the version check;
                // compatibility mode lets an HTTPS page load some HTTP resources.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // The article body is the remote page at h5url, not local HTML.
            web.loadUrl(articleContent.h5url);

            // The like count and like icon start from the article as delivered; isZan comes from
            // PhpTypeUtils.castInt2Boolean applied to the article's field.
            updateDianzanShu(articleContent.getLikeSum());
            isZan = PhpTypeUtils.castInt2Boolean(articleContent.isZan);
            updateDianZanView(isZan);

            isCollect = articleContent.isCollect();
            updateAritleCollect();

            //禁止RecyclerView 焦点 自动选取数据第一项
            recycler_view.setFocusableInTouchMode(false);
            // With nested scrolling off, the comment list moves with the surrounding page instead
            // of scrolling on its own.
            recycler_view.setNestedScrollingEnabled(false);
            recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            commentAdapter = new CommentAdapter();
            recycler_view.setAdapter(commentAdapter);

            // Requests page 1 and leaves pageIndex at 2; nothing is shown until a comment list
            // message arrives.
            loadCommend(pageIndex++);
        } else {
            LogUtil.d("文章内容为空，退出activity.");
            showToast("内容已删除");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, so the time on this page is measured
        // between resume and pause.
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Picks the liked or not-liked icon only; the count is drawn by updateDianzanShu.
     */
    void updateDianZanView(boolean isDianZan) {
        if (isDianZan) {
            ivDianZan.setImageResource(R.mipmap.ic_article_wzdz_dz);
        } else {
            ivDianZan.setImageResource(R.mipmap.ic_article_wzdz_wdz);
        }
    }

    /**
     * Only starts the request for one page of this article's comments and returns nothing;
     * onCommentListMsg appends the lists that arrive on the bus.
     */
    void loadCommend(int page) {
        CommentLogic.getArticleCommentList(articleContent.articleId, page);
    }

    /**
     * Reloads page 1 into an empty list, so a new comment shows where the server puts it.
     */
    public void refreshComment() {
        // 加载第一页
        commentAdapter = new CommentAdapter();
        // A fresh adapter drops the rows already shown, so page 1 is not appended after the old
        // list.
        recycler_view.setAdapter(commentAdapter);
        loadCommend(1);
    }

    //#region onclick

    @Event({R.id.btnBack, R.id.btnComment, R.id.btnMore, R.id.ivAuthorPic, R.id.btnFlow, R.id.btnFoward, R.id.btnFavorite, R.id.btnLike, R.id.btnUnLike})
    private void onClick(View view) {
        // A tap for which UIUtils.isFastClick returns true is ignored for every button.
        if (UIUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.btnComment:
                //首先检测用户是否登录
                if (UserContextBusiness.checkLogin(this)) {
                    comment(articleContent, null);
                }
                break;
            case R.id.btnLike:
                if (UserContextBusiness.checkLogin(this)) {
                    // Like, dislike, favourite and follow each send the opposite of the current
                    // flag. The flag waits for the server's answer, so tapping again before the
                    // answer arrives sends the same request again.
                    dianZanArticle(!isZan);
                }
                break;
            case R.id.btnUnLike:
                if (UserContextBusiness.checkLogin(this)) {
                    disLike(!isDisLike);
                }
                break;
            case R.id.btnFavorite:
                // 检查用户是否登录
                if (UserContextBusiness.checkLogin(this)) {
                    favoriteArticle(!isCollect);
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnMore:
            // The more and forward buttons both open the share board.
            case R.id.btnFoward:
                shareArticle(articleContent.articleId);
                break;
            case R.id.ivAuthorPic:
                // 跳转到制定作者的首页
                String authorId = articleContent.authorUid;
                // An empty author id shows a toast instead of opening the author's home page.
                if (TextUtil.isEmpty(authorId)) {
                    showToast("作者id为null");
                } else {
                    UIRouter.viewOtherHome(view.getContext(), authorId);
                }
                break;
            case R.id.btnFlow:
                if (UserContextBusiness.checkLogin(this)) {
                    followAuthor(!isFollow);
                }
                break;
            default:
                break;
        }
    }

    //#endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListMsg(CommentListMsg commentListMsg) {
        // Failed messages and messages without data are ignored; otherwise the rows are appended
        // to the current adapter, so successive pages accumulate.
        if (commentListMsg.isSucess()) {
            if (commentListMsg.datas != null) {
                commentAdapter.addAll(commentListMsg.datas);
            }
        }
    }

    /**
     * Opens the comment input fragment in llComment, either for the article or as a reply to a
     * comment. When both arguments are given, the comment wins because it is checked second. When
     * both are null, an empty transaction is committed and nothing is shown.
     */
    public void comment(ArticleContent articleContent, CommentList.CommentData commentData) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CommentFragment commentFragment = null;
        if (articleContent != null) {
            commentFragment = CommentFragment.newInstance(articleContent);
        }

        if (commentData != null) {
            commentFragment = CommentFragment.newInstance(commentData);
        }

        if (commentFragment != null) {
            fragmentTransaction.replace(R.id.llComment, commentFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Starts the request only; onZanCommentMsg shows a toast only on failure, so a success is
     * silent.
     */
    public void zanComment(String commentId) {
        CommentLogic.zanComment(commentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZanCommentMsg(ZanCommentMsg zanCommentMsg) {
        if (!zanCommentMsg.isSucess()) {
            showToast(zanCommentMsg.msg);
        }
    }

    public void unzanComment(String commentId) {
        CommentLogic.unzanComment(commentId);
    }

    /**
     * Like onZanCommentMsg: only a failure shows the server's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnZanCommentMsg(UnZanCommentMsg unZanCommentMsg) {
        if (!unZanCommentMsg.isSucess()) {
            showToast(unZanCommentMsg.msg);
        }
    }

    /**
     * The parameter is the requested state and shadows the field, which is set through
     * ArticleDetailActivity.this only when the result succeeds. The result handling is posted to
     * the UI thread before the toast and icon are touched. A removal adds the 取消 prefix to the
     * message.
     */
    private void favoriteArticle(final boolean isCollect) {
        ArticleOptLogic.collect(articleContent.articleId,
                isCollect,
                new ObjectResultCallback<Void>(Void.class) {
                    @Override
                    public void onObjectSuccess(final Result<Void> result) {
                        ArticleDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 显示收藏结果
                                if (result.isSuccess()) {
                                    showToast(String.format("%1$s收藏文章成功", !isCollect ? "取消" : ""));
                                    ArticleDetailActivity.this.isCollect = isCollect;
                                    updateAritleCollect();
                                } else {
                                    showToast(String.format("%1$s收藏文章失败", !isCollect ? "取消" : ""));
                                }
                            }
                        });
                    }
                });
    }

    private void followAuthor(final boolean isFollow) {
        // On a success result, isFollow and the button text are updated. A failure result or a
        // request error shows a failure toast and leaves the state as it was.
        FollowLogic.follow(articleContent.authorUid, isFollow, new ObjectResultCallback<Void>(Void.class) {
            @Override
            public void onObjectSuccess(Result<Void> result) {
                if (result.isSuccess()) {
                    if (isFollow) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注成功");
                    }

                    ArticleDetailActivity.this.isFollow = isFollow;
                    updateAuthorFollow(isFollow);
                } else {
                    showToast(String.format("%1$s关注失败", isFollow ? "" : "取消"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ArticleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(String.format("%1$s关注失败", isFollow ? "" : "取消"));
                    }
                });
            }
        });
    }

    /**
     * The follow button is looked up by id on each call rather than injected.
     */
    private void updateAuthorFollow(boolean isFollow) {
        ((AppCompatTextView) findViewById(R.id.btnFlow)).setText(isFollow ? "已关注" : "关注");
    }

    /**
     * Passing true sends a like and false removes it. Nothing changes locally here; isZan and the
     * count are updated in onDianZanMsg.
     */
    private void dianZanArticle(boolean isZan) {
        if (isZan) {
            // 点赞文章
            ArticleOptLogic.zan(articleContent.articleId);
        } else {
            ArticleOptLogic.unzan(articleContent.articleId);
        }
    }

    /**
     * Negative counts show as 0, and counts of 10000 or more collapse to a fixed label. For
     * example, 12345 shows 点赞(10000+), -3 shows 点赞（0）, and 42 shows 点赞（42）.
     */
    private void updateDianzanShu(int likeSum) {
        if (likeSum <= 0)
            likeSum = 0;

        String likeText = "";
        if (likeSum >= 10000) {
            likeText = "点赞(10000+)";
        } else {
            likeText = String.format("点赞（%1$s）", likeSum);
        }
        tvLike.setText(likeText);
    }

    /**
     * The count carried in articleContent moves by one with each confirmed toggle. Liking an
     * article delivered with 5 shows 6, and unliking it shows 5 again. isZan changes only here,
     * after the server confirms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDianZanMsg(DianZanMsg dianZanMsg) {
        if (dianZanMsg.isSucess()) {
            isZan = dianZanMsg.isDianZan;
            updateDianZanView(isZan);

            if (isZan) {
                articleContent.likeSum = String.valueOf(articleContent.getLikeSum() + 1);
            } else {
                articleContent.likeSum = String.valueOf(articleContent.getLikeSum() - 1);
            }
            updateDianzanShu(articleContent.getLikeSum());

            showToast(String.format("%1$s点赞成功", isZan ? "" : "取消"));
        } else {
            showToast(dianZanMsg.msg);
        }
    }

    /**
     * Passing true calls ArticleOptLogic.unlike and false calls ArticleOptLogic.like; the outcome
     * is handled in onDisLikeMsg.
     */
    private void disLike(boolean isDisLike) {
        if (isDisLike) {
            ArticleOptLogic.unlike(articleContent.articleId);
        } else {
            ArticleOptLogic.like(articleContent.articleId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisLikeMsg(DisLikeMsg disLikeMsg) {
        // A success flips isDisLike instead of reading a state from the message, so the flag stays
        // right only while each success answers a request sent from the current flag.
        if (disLikeMsg.isSucess()) {
            isDisLike = !isDisLike;
            if (isDisLike) {
                showToast("您向作者吐了一口水");
            } else {
                showToast("你收回了吐向作者的那口水……");
            }
        } else {
            showToast(disLikeMsg.msg);
        }
    }

    /**
     * Draws the icon only; isCollect must already hold the new state.
     */
    private void updateAritleCollect() {
        if (isCollect) {
            btnFavorite.setImageResource(R.mipmap.ic_article_ysc);
        } else {
            btnFavorite.setImageResource(R.mipmap.ic_article_wsc);
        }
    }

    private String getWebHtml(String title, String content) {
        return "<html>\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\"/>\n" +
                "    <meta name=\"viewport\"\n" +
                "          content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\"/>\n" +
                "    <title>" + title + "</title>\n" +
                "</head>\n" +
                "<body>" + content + "</body>\n" +
                "</html>";
    }

    final void shareArticle(@NonNull final String articleId) {
        // On a cache miss, the share info is fetched and stored, and this method is called again,
        // which then finds the entry and opens the board. If the fetch fails or returns no data,
        // nothing is stored and no board opens.
        final ShareInfo shareInfo = shareInfoHashMap.get(articleId);

        if (shareInfo == null) {
            // 先获取分享信息，缓存后再分享
            ArticleLogic.getShareInfo(articleId, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {
                @Override
                public void onObjectSuccess(final Result<ShareInfo> result) {
                    ArticleDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.isSuccess() && result.data != null) {
                                shareInfoHashMap.put(articleId, result.data);
                                shareArticle(articleId);
                            }
                        }
                    });
                }
            });
        } else {
            //自定义ShareBoardConfig
            ShareBoardConfig config = new ShareBoardConfig();
            config.setIndicatorColor(getResources().getColor(R.color.shareboard_indicatorColor));//设置指示器颜色
            config.setShareboardBackgroundColor(getResources().getColor(R.color.shareboard_backgroundColor));//设置背景颜色
            config.setMenuItemBackgroundColor(getResources().getColor(R.color.shareboard_menuItem_backgroundColor));//设置item背景颜色
            config.setIndicatorVisibility(false);//设置底部横线显示或者隐藏

            //分享
            UMImage thumb = new UMImage(this, shareInfo.shareImg);

            UMWeb web = new UMWeb(shareInfo.shareUrl);
            web.setTitle(shareInfo.shareTitle);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(shareInfo.shareDesc);//描述

            final ShareAction shareAction = new ShareAction(this);
            shareAction.setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // A completed share closes the board.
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
}
