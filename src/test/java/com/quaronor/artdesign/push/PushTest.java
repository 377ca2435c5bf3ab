/*
 * Simulates a tap on a push notification by calling the click handler registered with PushAgent,
 * then checks what the app starts next. Every tap starts InitActivity. Only an openArticle push
 * with an id also queues a HandlerService start. The test runs that service by hand, captures the
 * ArticleDetailActivity intent it starts, and launches the article screen from that intent.
 */
package com.quaronor.artdesign.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.ArticleLogic;
import com.quaronor.artdesign.http.model.response.ArticleContent;
import com.quaronor.artdesign.ui.activitys.ArticleDetailActivity;
import com.quaronor.artdesign.ui.activitys.GuideActivity;
import com.quaronor.artdesign.ui.activitys.InitActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * N1: a tap on a push notification opens the app, and the article it names.
 */
public class PushTest extends AppTest {

    /**
     * The tap as the push service reports it to the handler that the app registered on consent.
     */
    private static Application tapPush(String type, String id) {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        msg.extra = new HashMap<>();
        msg.extra.put("type", type);
        msg.extra.put("id", id);
        // launchApp is the call the push library makes on a tap. The extras type and id decide
        // what opens.
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);
        // Consumes the InitActivity start that every tap makes, so callers see only what follows
        // it.
        assertEquals(InitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return app;
    }

    @Test
    public void aPushedArticleOpensOnTap() {
        agreeProtocol();
        launch(GuideActivity.class);
        Application app = tapPush("openArticle", "2");
        // Robolectric only records a service start, so the test must build and run the service
        // itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        // startCommand(0, 1) means no flags and start id 1.
        ServiceController<HandlerService> service = Robolectric.buildService(HandlerService.class, start).create().startCommand(0, 1);
        Intent open;
        try {
            // The article screen is started later, not during startCommand, hence the wait.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            open = shadowOf(app).getNextStartedActivity();
            // The service stays, and opens only what was pushed, not each article fetched later
            ArticleLogic.getArticle("3");
            settle();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Destroyed in finally, so a failing check does not leave the service running into
            // later tests.
            service.destroy();
        }
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // NEW_TASK is required because the start comes from a service context rather than an
        // activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The intent carries the article with the id from the push.
        ArticleContent article = open.getParcelableExtra(ArticleDetailActivity.KEY_ARTICLE_CONTENT);
        assertEquals("2", article.articleId);
        ArticleDetailActivity detail = launch(ArticleDetailActivity.class, open);
        assertEquals("三张海报看懂网格系统", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aPushWithoutAKnownActionOnlyOpensTheApp() {
        agreeProtocol();
        launch(GuideActivity.class);
        // An unknown type starts no service.
        Application app = tapPush("openVideo", "2");
        assertNull(shadowOf(app).getNextStartedService());
        // openArticle with an empty id starts none either, so such pushes only open the app.
        tapPush("openArticle", "");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
