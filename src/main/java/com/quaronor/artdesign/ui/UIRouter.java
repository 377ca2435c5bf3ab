/*
 * Gathers the app's screen navigation into static methods so callers open screens without building
 * intents. Most methods forward to a static starter on the target activity with the model that
 * screen needs, or call viewActivity for screens that need no data. A few build intents here: the
 * main screen with a tab extra, the own home page, the follows tab, the phone dialer, and fixed
 * web pages through X5WebActivity. viewOtherHome and viewGuideOrSplash pick their target from
 * UserContext and AppConfig state.
 */
package com.quaronor.artdesign.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.config.AppConfig;
import com.quaronor.artdesign.http.model.response.ArticleContent;
import com.quaronor.artdesign.http.model.response.ArticleList;
import com.quaronor.artdesign.http.model.response.BloggerStatus;
import com.quaronor.artdesign.http.model.response.ConventionContent;
import com.quaronor.artdesign.http.model.response.LiveInfo;
import com.quaronor.artdesign.http.model.response.MagazineInfo;
import com.quaronor.artdesign.http.model.response.PaperInfo;
import com.quaronor.artdesign.http.model.response.TicketData;
import com.quaronor.artdesign.http.model.response.VideoInfo;
import com.quaronor.artdesign.ui.activitys.ApplyCertifiedBloggerActivity;
import com.quaronor.artdesign.ui.activitys.ArticleDetailActivity;
import com.quaronor.artdesign.ui.activitys.BindPhoneActivity;
import com.quaronor.artdesign.ui.activitys.BookTicketActivity;
import com.quaronor.artdesign.ui.activitys.ContactUsActivity;
import com.quaronor.artdesign.ui.activitys.ConventionActivity;
import com.quaronor.artdesign.ui.activitys.ElectricTicketActivity;
import com.quaronor.artdesign.ui.activitys.FansFlowActivity;
import com.quaronor.artdesign.ui.activitys.ForgetActivity;
import com.quaronor.artdesign.ui.activitys.GuideActivity;
import com.quaronor.artdesign.ui.activitys.HomeActivity;
import com.quaronor.artdesign.ui.activitys.LiveCenterActivity;
import com.quaronor.artdesign.ui.activitys.LiveDetailActivity;
import com.quaronor.artdesign.ui.activitys.LivePublishActivity;
import com.quaronor.artdesign.ui.activitys.LoginActivity;
import com.quaronor.artdesign.ui.activitys.MagazineDetailActivity;
import com.quaronor.artdesign.ui.activitys.MagazineListActivity;
import com.quaronor.artdesign.ui.activitys.MagazineOrderActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.ModifyBindPhoneActivity;
import com.quaronor.artdesign.ui.activitys.ModifyPasswdActivity;
import com.quaronor.artdesign.ui.activitys.MyArticleActivity;
import com.quaronor.artdesign.ui.activitys.MyBookActivity;
import com.quaronor.artdesign.ui.activitys.MyFavoriteActivity;
import com.quaronor.artdesign.ui.activitys.MyJudegementActivity;
import com.quaronor.artdesign.ui.activitys.MyMessageActivity;
import com.quaronor.artdesign.ui.activitys.MyReadingHistoryActivity;
import com.quaronor.artdesign.ui.activitys.OrderResultActivity;
import com.quaronor.artdesign.ui.activitys.OtherHomeActivity;
import com.quaronor.artdesign.ui.activitys.PaperAuthorInfoCompletedActivity;
import com.quaronor.artdesign.ui.activitys.PaperOrderActivity;
import com.quaronor.artdesign.ui.activitys.PaperOrderResultActivity;
import com.quaronor.artdesign.ui.activitys.PaperPublishActivity;
import com.quaronor.artdesign.ui.activitys.PriSettingActivity;
import com.quaronor.artdesign.ui.activitys.PublishBlogActivity;
import com.quaronor.artdesign.ui.activitys.SearchActivity;
import com.quaronor.artdesign.ui.activitys.SplashActivity;
import com.quaronor.artdesign.ui.activitys.SysSettingActivity;
import com.quaronor.artdesign.ui.activitys.TSGSystemActivity;
import com.quaronor.artdesign.ui.activitys.TicketDetailActivity;
import com.quaronor.artdesign.ui.activitys.UserInfoActivity;
import com.quaronor.artdesign.ui.activitys.VideoDetailActivity;
import com.quaronor.artdesign.ui.activitys.X5WebActivity;
import com.quaronor.artdesign.ui.activitys.ZuantiDetailActivity;

