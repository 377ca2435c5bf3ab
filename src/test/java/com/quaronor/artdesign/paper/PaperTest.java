/*
 * Drives the manuscript screens against the test server from AppTest. Each test logs in, opens
 * TSGSystemActivity, finds the list fragment for a paper status, taps a button in a row and
 * follows the started activity to the next screen. Assertions read both the text on screen and the
 * server's tables (papers, orders, authors, codes), so each test checks what the UI showed and
 * what it sent. Fee tests build their own paper with paper() and reach its pay screen with
 * payScreen(). PayUtils' test flag decides whether a payment reports success.
 */
package com.quaronor.artdesign.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pay.PayUtils;
import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.PaperLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.PaperAuthorInfoCompletedActivity;
import com.quaronor.artdesign.ui.activitys.PaperOrderActivity;
import com.quaronor.artdesign.ui.activitys.PaperOrderResultActivity;
import com.quaronor.artdesign.ui.activitys.PaperPublishActivity;
import com.quaronor.artdesign.ui.activitys.TSGSystemActivity;
import com.quaronor.artdesign.ui.fragments.PaperListFragment;
import com.quaronor.artdesign.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaperTest extends AppTest {

    /**
     * Runs after every test, pass or fail, so a paid outcome set by one test never carries into
     * the next.
     */
    @After
    public void unpaid() throws Exception {
        PayUtils.setPaidForTest(false);
    }

    /**
     * A copy of seed paper 2 (awaiting its fee of 300.00) under a new id: the pay screen keeps an
     * order per paper id for a while, so each test pays its own paper.
     */
    private static JsonObject paper(int id, int status) {
        // deepCopy leaves the seed row untouched; without it the new id, title and status would be
        // written into paper 2 itself.
        JsonObject p = server().table("papers").get("2").deepCopy();
        p.addProperty("paper_id", id);
        p.addProperty("title", "稿件" + id);
        p.addProperty("status", status);
        // The add_time is offset by the id, so each copy gets its own time, and a higher id gives
        // a later time.
        p.addProperty("add_time", 1704499200 + id);
        // The row is stored under the id as a string key, the same way the seed rows are read back
        // with get("2").
        server().table("papers").put(String.valueOf(id), p);
        return p;
    }

    /**
     * Walks the activity's fragments for the PaperListFragment whose requestPaperType argument
     * equals status and whose view exists. It returns null while that fragment is not created or
     * has no view yet, which list() polls through.
     */
    private static RecyclerView rows(TSGSystemActivity tsg, int status) {
        for (Fragment f : tsg.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaperListFragment && f.getArguments().getInt("requestPaperType") == status && f.getView() != null) {
                return ((PullLoadMoreRecyclerView) f.getView().findViewById(R.id.plPaper)).getRecyclerView();
            }
        }
        return null;
    }

    /** The list of this status once it shows its rows. */
    private static RecyclerView list(TSGSystemActivity tsg, int status) {
        // Waits until the fragment exists and its adapter has at least one row. An empty list
        // never meets this condition, so list() suits only statuses that are expected to have
        // papers.
        waitFor(() -> rows(tsg, status) != null && rows(tsg, status).getAdapter().getItemCount() > 0);
        // Lets 100 ms of posted main-looper work run, so pending layout finishes before view
        // holders are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows(tsg, status);
    }

    private static View row(TSGSystemActivity tsg, int status, int position) {
        // The position must be a laid-out row. findViewHolderForAdapterPosition returns null for
        // any other row, and reading itemView then throws a NullPointerException.
        return list(tsg, status).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Logs in first, so the list screen starts with a valid token.
     */
    private TSGSystemActivity tsg() {
        login();
        return launch(TSGSystemActivity.class);
    }

    /** The pay screen of paper id, from its row in 待付费. */
    private PaperOrderActivity payScreen(int id) {
        // Status 2 puts the copy on the 待付费 list. Seed paper 2 is unpaid too, so row 0 is assumed
        // to be the new paper, and the title check below confirms it.
        paper(id, 2);
        TSGSystemActivity tsg = tsg();
        // Tapping btnPay on row 0 should start PaperOrderActivity for that paper.
        tap(row(tsg, PaperListFragment.TYPE_PAY, 0).findViewById(R.id.btnPay));
        PaperOrderActivity pay = follow(tsg, PaperOrderActivity.class);
        // Guards against having opened the seed paper's pay screen instead of the new one.
        assertEquals("稿件" + id, text(pay, R.id.tvTitle));
        return pay;
    }

    /**
     * Fails unless exactly one order exists, then returns that order.
     */
    private static JsonObject onlyOrder() {
        assertEquals(1, server().table("orders").size());
        return server().table("orders").values().iterator().next();
    }

    @Test
    public void mySubmissionsOpenFromTheUserCentreByStatus() {
        login();
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        // Tapping llMum can start activities of its own.
        tap(main.findViewById(R.id.llMum));
        // This loop drains those starts from the shadow's queue, so that follow() below sees only
        // the start caused by btnTSG.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        tap(main.findViewById(R.id.btnTSG));
        TSGSystemActivity tsg = follow(main, TSGSystemActivity.class);
        TabLayout tabs = tsg.findViewById(R.id.tab);
        // Seven tabs: tab 3 is 待付费, and tab 1 shows the TYPE_APPEAL list.
        assertEquals(7, tabs.getTabCount());
        assertEquals("待付费", text(tabs.getTabAt(3).getCustomView(), R.id.tabText));

        // The all list holds both seed papers. Row 0 is paper 2, awaiting its 300.00 fee and
        // showing a pay button. Row 1 awaits first review.
        RecyclerView all = list(tsg, PaperListFragment.TYPE_ALL);
        assertEquals(2, all.getAdapter().getItemCount());
        View first = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("乡村美育的实践", text(first, R.id.tvTitle));
        // The status text is a stage prefix, two full-width spaces, then the state. Where no
        // prefix applies, only the spaces remain, so the expected strings keep them.
        assertEquals("　　待支付", text(first, R.id.tvPaperStatus));
        assertEquals("稿费：300.00元", text(first, R.id.tvMoney));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnPay).getVisibility());
        assertEquals("初审　　待审核", text(all.findViewHolderForAdapterPosition(1).itemView, R.id.tvPaperStatus));

        // Tab 1 lists only the paper awaiting review.
        tap(tabs.getTabAt(1).view);
        RecyclerView waiting = list(tsg, PaperListFragment.TYPE_APPEAL);
        assertEquals(1, waiting.getAdapter().getItemCount());
        assertEquals("论包豪斯的当代意义", text(waiting.findViewHolderForAdapterPosition(0).itemView, R.id.tvTitle));
    }

    @Test
    public void aLongListLoadsItsNextPage() throws Exception {
        // Ten papers with status 0 plus the two seeds make twelve. A first page of 10 leaves 2 for
        // the next page.
        for (int id = 10; id < 20; id++) {
            paper(id, 0);
        }
        TSGSystemActivity tsg = tsg();
        RecyclerView all = list(tsg, PaperListFragment.TYPE_ALL);
        assertEquals(10, all.getAdapter().getItemCount());
        // A page that fails is asked for again.
        unreachable("paper/getpaperlist");
        // Scrolling far past the end fires a load-more against the cut-off endpoint. settle() lets
        // that failure finish before the endpoint comes back.
        all.scrollBy(0, 1_000_000);
        settle();
        reachable();
        // The list already sits at its end, so it is scrolled up and down again to fire a fresh
        // load-more.
        all.scrollBy(0, -1000);
        all.scrollBy(0, 1_000_000);
        // 10 + 2 = 12 rows shows the failed page was fetched again rather than skipped.
        waitFor(() -> all.getAdapter().getItemCount() == 12);
    }

    @Test
    public void theListShowsWhyTheServerRefuses() {
        login();
        // The token is expired on the server before the screen opens, so the first list request is
        // refused, and the server's message comes back as a toast.
        server().expireToken(UserContext.getToken());
        launch(TSGSystemActivity.class);
        waitForToast("请先登录");
    }

    @Test
    public void aSubmissionStartsWithTheAuthorsInfoAndItsSmsCode() {
        TSGSystemActivity tsg = tsg();
        tap(tsg.findViewById(R.id.btnPublish));
        PaperAuthorInfoCompletedActivity author = follow(tsg, PaperAuthorInfoCompletedActivity.class);
        // The author form fills itself from the server, so the test waits for the phone field
        // before it reads anything.
        waitFor(() -> "13800000001".equals(text(author, R.id.tvPhone)));
        assertEquals("张艺设计工作室", text(author, R.id.tvUnit));
        ((EditText) author.findViewById(R.id.tvEmail)).setText("zy@mail.example");

        // The toast carries the issued code, which must match the one stored in the codes table
        // under the phone and the paper key.
        tap(author.findViewById(R.id.btnCode));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("请使用验证码"));
        String code = server().table("codes").get("13800000001|paper").get("code").getAsString();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(code));
        ((EditText) author.findViewById(R.id.tvCode)).setText(code);
        // A correct code saves the author, email included, and creates a paper: the two seeds
        // become three, and the publish screen opens.
        tap(author.findViewById(R.id.btnPublish));
        waitFor(() -> shadowOf(author).peekNextStartedActivity() != null);
        follow(author, PaperPublishActivity.class);
        assertEquals("zy@mail.example", server().table("authors").get("1").get("email").getAsString());
        assertEquals(3, server().table("papers").size());
    }

    @Test
    public void theAuthorFormNeedsTheRightCode() {
        TSGSystemActivity tsg = tsg();
        tap(tsg.findViewById(R.id.btnPublish));
        PaperAuthorInfoCompletedActivity author = follow(tsg, PaperAuthorInfoCompletedActivity.class);
        waitFor(() -> "13800000001".equals(text(author, R.id.tvPhone)));
        // An empty code is refused on the device, since the toast is checked at once without
        // waiting.
        tap(author.findViewById(R.id.btnPublish));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) author.findViewById(R.id.tvCode)).setText("000000");
        // A wrong code goes to the server and is refused there, so no screen opens and no paper is
        // added.
        tap(author.findViewById(R.id.btnPublish));
        waitForToast("验证码错误或已过期");
        assertNull(shadowOf(author).getNextStartedActivity());
        assertEquals(2, server().table("papers").size());
    }

    @Test
    public void aManuscriptIsEditedFromItsRow() {
        TSGSystemActivity tsg = tsg();
        // Row 0 of the review list is paper 1.
        tap(row(tsg, PaperListFragment.TYPE_APPEAL, 0).findViewById(R.id.btnEdit));
        PaperPublishActivity edit = follow(tsg, PaperPublishActivity.class);
        // The edit screen loads the paper before it shows the title, hence the wait.
        waitFor(() -> "论包豪斯的当代意义".equals(text(edit, R.id.tvTitle)));
        ((EditText) edit.findViewById(R.id.tvTitle)).setText("论包豪斯的今天");
        tap(edit.findViewById(R.id.btnPublish));
        waitForToast("稿件保存成功");
        // Saving writes the new title into paper 1's row on the server.
        assertEquals("论包豪斯的今天", server().table("papers").get("1").get("title").getAsString());
    }

    @Test
    public void aSubmissionIsCancelledFromItsRow() {
        TSGSystemActivity tsg = tsg();
        View row = row(tsg, PaperListFragment.TYPE_APPEAL, 0);
        tap(row.findViewById(R.id.btnCancel));
        // After the cancel, the server holds status 5 for paper 1, which the list shows as 弃用
        // without a cancel button.
        waitFor(() -> server().table("papers").get("1").get("status").getAsInt() == 5);
        // Settling and idling let the list show the new state before row 0 is read again.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View cancelled = list(tsg, PaperListFragment.TYPE_APPEAL).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("　　弃用", text(cancelled, R.id.tvPaperStatus));
        assertEquals(View.GONE, cancelled.findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void aPullShowsEachPapersNewState() {
        TSGSystemActivity tsg = tsg();
        RecyclerView all = list(tsg, PaperListFragment.TYPE_ALL);
        // Row 1 of the all list is paper 1.
        tap(all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnCancel));
        waitFor(() -> server().table("papers").get("1").get("status").getAsInt() == 5);
        // Creates an order for paper 2 directly through PaperLogic, without the pay screen. The
        // empty callback ignores the reply, and the wait below watches the orders table instead.
        PaperLogic.createOrder("2", false, null, null, new ObjectResultCallback<String>(String.class) {
            @Override
            public void onObjectSuccess(Result<String> result) {
            }
        });
        waitFor(() -> server().table("orders").size() == 1);
        // Marks that only order as paid, which moves paper 2 to 待发表.
        server().markPaid(server().table("orders").keySet().iterator().next());

        ((PullLoadMoreRecyclerView) all.getParent()).refresh();
        // Row 0 turns to 待发表 while row 1 stays 弃用 with no cancel button, so the refresh replaced
        // the rows rather than keeping the old ones.
        waitFor(() -> "　　待发表".equals(text(row(tsg, PaperListFragment.TYPE_ALL, 0), R.id.tvPaperStatus)));
        View cancelled = row(tsg, PaperListFragment.TYPE_ALL, 1);
        assertEquals("　　弃用", text(cancelled, R.id.tvPaperStatus));
        assertEquals(View.GONE, cancelled.findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void theFeeIsPaidByAlipayWithAnInvoice() {
        // Paper 21 exists only for this test, so the single order must belong to it.
        PaperOrderActivity pay = payScreen(21);
        assertEquals("300.00元", text(pay, R.id.tvPrice));
        // Opening the invoice part shows the title and tax fields. Both are filled, because a
        // title alone is refused.
        tap(pay.findViewById(R.id.btnFapiao));
        ((EditText) pay.findViewById(R.id.etFPHead)).setText("张艺设计工作室");
        ((EditText) pay.findViewById(R.id.etFPShuihao)).setText("91110105MA00000000");
        // Makes the payment report success without a real pay app.
        PayUtils.setPaidForTest(true);
        tap(pay.findViewById(R.id.btnBook));
        waitForToast("支付成功");
        // The order records the paper id, an invoice flag of 1 and the tax number as typed.
        JsonObject order = onlyOrder();
        assertEquals("21", order.get("paper_id").getAsString());
        assertEquals(1, order.get("is_invoice").getAsInt());
        assertEquals("91110105MA00000000", order.get("invoice_no").getAsString());
        PaperOrderResultActivity result = follow(pay, PaperOrderResultActivity.class);
        // The back button on the result screen finishes it.
        tap(result.findViewById(R.id.btnBack));
        assertTrue(result.isFinishing());
    }

    @Test
    public void theFeeScreenChecksTheInvoiceAndEndsOnAFailedPayment() throws Exception {
        PaperOrderActivity pay = payScreen(22);
        tap(pay.findViewById(R.id.btnFapiao));
        ((EditText) pay.findViewById(R.id.etFPHead)).setText("张艺设计工作室");
        // A title without a tax number is refused before any order is made.
        tap(pay.findViewById(R.id.btnBook));
        assertEquals("请输入单位税号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server().table("orders").size());

        ((EditText) pay.findViewById(R.id.etFPHead)).setText("个人");
        // With the payment-info endpoint cut off, the order is still created. The screen gets no
        // trade info and says so.
        unreachable("paperorder/applyalipay");
        tap(pay.findViewById(R.id.btnBook));
        waitForToast("交易信息为空，请重新提交……");
        assertEquals("个人", onlyOrder().get("invoice_title").getAsString());

        // The order is kept, and its payment info asked again.
        reachable();
        // The second tap reuses the existing order, so there is still one. The paid flag is false,
        // so the payment ends unfinished and no result screen opens.
        tap(pay.findViewById(R.id.btnBook));
        waitForToast("支付未完成");
        assertEquals(1, server().table("orders").size());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Back leaves the pay screen even though the fee is unpaid.
        tap(pay.findViewById(R.id.btnBack));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theWechatPayResultOpensThePaymentResult() {
        PaperOrderActivity pay = payScreen(23);
        // Choosing WeChat makes the order carry pay_type 1.
        tap(pay.findViewById(R.id.rbWechatpay));
        tap(pay.findViewById(R.id.btnBook));
        // The wait confirms the WeChat branch was taken before the reply is delivered.
        waitFor(() -> server().table("orders").size() == 1 && "1".equals(onlyOrder().get("pay_type").getAsString()));
        settle();
        // An ERR_OK PayResp is handed to WXPayEntryActivity.onResp, the route a WeChat reply takes
        // into the app.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        launch(WXPayEntryActivity.class).onResp(paid);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The result screen is started by the pay screen, not by WXPayEntryActivity.
        PaperOrderResultActivity result = follow(pay, PaperOrderResultActivity.class);
        tap(result.findViewById(R.id.btnOk));
        assertTrue(result.isFinishing());
    }
}
