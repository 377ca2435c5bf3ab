/*
 * Shows the outcome of an order. It is started through viewOrderResult with a success flag and an
 * order id, requests that order's ticket data through MeetingOrderLogic, and fills a vertical
 * ticket list when an OrderTicketMsg event arrives on the main thread. The buttons close the
 * screen or open the screens reached through UIRouter.viewUserCenter and UIRouter.viewConHome.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.apilogic.MeetingOrderLogic;
import com.quaronor.artdesign.http.msg.OrderTicketMsg;
import com.quaronor.artdesign.ui.UIRouter;
import com.quaronor.artdesign.ui.adapter.TicketAdapter;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_order_result)
public class OrderResultActivity extends BaseActivity {
    /**
     * These extra keys are shared by viewOrderResult and onCreate; renaming one side alone would
     * lose the value.
     */
    public static final String KEY_ORDER_STATUS = "orderStatus";
    public static final String KEY_ORDER_ID = "orderID";

    private static final String UM_TAG = "订单结果";
    private boolean isSuccess;
    private String orderId;
    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;

    private TicketAdapter adapter;

    /**
     * Builds the intent with both extras and starts this activity from the given context.
     */
    public static void viewOrderResult(@NonNull Context context, boolean isSuccess, @NonNull String orderId) {
        Intent intent = new Intent(context, OrderResultActivity.class);
        intent.putExtra(KEY_ORDER_STATUS, isSuccess);
        intent.putExtra(KEY_ORDER_ID, orderId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A missing status extra reads as false.
        isSuccess = getIntent().getBooleanExtra(KEY_ORDER_STATUS, false);
        orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        // The request, layout manager and adapter are set up only for a non-empty order id; with a
        // null or empty id nothing is fetched and no adapter is created.
        if (!TextUtils.isEmpty(orderId)) {
            MeetingOrderLogic.getorderdata(orderId);
            recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new TicketAdapter();
            recycler_view.setAdapter(adapter);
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

    @Event({R.id.btnBack, R.id.btnUserCenter, R.id.btnConHome})
    private void onClick(View v) {
        // Returns early on a rapid repeat tap, so one double tap cannot open a screen twice.
        if (UIUtils.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.btnUserCenter:
                UIRouter.viewUserCenter(this);
                break;
            case R.id.btnConHome:
                UIRouter.viewConHome(this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderTicketMsg(OrderTicketMsg msg) {
        if (msg.isSucess()) {
            // On success the tickets from the reply are added to the adapter; on failure the
            // server message is shown.
            adapter.addTicketDatas(msg.datas);
        } else {
            showToast(msg.msg);
        }
    }
}
