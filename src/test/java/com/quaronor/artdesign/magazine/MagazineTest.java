/*
 * Covers browsing magazines, ordering, paying and the order history, checked against the stub
 * server's magazines and orders tables. The lists live in fragments of MagazineListActivity's
 * pager, so the helpers find a fragment by its class and read its PullLoadMoreRecyclerView,
 * waiting until rows are in. An order form is reached through orderForm and filled by fill, and a
 * successful payment is forced with PayUtils.setPaidForTest. A wait dialog found under the tag
 * "waite" marks an order in progress, and the tests check that every outcome closes it. The paging
 * tests cut off single server actions with unreachable and reachable.
 */
package com.quaronor.artdesign.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.quaronor.artdesign.http.apilogic.MagazineLogic;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.MagazineOrdcerList;
import com.quaronor.artdesign.ui.activitys.MagazineDetailActivity;
import com.quaronor.artdesign.ui.activitys.MagazineListActivity;
import com.quaronor.artdesign.ui.activitys.MagazineOrderActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.fragments.MagazineListFragment;
import com.quaronor.artdesign.ui.fragments.MagazineOrderListFragment;
import com.quaronor.artdesign.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MagazineTest extends AppTest {
    /**
     * Resets the payment flag after every test, so a test that set it and then failed cannot make
     * the next test's payment succeed.
     */
    @After
    public void unpaid() throws Exception {
        PayUtils.setPaidForTest(false);
    }

    /** The list of the pager's page of this type, once it has rows. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> page) {
        // rows is read again on each poll because the fragment's view may not exist yet, in which
        // case rows returns null.
        waitFor(() -> rows(activity, page) != null && rows(activity, page).getAdapter().getItemCount() > 0);
        // The rows the user sees once the screen has been drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows(activity, page);
    }

    /**
     * Returns null while no fragment of the given class has a view; list polls until it gets a
     * non-null result.
     */
    private static RecyclerView rows(FragmentActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return ((PullLoadMoreRecyclerView) f.getView().findViewById(R.id.plMagazine)).getRecyclerView();
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Logs in, then books the first magazine from its list row; the form is the activity that the
     * book button started.
     */
    private MagazineOrderActivity orderForm() {
        login();
        MagazineListActivity magazines = launch(MagazineListActivity.class);
        View first = list(magazines, MagazineListFragment.class).findViewHolderForAdapterPosition(0).itemView;
        tap(first.findViewById(R.id.btnBook));
        return follow(magazines, MagazineOrderActivity.class);
    }

    /** Name, phone, the first area the picker offers, and the street. */
    private static String fill(MagazineOrderActivity form) {
        ((EditText) form.findViewById(R.id.tvUserName)).setText("王小明");
        ((EditText) form.findViewById(R.id.tvPhone)).setText("13900000001");
        // The address field opens an area picker, and accepting it takes the first area offered;
        // the area is then read back from the field, so the expected address follows the app's own
        // formatting.
        tap(form.findViewById(R.id.tvAddress));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) form.findViewById(R.id.tvDetailAddress)).setText("长安街1号");
        // The order's address is expected to be the area followed directly by the street, with
        // nothing in between.
        return text(form, R.id.tvAddress) + "长安街1号";
    }

    private static JsonObject onlyOrder() {
        // Fails unless there is exactly one order, so callers also prove that no second order was
        // made.
        assertEquals(1, server().table("orders").size());
        return server().table("orders").values().iterator().next();
    }

    private static boolean waiting(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("waite") != null;
    }

    @Test
    public void magazinesOpenFromTheUserCentre() {
        login();
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.llMum));
        // Empties the list of started activities the tab switch recorded, so that follow below
        // sees only the start caused by the book button.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        tap(main.findViewById(R.id.btnBook));
        MagazineListActivity magazines = follow(main, MagazineListActivity.class);
        TabLayout tabs = magazines.findViewById(R.id.tab);
        assertEquals("杂志订阅列表", text(tabs.getTabAt(0).getCustomView(), R.id.tvTitle));
        assertEquals("订阅记录", text(tabs.getTabAt(1).getCustomView(), R.id.tvTitle));
        RecyclerView list = list(magazines, MagazineListFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("艺术与设计 2024年第1期", text(first, R.id.tvTitle));
        assertEquals("38.00元/期", text(first, R.id.tvMoney));
    }

    @Test
    public void aMagazineShowsItsDetailAndIsBookedFromThere() {
        // This test never signs in, yet the list, the detail screen and the order form all open.
        MagazineListActivity magazines = launch(MagazineListActivity.class);
        tap(list(magazines, MagazineListFragment.class).findViewHolderForAdapterPosition(1).itemView);
        MagazineDetailActivity detail = follow(magazines, MagazineDetailActivity.class);
        assertEquals("艺术与设计 2024年全年", text(detail, R.id.tvTitle));
        assertEquals("420.00元/年", text(detail, R.id.tvMoney));
        assertEquals("艺术与设计杂志社", text(detail, R.id.tvPublish));
        assertEquals("全年十二期。", text(detail, R.id.tvInfo));
        tap(detail.findViewById(R.id.btnBook));
        MagazineOrderActivity form = follow(detail, MagazineOrderActivity.class);
        // The form shows the price without the per-year suffix the detail screen shows.
        assertEquals("420.00元", text(form, R.id.tvPrice));
    }

    @Test
    public void aMagazineIsOrderedAndPaidByAlipay() {
        MagazineOrderActivity form = orderForm();
        String address = fill(form);
        // The flag is set after the form is filled and before booking, so the payment step reports
        // success; pay_type 2 is what the default method stores, while choosing WeChat stores 1.
        PayUtils.setPaidForTest(true);
        tap(form.findViewById(R.id.btnBook));
        waitForToast("支付成功");
        JsonObject order = onlyOrder();
        assertEquals("1", order.get("mid").getAsString());
        assertEquals("13900000001", order.get("phone").getAsString());
        assertEquals(address, order.get("address").getAsString());
        assertEquals("2", order.get("pay_type").getAsString());
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(MagazineListActivity.class.getName(), back.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks only that flag, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void theOrderFormChecksEachField() {
        MagazineOrderActivity form = orderForm();
        tap(form.findViewById(R.id.btnBook));
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.tvUserName)).setText("王小明");
        tap(form.findViewById(R.id.btnBook));
        assertEquals("请输入收货人手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.tvPhone)).setText("139000000011");
        tap(form.findViewById(R.id.btnBook));
        assertEquals("请输入有效的11位手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.tvPhone)).setText("13900000001");
        tap(form.findViewById(R.id.btnBook));
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        fill(form);
        ((EditText) form.findViewById(R.id.tvDetailAddress)).setText("");
        tap(form.findViewById(R.id.btnBook));
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server().table("orders").size());
    }

    @Test
    public void anUnpaidOrUnreachablePaymentEndsTheWait() throws Exception {
        MagazineOrderActivity form = orderForm();
        fill(form);
        tap(form.findViewById(R.id.btnBook));
        waitForToast("支付未完成");
        assertEquals(false, waiting(form));

        // Only the Alipay apply action is cut off, so creating the order still works, and the
        // empty payment data gives its own toast.
        unreachable("magazineorder/applyalipay");
        tap(form.findViewById(R.id.btnBook));
        waitForToast("交易信息为空，请重新提交……");
        assertEquals(false, waiting(form));
        assertEquals(2, server().table("orders").size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void theWechatPayResultEndsTheWait() {
        MagazineOrderActivity form = orderForm();
        fill(form);
        tap(form.findViewById(R.id.rbWechatpay));
        tap(form.findViewById(R.id.btnBook));
        // Waits for an order with pay_type 1; the wait dialog stays up because nothing has
        // answered the payment yet.
        waitFor(() -> server().table("orders").size() == 1 && "1".equals(onlyOrder().get("pay_type").getAsString()));
        settle();
        assertEquals(true, waiting(form));

        // What the WeChat app hands back through the SDK
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // Calling onResp on a launched WXPayEntryActivity plays the SDK's answer, and it has to
        // close the form's wait dialog and send the form back to the list.
        launch(WXPayEntryActivity.class).onResp(paid);
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(false, waiting(form));
        assertEquals(MagazineListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myMagazineOrdersAreListed() {
        login();
        // Creates the order through MagazineLogic without the form; the empty callback is enough
        // because the test waits on the orders table instead.
        MagazineLogic.createOrder("2", "王小明", "13900000001", "北京市长安街1号", new ObjectResultCallback<String>(String.class) {
            @Override
            public void onObjectSuccess(Result<String> result) {
            }
        });
        waitFor(() -> server().table("orders").size() == 1);
        MagazineListActivity magazines = launch(MagazineListActivity.class);
        // Tapping the second tab makes the order-list fragment show its rows.
        tap(((TabLayout) magazines.findViewById(R.id.tab)).getTabAt(1).view);
        View order = list(magazines, MagazineOrderListFragment.class).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("艺术与设计 2024年全年", text(order, R.id.tvTitle));
        assertEquals("420.00元/年", text(order, R.id.tvMoney));
        assertEquals("订阅时间：2024-01-01", text(order, R.id.tvTime));
    }

    /** Scrolls the list up and then to its end, as a user asking for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // Lays the list out in a small fixed area so that it can scroll; idling the main looper
        // afterwards lets the scroll's request for the next page be posted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Copies of the row under new numeric ids. */
    private static void copies(String table, JsonObject row, String key, int count) {
        // Ids start at 100 plus the table's current size; a table of 2 rows, for example, gets
        // copies with ids 102 to 111, and the key field gets the same id as the row.
        for (int i = 0; i < count; i++) {
            JsonObject copy = row.deepCopy();
            String id = String.valueOf(100 + server().table(table).size());
            copy.addProperty("id", id);
            copy.addProperty(key, id);
            server().table(table).put(id, copy);
        }
    }

    /** Of 12 rows: a failed page 2, page 2 again, the end; then ten more rows, a pull, and page 2. */
    private static void pagesAfterAFailureAndAPull(FragmentActivity screen, Class<? extends Fragment> page, String action, Runnable tenMore) throws Exception {
        ShadowToast.reset();
        RecyclerView list = list(screen, page);
        // A first page of 10 rows out of 12 on the server means the page size is 10, leaving 2
        // rows for page 2.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // With the list action cut off, the first request for page 2 fails and adds nothing; once
        // the action is reachable again, the next scroll must ask for page 2 again and bring the
        // count to 12.
        unreachable(action);
        scrollToEnd(list);
        settle();
        reachable();
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A third scroll finds no page 3 and raises the end-of-list toast.
        scrollToEnd(list);
        waitForToast("亲，没有更多数据了！");
        // Ten more rows make 22 on the server; the pull, done on the RecyclerView's parent
        // wrapper, starts over at 10 rows, and one scroll brings page 2 for a total of 20.
        tenMore.run();
        ((PullLoadMoreRecyclerView) list.getParent()).refresh();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void moreMagazinesAndOrdersFollowAFailedPageAndAPull() throws Exception {
        login();
        MagazineLogic.createOrder("2", "王小明", "13900000001", "北京市长安街1号", new ObjectResultCallback<String>(String.class) {
            @Override
            public void onObjectSuccess(Result<String> result) {
            }
        });
        waitFor(() -> server().table("orders").size() == 1);
        JsonObject order = onlyOrder();
        JsonObject magazine = server().table("magazines").get("1");
        // The magazines become 2 plus 10 and the orders 1 plus 11, so both hold the 12 rows the
        // paging helper expects.
        copies("magazines", magazine, "id", 10);
        copies("orders", order, "order_id", 11);
        MagazineListActivity magazines = launch(MagazineListActivity.class);
        pagesAfterAFailureAndAPull(magazines, MagazineListFragment.class, "magazine/getlist",
                () -> copies("magazines", magazine, "id", 10));
        tap(((TabLayout) magazines.findViewById(R.id.tab)).getTabAt(1).view);
        pagesAfterAFailureAndAPull(magazines, MagazineOrderListFragment.class, "magazineorder/getorderlist",
                () -> copies("orders", order, "order_id", 10));
    }

    @Test
    public void magazinesStillShowWhenTheServerRefusesMyOrders() {
        login();
        // Once the token has expired, the server refuses the order list, but the magazine tab must
        // still fill while the order tab stays at zero rows.
        server().expireToken(UserContext.getToken());
        MagazineListActivity magazines = launch(MagazineListActivity.class);
        assertEquals(2, list(magazines, MagazineListFragment.class).getAdapter().getItemCount());
        settle();
        assertEquals(0, rows(magazines, MagazineOrderListFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void myOrdersRefusedByTheServerBringItsWordOnce() {
        login();
        server().expireToken(UserContext.getToken());
        // Collects the answers from both callback paths; a refusal from the server arrives in
        // onObjectSuccess with its errorDesc, not in onError.
        List<Object> answers = new ArrayList<>();
        MagazineLogic.getorderlist(1, new ObjectResultCallback<MagazineOrdcerList>(MagazineOrdcerList.class) {
            @Override
            public void onObjectSuccess(Result<MagazineOrdcerList> result) {
                answers.add(result.errorDesc);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                answers.add(ex);
            }
        });
        waitFor(() -> !answers.isEmpty());
        // settle after the first answer gives any second callback time to arrive, and the list
        // must then hold only the single message.
        settle();
        assertEquals("[请先登录]", answers.toString());
    }
}
