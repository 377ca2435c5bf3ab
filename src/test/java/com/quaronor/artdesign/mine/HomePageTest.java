/*
 * Walks through the user home page, the blogger application form and post publishing in the UI,
 * checking the text on screen and what the test server stores. loginAs signs in a given account
 * and waits until the login takes effect, and text reads a TextView by id. User 1 appears as an
 * approved blogger and user 2 as a plain user, so each test picks the account whose home shows the
 * buttons it needs. Results are checked in the "users" and "articles" tables and in the server's
 * uploaded files.
 */
package com.quaronor.artdesign.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.ui.activitys.ApplyCertifiedBloggerActivity;
import com.quaronor.artdesign.ui.activitys.HomeActivity;
import com.quaronor.artdesign.ui.activitys.PublishBlogActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * F1 my home page, F2 the blogger application, F3 a blog post.
 */
public class HomePageTest extends MineTest {

    /**
     * Logs in through UserLogic directly and blocks until UserContext reports a session, so the
     * screens opened next see the logged-in user.
     */
    private static void loginAs(String phone) {
        UserLogic.login(phone, PASSWORD);
        waitFor(UserContext::isLogin);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBloggersHomeShowsCountsAndPosts() {
        login();
        HomeActivity home = open(R.id.llUserHome, HomeActivity.class);
        // Waits until both the fan count and the two posts have loaded before checking the rest.
        waitFor(() -> "1粉丝".equals(text(home, R.id.tvFans)) && count(recycler(home, R.id.plCom)) == 2);
        assertEquals("1关注", text(home, R.id.tvFollows));
        assertEquals("张艺", text(home, R.id.tvUserName));
        // A blogger sees the publish button and no apply button.
        assertEquals(View.GONE, home.findViewById(R.id.btnApply).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnPublshBlog).getVisibility());
    }

    @Test
    public void aUserAppliesToBeABlogger() throws Exception {
        loginAs("13800000002");
        HomeActivity home = open(R.id.llUserHome, HomeActivity.class);
        waitFor(() -> "1关注".equals(text(home, R.id.tvFollows)));
        // Settle lets the other home requests finish before the apply label is read.
        settle();
        assertEquals("申请博主认证", text(home, R.id.tvBloggerApply));
        assertEquals(View.GONE, home.findViewById(R.id.btnPublshBlog).getVisibility());
        tap(home.findViewById(R.id.btnApply));
        ApplyCertifiedBloggerActivity apply = follow(home, ApplyCertifiedBloggerActivity.class);

        ((EditText) apply.findViewById(R.id.etName)).setText("李设");
        ((EditText) apply.findViewById(R.id.etIDCode)).setText("11010519491231002X");
        ((EditText) apply.findViewById(R.id.etIndustry)).setText("平面设计");
        // Each photo tap opens the album and pickPhoto answers it, once for the front of the ID
        // and once for the back.
        tap(apply.findViewById(R.id.ivIDPostive));
        pickPhoto();
        tap(apply.findViewById(R.id.ivIDNegative));
        pickPhoto();
        tap(apply.findViewById(R.id.btnApply));

        waitForToast("申请博主认证成功,请耐心等待审核结果。");
        assertTrue(apply.isFinishing());
        // The server keeps the application under the "_apply" member of user 2's record.
        JsonObject sent = server().table("users").get("2").getAsJsonObject("_apply");
        assertEquals("李设", sent.get("name").getAsString());
        assertEquals("11010519491231002X", sent.get("id_card").getAsString());
        assertEquals("平面设计", sent.get("industry").getAsString());
        // Uploaded files have keys that start with "u", so a count of two means both ID photos
        // were sent.
        assertEquals(2, server().files.keySet().stream().filter(f -> f.startsWith("u")).count());
    }