import java.util.Map;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.common.util.LogUtil;

/**
 * 统一界面路由，方便跳转
 *
 */

public enum UIRouter {
    /**
     * The lone semicolon leaves the enum with no constants, so it can never be instantiated and
     * only its static methods are used.
     */
    ;

    /**
     * 我的
     *
     * @param context
     */
    public static void viewUserCenter(@NonNull Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // setFlags replaces all flags with CLEAR_TOP alone: if MainActivity is already in the back
        // stack, the activities above it are closed instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The tabLayout extra selects the tab to show, tab_mine here and tab_con in viewConHome;
        // key and values are plain strings, so a rename on either side is not caught at compile
        // time.
        intent.putExtra("tabLayout", "tab_mine");
        context.startActivity(intent);
    }

    /**
     * 会议
     */
    public static void viewConHome(@NonNull Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same intent as viewUserCenter except for the tab value.
        intent.putExtra("tabLayout", "tab_con");
        context.startActivity(intent);
    }


    /**
     * 查看预定结果
     */
    public static final void viewOrderResult(@NonNull Context context, boolean buyResult, String info) {
        // Forwards the result flag and its text unchanged to the result screen's own starter.
        OrderResultActivity.viewOrderResult(context, buyResult, info);
    }


    /**
     * 查看文章
     *
     * @param context
     * @param article
     */
    public static void viewArticle(@NonNull Context context, @NonNull ArticleContent article) {
        // Needs the full ArticleContent already loaded; HandlerService calls this only after the
        // article reply arrives.
        ArticleDetailActivity.viewArticle(context, article);
    }

    /**
     * 查看视频
     *
     * @param context
     * @param videoInfo
     */
    public static void viewVideo(@NonNull Context context, @NonNull VideoInfo videoInfo) {
        VideoDetailActivity.viewVideo(context, videoInfo);
    }

    /**
     * 查看直播
     *
     * @param context
     * @param liveInfo
     */
    public static void viewLive(@NonNull Context context, @NonNull LiveInfo liveInfo) {
        LiveDetailActivity.viewLive(context, liveInfo);
    }

    /**
     * 查看管理中的直播
     *
     * @param context
     * @param liveInfo
     */
    public static void adminLive(@NonNull Context context, @NonNull LiveInfo liveInfo) {
        // Same activity as viewLive, entered through its admin starter rather than the viewer one.
        LiveDetailActivity.adminLive(context, liveInfo);
    }


    public static void liverCenter(@NonNull Context context) {
        // Goes through viewActivity, so a null context is ignored instead of failing.
        viewActivity(context, LiveCenterActivity.class);
    }

    public static void liverPublishPic(@NonNull Context context, @NonNull LiveInfo liveInfo) {
        // Picture and video publishing share LivePublishActivity; the starter called decides the
        // mode.
        LivePublishActivity.publishPic(context, liveInfo);
    }

    public static void liverPublishVideo(@NonNull Context context, @NonNull LiveInfo liveInfo) {
        LivePublishActivity.publishVideo(context, liveInfo);
    }

    /**
     * 查看专题
     *
     * @param context
     * @param articleInfo
     */
    public static void viewZuanti(@NonNull Context context, @NonNull ArticleList.ArticleListData articleInfo) {
        // Takes a list item, not a full ArticleContent.
        ZuantiDetailActivity.viewZuanti(context, articleInfo);
    }

