/*
 * Fetches the splash ad configuration sized to the screen, reports ad clicks, and decides whether
 * the splash screen can be shown. loadAd is the entry point: it calls getAd, compares the returned
 * picture URL with the ad held in AdData, and may start a Glide file preload whose success writes
 * the cache file back into AdData. showAd only reads that shared AdData state. It routes to the
 * splash only after an earlier loadAd has stored an ad and that ad's preload has produced a file.
 */
package com.quaronor.artdesign.http.apilogic;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaronor.artdesign.application.MainApplication;
import com.quaronor.artdesign.data.AdData;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.XUtils;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.Ad;
import com.quaronor.artdesign.http.url.AdUrl;
import com.quaronor.artdesign.ui.UIRouter;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.common.util.LogUtil;

public enum AdLogic {
    /**
     * The constant list is empty, so the enum can't be instantiated and works only as a holder for
     * the static methods below.
     */
    ;

    /**
     * 获取广告
     */
    public static void getAd(final ObjectResultCallback<Ad> listener) {
        LogUtil.i("开始获取广告");

        // Screen size goes into the query string; for example, width 1080 and height 1920 give
        // "?w=1080&h=1920&type=android".
        String param = String.format("?w=%1$s&h=%2$s&type=android", ScreenUtil.width, ScreenUtil.height);

        // Both callbacks only log and then forward to the caller's listener unchanged.
        // onObjectSuccess can carry a result whose isSuccess() is false, so the listener has to
        // check it.
        XUtils.Get(AdUrl.getAd + param, new ObjectResultCallback<Ad>(Ad.class) {

            @Override
            public void onObjectSuccess(Result<Ad> result) {
                LogUtil.i(String.format("获取广告%1$s", result.isSuccess() ? "成功" : "失败"));

                listener.onObjectSuccess(result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("获取广告失败", ex);

                listener.onError(ex, isOnCallback);
            }
        });
    }

    public static void adClick(String adId, final ObjectResultCallback<Ad> listener) {
        LogUtil.i("开始广告点击");
        // The push registration id is read at call time and sent as client_id, together with the
        // ad id and the platform type.
        String client_id = PushAgent.getInstance(MainApplication.Instance).getRegistrationId();
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adId);
        params.put("client_id", client_id);
        params.put("type", "android");
        XUtils.Post(AdUrl.adClicked, params, new ObjectResultCallback<Ad>(Ad.class) {

            @Override
            public void onObjectSuccess(Result<Ad> result) {
                LogUtil.i(String.format("广告点击%1$s", result.isSuccess() ? "成功" : "失败"));

                listener.onObjectSuccess(result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("广告点击失败", ex);

                listener.onError(ex, isOnCallback);
            }
        });
    }

    public static void showAd(Activity context) {
        // Both a stored ad and an existing cache file are required. If the preload hasn't
        // finished, or the file was removed, the method returns without routing anywhere.
        if (AdData.INSTANCE.getLatestAd() != null) {
            File file = AdData.INSTANCE.getLatestAdCacheFile();
            //有广告且有缓存
            if (file != null && file.exists()) {
                UIRouter.viewSplash(context);
                LogUtil.v("showAd");
            }
        }
    }

    /**
     * 获取广告
     */
    public static void loadAd(final Activity activity) {
        LogUtil.v("loadAd");
        getAd(new ObjectResultCallback<Ad>(Ad.class) {
            @Override
            public void onObjectSuccess(Result<Ad> result) {
                // Returns early while the activity is finishing, leaving AdData untouched, because
                // the Glide preload below is started with this activity.
                if (activity.isFinishing()) return;
                Ad data = result.data;
                Ad oldAd = AdData.INSTANCE.getLatestAd();

                // A non-successful result is handled like an empty one, so the else branch clears
                // both the stored ad and its cache file.
                if (!result.isSuccess()) data = null;
                if (data != null) {
                    LogUtil.v("new ad config: " + gson.toJson(data));
                    //判断广告数据是否有变
                    String oldPic = null;
                    if (oldAd != null) oldPic = oldAd.getPic();
                    // Preload only when the new picture URL is non-empty and differs from the
                    // stored one, or has no cache file yet (an earlier preload failed or was
                    // cancelled). The same URL keeps the existing cache file.
                    File cacheFile = AdData.INSTANCE.getLatestAdCacheFile();
                    if (!TextUtil.isEmpty(data.getPic()) && (!data.getPic().equals(oldPic) || cacheFile == null || !cacheFile.exists())) {
                        //预加载
                        LogUtil.v("start preload ad.");
                        // The old cache file is cleared before the new preload starts. Until
                        // onResourceReady stores the new file, showAd finds no file and won't show
                        // the new ad. If the preload fails, the file stays null.
                        AdData.INSTANCE.setLatestAdCacheFile(null);
                        preloadAds(data, activity);
                    } else {
                        LogUtil.v("ad has preloaded.");
                    }
                    // The new ad is stored even while its preload is still running; showAd waits
                    // on the cache file, not on this field.
                    AdData.INSTANCE.setLatestAd(data);

                } else {
                    LogUtil.v("reset ad config.");
                    //取消最新广告配置
                    AdData.INSTANCE.setLatestAd(null);
                    //清除预加载缓存
                    AdData.INSTANCE.setLatestAdCacheFile(null);
                }
            }
        });

    }

    private static void preloadAds(Ad ad, Activity activity) {

        // asFile() asks Glide for the downloaded File instead of a decoded image, and preload()
        // runs the request without a view to display into.
        Glide.with(activity)
                .asFile()
                .load(ad.getPic())
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false keeps Glide's default failure handling. The cache file
                        // stays null, so the next loadAd preloads again even when the URL is
                        // unchanged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // This is the only place the cache file is set to a real file, which lets
                        // showAd route to the splash.
                        AdData.INSTANCE.setLatestAdCacheFile(resource);
                        LogUtil.v(ad.getPic() + "=>" + resource.getAbsolutePath());
                        return false;
                    }
                })
                .preload();
    }
}