    @Test
    public void theApplicationFormStopsAtTheFirstFieldAmiss() throws Exception {
        loginAs("13800000002");
        ApplyCertifiedBloggerActivity apply = launch(ApplyCertifiedBloggerActivity.class);
        EditText name = apply.findViewById(R.id.etName);
        EditText id = apply.findViewById(R.id.etIDCode);
        EditText industry = apply.findViewById(R.id.etIndustry);
        View send = apply.findViewById(R.id.btnApply);

        // The form checks its fields in order and shows one toast for the first that fails: empty
        // name, a name that is not Chinese, a bad ID number, empty industry, then each ID photo.
        tap(send);
        waitForToast("请输入真实姓名");
        name.setText("Li She");
        tap(send);
        waitForToast("请输入中文姓名");
        name.setText("李设");
        // This number differs from the accepted one only in its last character, so the form must
        // reject it by its own check.
        id.setText("110105194912310021");
        tap(send);
        waitForToast("请输入有效身份证号码");
        id.setText("11010519491231002X");
        tap(send);
        waitForToast("请输入所在行业");
        industry.setText("平面设计");
        tap(send);
        waitForToast("请选择身份证正面照片");
        tap(apply.findViewById(R.id.ivIDPostive));
        pickPhoto();
        tap(send);
        waitForToast("请选择身份证背面照片");
        // Settling first gives any request sent by mistake time to reach the server before the
        // check that no application was stored.
        settle();
        assertFalse(server().table("users").get("2").has("_apply"));
    }

    @Test
    public void aRejectedApplicantSeesWhy() {
        // The rejection and its reason are set on the server before login, so the home loads in
        // the rejected state.
        server().reviewBlogger("2", false, "照片不清晰");
        loginAs("13800000002");
        HomeActivity home = open(R.id.llUserHome, HomeActivity.class);
        waitFor(() -> "博主认证审核未通过，请重新提交".equals(text(home, R.id.tvBloggerApply)));
        tap(home.findViewById(R.id.btnApply));
        ApplyCertifiedBloggerActivity apply = follow(home, ApplyCertifiedBloggerActivity.class);
        // The apply screen repeats the reason the server gave.
        assertEquals("审核失败。原因：照片不清晰", text(apply, R.id.tvUnpass));
    }

    @Test
    public void aBloggerPublishesAPostWithAPicture() throws Exception {
        login();
        HomeActivity home = open(R.id.llUserHome, HomeActivity.class);
        waitFor(() -> home.findViewById(R.id.btnPublshBlog).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.btnPublshBlog));
        PublishBlogActivity publish = follow(home, PublishBlogActivity.class);

        // An empty form is stopped at the title before anything is sent.
        tap(publish.findViewById(R.id.btnPublish));
        waitForToast("请输入标题");
        ((EditText) publish.findViewById(R.id.tvTitle)).setText("色彩札记");
        ((EditText) publish.findViewById(R.id.tvContent)).setText("蓝与橙");
        android.support.v7.widget.RecyclerView pictures = publish.findViewById(R.id.recyclerview);
        // Row 0 of the pictures list is the entry that opens the album.
        tap(row(pictures, 0).findViewById(R.id.publishType));
        pickPhoto();
        tap(publish.findViewById(R.id.btnPublish));

        waitForToast("发布成功");
        assertTrue(publish.isFinishing());
        JsonObject post = server().table("articles").values().stream()
                .filter(a -> a.get("title").getAsString().equals("色彩札记")).findFirst().get();
        // The post's content must point to the uploaded picture by its files/ path.
        String upload = server().files.keySet().stream().filter(f -> f.startsWith("u")).findFirst().get();
        assertEquals("1", post.get("author_uid").getAsString());
        assertTrue(post.get("_content").getAsString().contains("蓝与橙"));
        assertTrue(post.get("_content").getAsString().contains("files/" + upload));
    }

    @Test
    public void aPullOrAReturnShowsTheBloggersPostsAsTheServerHasThemNow() {
        login();
        // Built with a controller so the test can pause and resume the same screen.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        android.support.v7.widget.RecyclerView list = recycler(home, R.id.plCom);
        waitFor(() -> count(list) == 2);
        settle();
        // Article 8 is a copy of 7 with a new title and a later publish time, and article 6 is
        // removed, so the list still has two rows after the pull but a new first row.
        JsonObject post = server().table("articles").get("7").deepCopy();
        post.addProperty("article_id", "8");
        post.addProperty("title", "新的笔记");
        post.addProperty("publish_time", 1704758400);
        server().table("articles").put("8", post);
        server().table("articles").remove("6");
        ((PullLoadMoreRecyclerView) home.findViewById(R.id.plCom)).refresh();
        waitFor(() -> "新的笔记".equals(((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals(2, count(list));

        // A post deleted elsewhere is gone when the blogger comes back to this screen.
        server().table("articles").remove("7");
        // Pausing and resuming reloads the list, so removing article 7 on the server brings the
        // count down to 1 without a pull.
        controller.pause().resume();
        waitFor(() -> count(list) == 1);
        controller.pause().stop().destroy();
    }
}
