/*
 * Books a meeting ticket for the logged-in user, marks it paid on StubServer, and follows it
 * through the app's screens. These are the order result screen, the booking list reached from the
 * user centre, pull-to-refresh and a refused request, the electronic tickets, and saving a
 * ticket's QR code to Pictures. paidOrder prepares the data for each test, and row waits for a
 * list entry and lays the list out so that entry has a view.
 */
package com.quaronor.artdesign.convention;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.MeetingOrderLogic;
import com.quaronor.artdesign.http.model.request.BookMan;
import com.quaronor.artdesign.ui.activitys.ElectricTicketActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.activitys.MyBookActivity;
import com.quaronor.artdesign.ui.activitys.OrderResultActivity;
import com.quaronor.artdesign.ui.activitys.TicketDetailActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class BookingTest extends AppTest {

    /** One ticket for meeting 1, bought by the logged-in user and paid (the provider's notice). */
    private static String paidOrder() {
        // Ordering needs a logged-in user, so login comes first.
        login();
        BookMan man = new BookMan();
        man.name = "王小明";
        man.idCode = TicketTest.ID_CARD;
        man.phone = "13900000001";
        // The order holds a single booking person, so one ticket is issued.
        MeetingOrderLogic.createOrder("1", 2, Collections.singletonList(man));
        waitFor(() -> server().table("orders").size() == 1);
        // The orders table was empty before, so its only key is the new order's id.
        String orderId = server().table("orders").keySet().iterator().next();
        // Marks the order paid on the server, as the payment provider's notice would.
        server().markPaid(orderId);
        return orderId;
    }

    private static View row(RecyclerView list, int position) {
        // Rows are loaded asynchronously, so the adapter must first reach the position before the
        // view is looked up.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        // A fixed 1080 by 5000 layout gives the list room for its first rows.
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrderResultListsTheTickets() {
        String orderId = paidOrder();
        // As UIRouter.viewOrderResult starts it after the payment
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderResultActivity.class);
        intent.putExtra(OrderResultActivity.KEY_ORDER_STATUS, true);
        intent.putExtra(OrderResultActivity.KEY_ORDER_ID, orderId);
        OrderResultActivity result = launch(OrderResultActivity.class, intent);
        View ticket = row(result.findViewById(R.id.recycler_view), 0);
        // A ticket's number is the order id followed by a two-digit index, starting at 01.
        assertEquals("#" + orderId + "01", text(ticket, R.id.tvTicketId));
        assertEquals("国际设计博览会", text(ticket, R.id.tvTitle));
        assertEquals("王小明", text(ticket, R.id.tvName));

        tap(result.findViewById(R.id.btnConHome));
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Going home from the result asks MainActivity for the tab_con tab through the tabLayout
        // extra.
        assertEquals("tab_con", home.getStringExtra("tabLayout"));
    }

    @Test
    public void myBookingsOpenFromTheUserCentre() {
        String orderId = paidOrder();
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        // llMum opens the user centre. The start requests queued before the tap are then drained,
        // so follow only sees the booking screen.
        tap(main.findViewById(R.id.llMum));
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        tap(main.findViewById(R.id.btnMyBook));
        MyBookActivity book = follow(main, MyBookActivity.class);
        View item = row(((PullLoadMoreRecyclerView) book.findViewById(R.id.plCom)).getRecyclerView(), 0);
        assertEquals("#" + orderId, text(item, R.id.tvOrderId));
        assertEquals("国际设计博览会", text(item, R.id.tvTitle));
        // The quantity shows as X1, matching the single person booked.
        assertEquals("元/张 X1", text(item, R.id.tvNum));
        assertEquals("北京国家会议中心", text(item, R.id.tvAddress));
    }

    @Test
    public void aPullShowsMyBookingsAsTheServerHasThemNow() {
        paidOrder();
        MyBookActivity book = launch(MyBookActivity.class);
        PullLoadMoreRecyclerView list = book.findViewById(R.id.plCom);
        row(list.getRecyclerView(), 0);
        server().table("orders").clear();
        // The server no longer has the order, so a refresh must empty the list instead of keeping
        // the old row.
        list.refresh();
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() == 0);
        // An empty list shows emptyView.
        assertEquals(View.VISIBLE, book.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void myBookingsStayEmptyWhenTheServerRefuses() {
        login();
        // With the token refused, the list load fails and the screen shows emptyView instead of
        // rows.
        server().expireToken(UserContext.getToken());
        MyBookActivity book = launch(MyBookActivity.class);
        settle();
        assertEquals(View.VISIBLE, book.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void aBookingShowsItsTickets() {
        String orderId = paidOrder();
        MyBookActivity book = launch(MyBookActivity.class);
        View item = row(((PullLoadMoreRecyclerView) book.findViewById(R.id.plCom)).getRecyclerView(), 0);
        tap(item.findViewById(R.id.btnViewTicket));
        ElectricTicketActivity tickets = follow(book, ElectricTicketActivity.class);
        View ticket = row(tickets.findViewById(R.id.recycler_view), 0);
        assertEquals("#" + orderId + "01", text(ticket, R.id.tvTicketId));
        assertEquals(TicketTest.ID_CARD, text(ticket, R.id.tvIDCode));
        assertEquals("13900000001", text(ticket, R.id.tvPhone));
    }

    @Test
    public void aTicketsQrCodeIsSavedToPictures() throws Exception {
        String orderId = paidOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectricTicketActivity.class);
        intent.putExtra(ElectricTicketActivity.KEY_ORDER_ID, orderId);
        ElectricTicketActivity tickets = launch(ElectricTicketActivity.class, intent);
        tap(row(tickets.findViewById(R.id.recycler_view), 0).findViewById(R.id.ivImg));
        TicketDetailActivity detail = follow(tickets, TicketDetailActivity.class);

        // Robolectric is told that external storage is emulated, which the save path writes to.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        tap(detail.findViewById(R.id.btnSave));
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ArtAndDesign"), orderId + "_" + orderId + "01.png");
        waitForToast("文件保存成功（路径：" + saved.getAbsolutePath() + "）。");
        // The saved bytes must equal the QR image the server holds for that ticket.
        assertArrayEquals(server().files.get("qr-" + orderId + "01.png"), Files.readAllBytes(saved.toPath()));
    }
}
