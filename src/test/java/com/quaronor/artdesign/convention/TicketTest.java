/*
 * Drives the ticket-booking screen as a logged-in user and checks what the fake server records.
 * The tests cover an order paid through the default choice, field-by-field form checks, a server
 * refusal when seats run out, an unfinished payment and the WeChat result path. Each test opens
 * the form from a convention page through bookTickets, types attendee rows with fill, taps pay,
 * and reads the stored order back through onlyOrder. The paid flag in PayUtils is shared state
 * that every test may set, so it is reset after each one.
 */
package com.quaronor.artdesign.convention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pay.PayUtils;
import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.activitys.BookTicketActivity;
import com.quaronor.artdesign.ui.activitys.ConventionActivity;
import com.quaronor.artdesign.ui.activitys.OrderResultActivity;
import com.quaronor.artdesign.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TicketTest extends AppTest {
    /**
     * An identity number the form's checks accept, reused in most rows so that the cases can vary
     * the other fields around it.
     */
    static final String ID_CARD = "11010519491231002X";

    /**
     * Runs after every test, so a test that made payment succeed cannot leak into the next one;
     * tests that never set the flag see payment left unfinished.
     */
    @After
    public void unpaid() {
        PayUtils.setPaidForTest(false);
    }

    /**
     * The user must be logged in before the convention page opens; its buy button then starts the
     * booking screen, which follow returns.
     */
    private BookTicketActivity bookTickets(String meetingId) {
        login();
        ConventionActivity convention = launch(ConventionActivity.class, ConventionTest.conventionIntent(meetingId));
        tap(convention.findViewById(R.id.btnBuyTicket));
        return follow(convention, BookTicketActivity.class);
    }

    /** Types into the attendee row as a user: each field is kept when the focus leaves it. */
    private static void fill(BookTicketActivity book, int row, String name, String idCard, String phone) {
        // The row has to be laid out before its holder exists: scrolling to it and idling the main
        // looper for 100 ms lets the list bind it, otherwise findViewHolderForAdapterPosition
        // returns null and the next line throws.
        RecyclerView rows = book.findViewById(R.id.recycler_view);
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        int[] ids = {R.id.tvName, R.id.tvIDCode, R.id.tvPhone};
        String[] values = {name, idCard, phone};
        for (int i = 0; i < ids.length; i++) {
            EditText field = item.findViewById(ids[i]);
            // Focusing each field before typing moves focus off the previous one, and that focus
            // change is what makes the form keep the earlier value.
            field.requestFocus();
            field.setText(values[i]);
        }
    }

    /**
     * The table is first asserted to hold exactly one order, so its first value is that order and
     * not an arbitrary one.
     */
    private static JsonObject onlyOrder() {
        assertEquals(1, server().table("orders").size());
        return server().table("orders").values().iterator().next();
    }

    @Test
    public void ticketsArePaidByAlipayAndTheOrderResultOpens() {
        BookTicketActivity book = bookTickets("1");
        fill(book, 0, "王小明", ID_CARD, "13900000001");
        tap(book.findViewById(R.id.btnAdd));
        fill(book, 1, "李华", "110105198001011238", "13900000002");
        // With two attendee rows this is the total for two tickets, shown with two decimals.
        assertEquals("240.00", ((TextView) book.findViewById(R.id.tvTotalPrice)).getText().toString());

        // Makes the pay step report success; the @After method turns it off again.
        PayUtils.setPaidForTest(true);
        tap(book.findViewById(R.id.btnPayOrder));
        waitForToast("支付成功");
        JsonObject order = onlyOrder();
        // The default pay choice records pay_type "2"; the WeChat test below expects "1" instead.
        assertEquals("2", order.get("pay_type").getAsString());
        assertEquals(240.0, order.get("total_fee").getAsDouble(), 0.001);
        // Attendees are stored in the order the rows were typed, so index 1 holds the second row
        // and index 0 the first.
        assertEquals("李华", order.getAsJsonArray("_attendees").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(ID_CARD, order.getAsJsonArray("_attendees").get(0).getAsJsonObject().get("id_card").getAsString());
        OrderResultActivity result = follow(book, OrderResultActivity.class);
        // The result screen receives the server's order id through its intent.
        assertEquals(order.get("order_id").getAsString(), result.getIntent().getStringExtra(OrderResultActivity.KEY_ORDER_ID));
    }

    @Test
    public void theAttendeeFormChecksEachFieldAndShowsTheServersRefusal() {
        BookTicketActivity book = bookTickets("2");
        // Each case gives a name, an identity number, a phone and the toast expected. The fourth
        // identity number differs from ID_CARD only in its last character, and the last phone has
        // ten digits instead of eleven.
        String[][] cases = {
                {"", ID_CARD, "13900000001", "请输入购票人姓名"},
                {"Tom", ID_CARD, "13900000001", "请输入中文姓名"},
                {"王小明", "", "13900000001", "请输入购票人身份证号码"},
                {"王小明", "110105194912310021", "13900000001", "请输入有效购票人身份证号码"},
                {"王小明", ID_CARD, "", "请输入购票人手机号码"},
                {"王小明", ID_CARD, "1390000000", "请输入有效11位手机号码"},
        };
        for (String[] c : cases) {
            fill(book, 0, c[0], c[1], c[2]);
            tap(book.findViewById(R.id.btnPayOrder));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No case reached the server, so every form check runs before any order request is made.
        assertEquals(0, server().table("orders").size());

        // Meeting 2 has two seats.
        fill(book, 0, "王小明", ID_CARD, "13900000001");
        tap(book.findViewById(R.id.btnAdd));
        fill(book, 1, "李华", ID_CARD, "13900000002");
        tap(book.findViewById(R.id.btnAdd));
        fill(book, 2, "张伟", ID_CARD, "13900000003");
        tap(book.findViewById(R.id.btnPayOrder));
        // Three attendees exceed the meeting's two seats, so the server refuses and no order is
        // kept.
        waitForToast("余票不足");
        assertEquals(0, server().table("orders").size());
    }

    @Test
    public void alipayLeftUnpaidStaysOnTheForm() {
        BookTicketActivity book = bookTickets("1");
        fill(book, 0, "王小明", ID_CARD, "13900000001");
        tap(book.findViewById(R.id.btnPayOrder));
        // With payment left unfinished, the order still exists but its payed field stays "0".
        waitForToast("支付未完成");
        assertEquals("0", onlyOrder().get("payed").getAsString());
        // No activity was started, so the user stays on the form.
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void theWechatPayResultReachesTheForm() {
        BookTicketActivity book = bookTickets("1");
        fill(book, 0, "王小明", ID_CARD, "13900000001");
        // 微信支付, the radio button beside 支付宝
        tap(((ViewGroup) book.findViewById(R.id.rbAlipay).getParent()).getChildAt(1));
        tap(book.findViewById(R.id.btnPayOrder));
        // Waiting for an order with pay_type "1" confirms that the WeChat choice took effect
        // before any result arrives; settle then lets the pending work finish.
        waitFor(() -> server().table("orders").size() == 1 && "1".equals(onlyOrder().get("pay_type").getAsString()));
        settle();

        // What the WeChat app hands back through the SDK: first a cancel, then a payment.
        WXPayEntryActivity wechat = launch(WXPayEntryActivity.class);
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel shows the cancel toast and leaves the form where it is.
        wechat.onResp(cancel);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(book).getNextStartedActivity());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // A fresh entry activity receives the success. Only the OK code opens the result screen,
        // which carries the id of the single stored order.
        launch(WXPayEntryActivity.class).onResp(paid);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        OrderResultActivity result = follow(book, OrderResultActivity.class);
        assertEquals(onlyOrder().get("order_id").getAsString(), result.getIntent().getStringExtra(OrderResultActivity.KEY_ORDER_ID));
    }
}
