/*
 * Shows one article passed in as a parcelable Intent extra: its title, optional info text, a cover
 * image sized to a fixed aspect ratio, and its child articles listed through an ArticleAdapter,
 * with an empty view when that list has no items. viewZuanti writes the extra under
 * KEY_ARTICLE_CONTENT and onCreate reads it back; without it the activity finishes before any view
 * is injected. The forward button shares the article: share info is fetched through ArticleLogic,
 * cached in shareInfoHashMap by article id, and used to open a share board. After the first
 * successful fetch, later taps reuse the cached entry with no request. Page analytics start in
 * onResume and end in onPause under UM_TAG.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.ui.adapter.ArticleAdapter;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.HashMap;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zuanti)
public class ZuantiDetailActivity extends BaseActivity {

    /**
     * Extra key shared by viewZuanti, which writes the article, and onCreate, which reads it.
     */
    public static final String KEY_ARTICLE_CONTENT = "articleContent";
    /**
     * Page name passed to both onPageStart and onPageEnd; the two calls must use the same value to
     * pair up.
     */
    private static final String UM_TAG = "文章详情";
    /**
     * Set from the Intent in onCreate and known non-null once onCreate passes its check; supplies
     * the title, info, cover, child list and share id.
     */
    ArticleList.ArticleListData articleContent;
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.tvInfo)
    AppCompatTextView tvInfo;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyView;
    private ArticleAdapter adapter;

    @ViewInject(R.id.plZuanti)
    PullLoadMoreRecyclerView plZuanti;

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    /**
     * Share info per article id, filled on the main thread inside runOnUiThread and read on the
     * main thread from click handling.
     */
    HashMap<String, ShareInfo> shareInfoHashMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleContent = getIntent().getParcelableExtra(KEY_ARTICLE_CONTENT);
        // Views are injected only when there is an article; the else branch returns before any
        // view field is touched, because those fields stay null without injection.
        if (articleContent != null) {
            x.view().inject(this);
        } else {
            LogUtil.d("专题内容为空，退出activity.");
            showToast("内容已删除");
            finish();
            return;
        }
        String content = articleContent.title;
        // An empty title sets the text to "" instead of keeping whatever text the layout gives the
        // view.
        if (TextUtil.isEmpty(content)) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(content);
        }

        content = articleContent.info;
        // Missing info hides the view with GONE, so it takes no space in the layout.
        if (TextUtil.isEmpty(content)) {
            tvInfo.setVisibility(View.GONE);
        } else {
            tvInfo.setText(content);
        }
        int screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
        ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
        // Height keeps a 710:399 width-to-height ratio of the screen width; e.g. 1080 px wide
        // gives 1080 * 399 / 710 = 606.9, truncated to 606 px.
        layoutParams.height = (int) (screenWidth * 399.0 / 710);

        content = articleContent.cover;
        // With no cover URL, nothing is loaded into the image view.
        if (!TextUtil.isEmpty(content)) {
            GlideApp.loadImgCenterCrop(this, ivImg, content);
        }

        // Pull-to-refresh is off because the list comes only from the passed article and is never
        // reloaded here.
        plZuanti.setPullRefreshEnable(false);
        plZuanti.setLinearLayout();
        // The adapter copies zhuantiArticles into its own list; a null list gives an empty
        // adapter.
        adapter = new ArticleAdapter(articleContent.zhuantiArticles);
        plZuanti.setAdapter(adapter);
        // Called once here because the list does not change later in this activity.
        updateEmptyView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(UM_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(UM_TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * xUtils binds this to both buttons; isFastClick drops a tap that follows another too closely,
     * which stops double finishes or duplicate share requests.
     */
    @Event({R.id.btnBack, R.id.btnFoward})
    private void onClick(View view) {
        if (UIUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.btnFoward:
                shareZuanti(articleContent.articleId);
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the screen for one article; FLAG_ACTIVITY_CLEAR_TOP clears activities above any
     * existing instance of this screen in the task.
     */
    public static void viewZuanti(@NonNull Context context, @NonNull ArticleList.ArticleListData article) {
        Intent intent = new Intent(context, ZuantiDetailActivity.class);
        intent.putExtra(ZuantiDetailActivity.KEY_ARTICLE_CONTENT, article);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Looks up cached share info first. On a miss it requests the info asynchronously and builds
     * the board in the callback; on a hit it builds the same board at once. Both paths show the
     * same three targets with the same styling.
     */
    final void shareZuanti(@NonNull String articleId) {
        ShareInfo shareInfo = shareInfoHashMap.get(articleId);
        if (shareInfo == null) {
            ArticleLogic.getZhuantiShareInfo(articleId, new ObjectResultCallback<ShareInfo>(ShareInfo.class) {
                @Override
                public void onObjectSuccess(Result<ShareInfo> result) {
                    // The callback can arrive off the main thread; the board, resources and the
                    // cache map are used from the UI thread here.
                    runOnUiThread(() -> {
                        ShareInfo shareInfo = result.data;
                        // Cached before the board opens, so the next tap for this id takes the
                        // synchronous branch.
                        shareInfoHashMap.put(articleId, shareInfo);
                        final ShareBoardConfig config = new ShareBoardConfig();
                        config.setIndicatorColor(getResources().getColor(R.color.shareboard_indicatorColor));
                        config.setShareboardBackgroundColor(getResources().getColor(R.color.shareboard_backgroundColor));
                        config.setMenuItemBackgroundColor(getResources().getColor(R.color.shareboard_menuItem_backgroundColor));
                        // Board colours come from app resources, and the page indicator is hidden.
                        config.setIndicatorVisibility(false);

                        // The shared item is a web link carrying the title, description and a
                        // thumbnail from the share image URL.
                        UMImage thumb = new UMImage(ZuantiDetailActivity.this, shareInfo.shareImg);
                        UMWeb web = new UMWeb(shareInfo.shareUrl);
                        web.setTitle(shareInfo.shareTitle);//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription(shareInfo.shareDesc);//描述
                        final ShareAction shareAction = new ShareAction(ZuantiDetailActivity.this);
                        // Only these three targets appear on the board.
                        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(web).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // A successful share closes the board; errors and cancels only
                                // show a toast.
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
                    });

                }
            });
        } else {
            // Cached path: builds the same board as the fetched path, with no request.
            final ShareBoardConfig config = new ShareBoardConfig();
            config.setIndicatorColor(getResources().getColor(R.color.shareboard_indicatorColor));
            config.setShareboardBackgroundColor(getResources().getColor(R.color.shareboard_backgroundColor));
            config.setMenuItemBackgroundColor(getResources().getColor(R.color.shareboard_menuItem_backgroundColor));
            config.setIndicatorVisibility(false);

            UMImage thumb = new UMImage(ZuantiDetailActivity.this, shareInfo.shareImg);
            UMWeb web = new UMWeb(shareInfo.shareUrl);
            web.setTitle(shareInfo.shareTitle);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(shareInfo.shareDesc);//描述
            final ShareAction shareAction = new ShareAction(this);
            shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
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
