/*
 * Turns a tapped push carrying a type and an id into an opened screen, fetching data first when
 * needed. open validates the pair and starts this service; onStartCommand passes the intent to
 * handleOpenAction, which for openArticle stores the id in openingArticleId and requests the
 * article from ArticleLogic. The service is subscribed to EventBus only between onCreate and
 * onDestroy. It opens the article screen from the first successful reply whose article id matches
 * the stored one.
 */
package com.quaronor.artdesign.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.msg.ArticleContentMsg;
import com.quaronor.artdesign.ui.UIRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理推送点击事件
 * <p>
 * 一些操作可能要获取数据，然后才能操作，比如打开文章。所以增加一个服务去处理这些操作。可以
 * 不必立即销毁。
 */

public class HandlerService extends Service {
    /**
     * Marks intents built by open; onStartCommand ignores every other action.
     */
    private final static String ACTION_OPEN = "com.quaronor.artdesign.open";
    private final static String KEY_TYPE = "type";
    private final static String KEY_ID = "id";

    /**
     * 推送要打开的文章
     */
    private String openingArticleId;

    /**
     * 打开服务，处理某个推送
     *
     * @param context
     * @param type
     * @param id
     */
    public static void open(final Context context, final String type, final String id) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            LogUtils.i("type or id is null or empty.");
            return;
        }
        // openArticle is the only type that starts the service; any other non-empty type is only
        // logged.
        if ("openArticle".equals(type)) {
            Intent intent = new Intent(context, HandlerService.class);
            intent.setAction(ACTION_OPEN);
            intent.putExtra(KEY_TYPE, type);
            intent.putExtra(KEY_ID, id);
            context.startService(intent);
            return;
        }

        // TODO 必须添加新的支持
        LogUtils.i("unsupported type:" + type);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here rather than per start command, because onCreate runs once per service
        // instance and EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务被系统重启时 intent 可能为 null
        if (intent != null && ACTION_OPEN.equals(intent.getAction())) {
            handleOpenAction(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理不同类型的推送
     * 推送消息的内容分为两部分。type ＋ id
     * type 用于表示动作类型，所有的消息必须包含这个字段。目前已定义的有
     * openArticle 打开一片文章
     * TODO　可以在这里加入自定义的动作类型，进行动作解析实现。但是打开文章等操作会比较特殊
     * 因为需要先获取文章数据
     * id 用于文章类动作，必须包含。表示要获取的文章的id。不同类型的action有不同的数据结构
     */
    private void handleOpenAction(Intent intent) {
        String type = intent.getStringExtra(KEY_TYPE);
        String id = intent.getStringExtra(KEY_ID);
        LogUtils.i(String.format("open type:%1$s, id:%2$s", type, id));
        if ("openArticle".equals(type)) {
            openArticle(id);
        }
    }

    /**
     * 打开一片文章
     *
     * @param id
     */
    private void openArticle(String id) {
        // Stored before the request so the reply can be matched; a second push arriving before the
        // first reply replaces the id, so only the latest article opens.
        openingArticleId = id;
        ArticleLogic.getArticle(id);
    }

    /**
     * 接收文章详情信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleContentMsg(final ArticleContentMsg event) {
        // Runs on the main thread. A failed result, or one without data, is dropped without
        // notice, and so is any article other than the pushed one.
        if (event.isSucess() && event.data != null && event.data.articleId.equals(openingArticleId)) {
            // Cleared before routing, so a repeated message for the same article does not open it
            // again.
            openingArticleId = null;
            UIRouter.viewArticle(this, event.data);
        }
    }
}
