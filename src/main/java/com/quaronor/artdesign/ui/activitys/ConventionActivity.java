/*
 * Shows one exhibition's details from a ConventionContent passed in the launch intent: a banner of
 * its images, title, time span, address, a list of content blocks and the ticket price. viewInfo
 * builds that intent, and onCreate reads it back or closes the screen when it is missing. The
 * buttons lead back, to ticket purchase after a login check, or to sharing. Sharing goes through
 * shareInfoHashMap: on a miss, share data is requested from MeetingLogic. The reply arrives as a
 * ConventionShareInfoMsg, which fills the map and calls shareConvention again, and that call then
 * opens the share board.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContextBusiness;
import com.quaronor.artdesign.http.apilogic.MeetingLogic;
import com.quaronor.artdesign.http.model.response.ConventionContent;
import com.quaronor.artdesign.http.model.response.ShareInfo;
import com.quaronor.artdesign.http.msg.ConventionShareInfoMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.ConventionContentAdapter;
import com.quaronor.artdesign.utils.GlideApp;
import com.quaronor.artdesign.utils.PhpTypeUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 展会详情
 */
@ContentView(R.layout.activity_convention)
public class ConventionActivity extends BaseActivity {
    /**
     * Intent extra key under which viewInfo stores the parcelable content and onCreate reads it
     * back.
     */
    public static final String KEY_CONVETION_CONTENT = "conventionContent";
    /**
     * Page name reported to analytics in onResume and onPause; both use the same constant so each
     * page start pairs with its end.
     */
    private final static String UM_TAG = "展会详情";
    /**
     * Read once in onCreate; the click handler later passes its id to sharing and the whole object
     * to ticket purchase.
     */
    private ConventionContent conventionContent;
    @ViewInject(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @ViewInject(R.id.tvTime)
    AppCompatTextView tvTime;
    @ViewInject(R.id.tvAddress)
    AppCompatTextView tvAddress;
    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;
    @ViewInject(R.id.tvPrice)
    AppCompatTextView tvPrice;
    @ViewInject(R.id.bgaBanner)
    BGABanner bgaBanner;



    private boolean isFollow;
    private boolean isLike;
    private boolean isCollect;
    /**
     * Share data cached per article id, so once it is fetched a later tap on the more button opens
     * the board without another request.
     */
    HashMap<String, ShareInfo> shareInfoHashMap = new HashMap<>();

    public static void viewInfo(@NonNull Context context, @NonNull ConventionContent conventionContent) {
        Intent intent = new Intent(context, ConventionActivity.class);
        intent.putExtra(KEY_CONVETION_CONTENT, conventionContent);
        // With CLEAR_TOP, activities above an existing instance of this screen in the task are
        // cleared when it is opened again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conventionContent = getIntent().getParcelableExtra(KEY_CONVETION_CONTENT);
        // Views are injected and filled only when content came with the intent; the else branch
        // leaves without touching any view.
        if (conventionContent != null) {
            x.view().inject(this);
            bgaBanner.setAdapter(new BGABanner.Adapter<AppCompatImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, AppCompatImageView itemView, @Nullable String model, int position) {
                    GlideApp.loadImgCenterCrop(itemView.getContext(), itemView, model);
                }
            });
            final ArrayList imgeLists = new ArrayList<>();
            final ArrayList titles = new ArrayList<>();
            // Flowable.fromIterable with no scheduler emits synchronously, so both lists are full
            // before setData. Empty gallery entries are skipped, and with no gallery the cover
            // alone is used: gallery ["a", "", "b"] gives images [a, b], and a null gallery gives
            // [cover].
            if (conventionContent.gallery != null && conventionContent.gallery.size() > 0) {
                Flowable.fromIterable(conventionContent.gallery)
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String path) throws Exception {
                                if (!TextUtils.isEmpty(path)) {
                                    imgeLists.add(path);
                                }
                            }
                        });
            } else {
                imgeLists.add(conventionContent.cover);
            }
            // Adds one copy of the title per image so titles has the same length as imgeLists, as
            // the banner pairs them by position; two images give two identical titles.
            Flowable.fromIterable(imgeLists).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    titles.add(conventionContent.title);
                }
            });
            bgaBanner.setData(imgeLists, titles);

            tvTitle.setText(conventionContent.title);
            // The ready-made time descriptions are used only when both are present; if either is
            // empty, both ends are formatted from the raw start and end times instead.
            if (TextUtils.isEmpty(conventionContent.startTimeDesc) || TextUtil.isEmpty(conventionContent.endTimeDesc)) {
                tvTime.setText(String.format("%1$s 至 %2$s", PhpTypeUtils.getDateTimeString(conventionContent.getStartTime()), PhpTypeUtils.getDateTimeString(conventionContent.getEndTime())));
            } else {
                tvTime.setText(String.format("%1$s 至 %2$s", conventionContent.startTimeDesc, conventionContent.endTimeDesc));
            }
            tvAddress.setText(conventionContent.address);

            recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recycler_view.setAdapter(new ConventionContentAdapter(conventionContent.content));
            recycler_view.setHasFixedSize(true);
            // Nested scrolling is off so the outer NestedScrollView alone scrolls the page, with
            // the list laid out inline below the header.
            recycler_view.setNestedScrollingEnabled(false);
            // Two decimals are always shown, e.g. a price of 80 reads "预订票价 80.00元".
            tvPrice.setText(String.format("预订票价 %1$.2f元", conventionContent.getPrice()));
            nestedScrollView.scrollTo(0, 0);
        } else {
            // Missing content: a toast says it was deleted, then the screen closes.
            showToast("内容已删除");
            LogUtil.d("展会内容为空，退出activity.");
            finish();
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

    @Event({R.id.btnBack, R.id.btnMore, R.id.btnBuyTicket})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnMore:
                shareConvention(conventionContent.id);
                break;
            case R.id.btnBuyTicket: {
                // Purchase opens only when checkLogin returns true for this activity.
                if (UserContextBusiness.checkLogin(this)) {
                    UIRouter.buyTicket(view.getContext(), conventionContent);
                }
            }
            break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConventionShareInfoMsg(ConventionShareInfoMsg msg) {
        // On failure the message text is shown and nothing is cached, so the next tap on more
        // sends a new request.
        if (msg.isSucess()) {
            shareInfoHashMap.put(msg.articleId, msg.shareInfo);
            shareConvention(msg.articleId);
        } else {
            showToast(msg.msg);
        }

    }

    /**
     * On a cache miss only the request is sent and nothing is shown yet. On a hit, the link,
     * title, description and thumbnail all come from the cached ShareInfo.
     */
    private void shareConvention(@NonNull String articleId) {
        ShareInfo shareInfo = shareInfoHashMap.get(articleId);
        if (shareInfo == null) {
            MeetingLogic.getShareInfo(articleId);
        } else {
            ShareBoardConfig config = new ShareBoardConfig();
            config.setIndicatorColor(this.getResources().getColor(R.color.shareboard_indicatorColor));
            config.setShareboardBackgroundColor(this.getResources().getColor(R.color.shareboard_backgroundColor));
            config.setMenuItemBackgroundColor(this.getResources().getColor(R.color.shareboard_menuItem_backgroundColor));
            config.setIndicatorVisibility(false);
            UMImage umImage = new UMImage(this, shareInfo.shareImg);


            UMWeb web = new UMWeb(shareInfo.shareUrl);
            web.setTitle(shareInfo.shareTitle);//标题
            web.setThumb(umImage);  //缩略图
            web.setDescription(shareInfo.shareDesc);//描述

            // The board lists QQ, WeChat and WeChat Moments. Only failure and cancel give
            // feedback; start and result do nothing.
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.QQ,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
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