    /**
     * 忘记密码
     *
     * @param context
     */
    public static void forgetPasswd(@NonNull Context context) {
        viewActivity(context, ForgetActivity.class);
    }

    /**
     * 查看会议信息
     *
     * @param context
     * @param convention
     */
    public static void viewConvertion(@NonNull Context context, ConventionContent convention) {
        // convention carries no @NonNull, so a null value is passed straight on.
        ConventionActivity.viewInfo(context, convention);
    }

    /**
     * 个人首页
     *
     * @param context
     */
    public static void viewHome(@NonNull Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // On a new intent addFlags has the same effect as setFlags; CLEAR_TOP closes whatever sits
        // above an existing HomeActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 他人的首页
     *
     * @param context
     */
    public static void viewOtherHome(@NonNull Context context, @NonNull String id) {
        // A guest has an empty uid and always sees the other-user page; checking this first keeps
        // the equals call below off a missing uid. Example: empty uid opens OtherHomeActivity; uid
        // 42 with id 42 opens the own home; uid 42 with id 7 opens OtherHomeActivity.
        if (TextUtil.isEmpty(UserContext.getUid())) {
            OtherHomeActivity.viewAuthorHome(context, id);
            return;
        }

        // Viewing one's own id routes to HomeActivity instead of the other-user page.
        if (UserContext.getUid().equals(id)) {
            viewHome(context);
        } else {
            OtherHomeActivity.viewAuthorHome(context, id);
        }
    }


    /**
     * 只有第一次会看到引导页
     *
     * @param context
     */
    public static void viewGuideOrSplash(@NonNull Context context) {
        // Only the first run starts anything: GuideActivity opens and the flag is cleared; later
        // runs only log and start no screen.
        if (AppConfig.isFirstTimeRun()) {
            LogUtil.i("显示引导页");
            // The guide is started before the flag is cleared, so the flag is cleared as soon as
            // the guide is launched, whether or not the user finishes it.
            UIRouter.viewGuide(context);
            // 不显示两次引导页
            AppConfig.setFirstTimeRun(false);
        } else {
            LogUtil.i("显示启动页");
        }
    }

    /**
     * 启动页
     *
     * @param context
     */
    public static void viewSplash(@NonNull Context context) {
        // Starts SplashActivity with no extras; viewGuideOrSplash does not call it.
        viewActivity(context, SplashActivity.class);
    }

    public static void viewGuide(@NonNull Context context) {
        viewActivity(context, GuideActivity.class);
    }

    /**
     * 主界面
     *
     * @param context
     */
    public static void viewMain(@NonNull Context context) {
        // @NonNull is only a lint hint; a null context here simply returns without starting
        // anything.
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 登录界面
     *
     * @param context
     */
    public static void login(@NonNull Context context) {
        // Starts LoginActivity with no extras, so it carries no hint of which screen to return to.
        viewActivity(context, LoginActivity.class);
    }

    /**
     * 申请认证博主。申请时候需要申请状态
     *
     * @param context
     */
    public static void applyCertifiedBlogger(@NonNull Context context, BloggerStatus status) {
        // status is forwarded unchecked and may be null, as it carries no annotation.
        ApplyCertifiedBloggerActivity.appliy(context, status);
    }

    /**
     * 查看粉丝
     *
     * @param context
     */
    public static void viewFans(@NonNull Context context) {
        // Opens FansFlowActivity with no extra; viewFollows opens the same screen with KEY_FOLLOWS
        // set to true.
        viewActivity(context, FansFlowActivity.class);
    }

    /**
     * 关注：粉丝关注页的关注标签
     */
    public static void viewFollows(@NonNull Context context) {
        // Builds the intent inline, so unlike viewActivity there is no null check on context.
        context.startActivity(new Intent(context, FansFlowActivity.class).putExtra(FansFlowActivity.KEY_FOLLOWS, true));
    }

    /**
     * 设置
     *
     * @param context
     */
    public static void viewSysSetting(Context context) {
        // Methods without @NonNull still pass through viewActivity, which skips a null context.
        viewActivity(context, SysSettingActivity.class);
    }

    /**
     * 隐私设置
     *
     * @param context
     */
    public static void viewPriSetting(Context context) {
        viewActivity(context, PriSettingActivity.class);
    }

    /**
     * 我的收藏
     *
     * @param context
     */
    public static void viewMyFavorite(Context context) {
        viewActivity(context, MyFavoriteActivity.class);
    }

    /**
     * 我的阅读记录
     *
     * @param context
     */
    public static void viewMyReadingHistory(Context context) {
        viewActivity(context, MyReadingHistoryActivity.class);
    }

    /**
     * 发布博客
     *
     * @param context
     */
    public static void publishBlog(Context context) {
        viewActivity(context, PublishBlogActivity.class);
    }

    /**
     * 查看或者编辑用户信息
     *
     * @param context
     */
    public static void viewOrEditUserInfo(Context context) {
        // Viewing and editing share UserInfoActivity; no extra tells them apart here.
        viewActivity(context, UserInfoActivity.class);
    }

    /**
     * 预定会议
     *
     * @param context
     */
    public static void buyTicket(Context context, ConventionContent info) {
        // Reuses the viewInfo starter name of ConventionActivity, but on the booking screen; both
        // take the same ConventionContent.
        BookTicketActivity.viewInfo(context, info);
    }

    /**
     * 我的预定
     *
     * @param context
     */
    public static void viewMyBook(Context context) {
        viewActivity(context, MyBookActivity.class);
    }

    /**
     * 订单电子票
     *
     * @param context
     * @param id
     */
    public static void viewOrderTicket(@NonNull Context context, @NonNull String id) {
        // Passes only the order id, while viewTicket below passes a full TicketData.
        ElectricTicketActivity.viewOrderTicketDetail(context, id);
    }

    /**
     * 杂志详情
     *
     * @param context
     */
    public static void viewMagazineDetail(@NonNull Context context, @NonNull MagazineInfo magazine) {
        MagazineDetailActivity.viewMagazineDetail(context, magazine);
    }

    /**
     * 预定杂志
     *
     * @param context
     * @param magazineInfo
     */
    public static void bookMagazine(@NonNull Context context, @NonNull MagazineInfo magazineInfo) {
        // Same MagazineInfo as viewMagazineDetail, sent to the ordering screen instead.
        MagazineOrderActivity.bookMagazine(context, magazineInfo);
    }

    public static void payPaper(@NonNull Context context, @NonNull PaperInfo paper) {
        PaperOrderActivity.payPaper(context, paper);
    }

    public static void editPaper(@NonNull Context context, @NonNull PaperInfo paper) {
        // editPaper and addPaperPublish both open PaperPublishActivity, through separate starters.
        PaperPublishActivity.editPaper(context, paper);
    }

    /**
     * 电子论文购买结果
     *
     * @param context
     * @param paper
     */
    public static void viewPaperPayResult(@NonNull Context context, @NonNull PaperInfo paper) {
        // Takes the bought paper itself, not a result flag as viewOrderResult does.
        PaperOrderResultActivity.viewPayResult(context, paper);
    }

    /**
     * 会议电子票
     *
     * @param context
     * @param info
     */
    public static void viewTicket(@NonNull Context context, @NonNull TicketData info) {
        TicketDetailActivity.viewTicketDetail(context, info);
    }

    /**
     * 查看我的裁决
     *
     * @param context
     */
    public static void viewMyJudegement(Context context) {
        viewActivity(context, MyJudegementActivity.class);
    }

    /**
     * 通过旧密码修改密码
     *
     * @param context
     */
    public static void modifyPasswdByOldPasswd(Context context) {
        viewActivity(context, ModifyPasswdActivity.class);
    }

    /**
     * 修改绑定手机
     *
     * @param context
     */
    public static void modifyBindPhone(Context context) {
        viewActivity(context, ModifyBindPhoneActivity.class);
    }

    /**
     * 使用微信登录，绑定手机号
     *
     * @param context
     * @param bundle
     */
    public static void bindPhoneWechat(@NonNull Context context, Map<String, String> bundle) {
        // bundle is a string map, not an Android Bundle, passed unchanged; bindPhoneQQ opens the
        // same BindPhoneActivity through a different starter.
        BindPhoneActivity.bindWechatPhone(context, bundle);
    }

    /**
     * 使用qq登录，绑定手机号
     *
     * @param context
     * @param bundle
     */
    public static void bindPhoneQQ(@NonNull Context context, Map<String, String> bundle) {
        BindPhoneActivity.bindQQPhone(context, bundle);
    }

    /**
     * 查看我的消息
     *
     * @param context
     */
    public static void viewMyMessage(@NonNull Context context) {
        if (context != null) {
            viewActivity(context, MyMessageActivity.class);
        }
    }

    /**
     * 我的文章
     *
     * @param context
     */
    public static void viewMyArticle(@NonNull Context context) {
        if (context != null) {
            viewActivity(context, MyArticleActivity.class);
        }
    }

    /**
     * 文章搜索
     *
     * @param context
     */
    public static void searchArticle(@NonNull Context context) {
        // Both searches open SearchActivity; the starter called fixes what is searched.
        SearchActivity.searchArticle(context);
    }

    /**
     * 会议搜索
     *
     * @param context
     */
    public static void searchConvention(@NonNull Context context) {
        SearchActivity.searchConvention(context);
    }

    /**
     * 查看联系我们
     *
     * @param context
     */
    public static void viewContactUs(@NonNull Context context) {
        viewActivity(context, ContactUsActivity.class);
    }

    public static void contactUs(@NonNull Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel://000-00000000"));
        context.startActivity(intent);
    }

    /**
     * TSG系统
     *
     * @param context
     */
    public static void viewTSG(Context context) {
        viewActivity(context, TSGSystemActivity.class);
    }

    /**
     * 补充论文作者信息
     *
     * @param context
     */
    public static void completePaperAuthorInfo(Context context) {
        viewActivity(context, PaperAuthorInfoCompletedActivity.class);
    }

    /**
     * 新加论文发送
     *
     * @param context
     */
    public static void addPaperPublish(Context context, PaperInfo info) {
        // info has no @NonNull and is passed on as given, unlike editPaper whose paper is marked
        // @NonNull.
        PaperPublishActivity.addPaperPublish(context, info);
    }

    /**
     * 杂志
     *
     * @param context
     */
    public static void viewMagazine(Context context) {
        // Lists magazines with no filter extra; a single magazine goes through viewMagazineDetail.
        viewActivity(context, MagazineListActivity.class);
    }

    /**
     * 通过context启动activity
     *
     * @param context
     * @param activity
     */
    static void viewActivity(@NonNull Context context, Class<? extends Activity> activity) {
        // Package-private, so only classes in this package call it directly; a null context or
        // class makes it return without starting anything, and the intent carries no extras or
        // flags.
        if (context != null && activity != null) {
            context.startActivity(new Intent(context, activity));
        }
    }

    /**
     * 查看用户协议
     */
    public static void viewUserProtocol(Context context) {
        if (context != null) {
            String url = "https://www.app.example/uagreement";
            // The agreement address is fixed in code; viewPrivateProtocol follows the same pattern
            // with its own page.
            X5WebActivity.viewUrl(context, url);
        }
    }

    /**
     * 查看隐私协议
     */
    public static void viewPrivateProtocol(Context context) {
        if (context != null) {
            String url = "https://www.app.example/pagreement";
            X5WebActivity.viewUrl(context, url);
        }
    }

    /**
     * 查看指定的url
     *
     * @param context
     * @param url
     */
    public static void viewWeb(Context context, String url) {
        if (context != null) {
            // url is not checked here; empty or null values go straight to X5WebActivity.
            X5WebActivity.viewUrl(context, url);
        }
    }
}
