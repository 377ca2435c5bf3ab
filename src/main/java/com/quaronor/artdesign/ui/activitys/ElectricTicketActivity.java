/*
 * Shows the tickets of one order. The order id arrives as an intent extra, and onCreate requests
 * that order's data from MeetingOrderLogic and sets up an empty TicketAdapter. The reply,
 * delivered as an OrderTicketMsg, adds its tickets to that adapter. A missing or empty id closes
 * the screen without a request.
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
import com.quaronor.artdesign.ui.adapter.TicketAdapter;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电子票详情
 */
@ContentView(R.layout.activity_electric_ticket)
public class ElectricTicketActivity extends BaseActivity {
    /**
     * Extra key used by viewOrderTicketDetail to pass the order id and by onCreate to read it.
     */
    public static final String KEY_ORDER_ID = "orderId";
    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;
    private TicketAdapter adapter;
    /**
     * Analytics page name; onResume and onPause report it as the start and end of this page.
     */
    private final static String UM_TAG = "电子票详情";
    public static void viewOrderTicketDetail(@NonNull Context context, @NonNull String orderId) {
        Intent intent = new Intent(context, ElectricTicketActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        x.view().inject(this);
        // TextUtils.isEmpty covers both a missing extra, which reads as null, and an empty string.
        if (!TextUtils.isEmpty(orderId)) {
            MeetingOrderLogic.getorderdata(orderId);
            recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new TicketAdapter();
            recycler_view.setAdapter(adapter);
        } else {
            finish();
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

    @Event({R.id.btnBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread. On success the message's tickets are appended to the adapter's
     * list; otherwise the message text is shown as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderTicketMsg(OrderTicketMsg msg) {
        if (msg.isSucess()) {
            adapter.addTicketDatas(msg.datas);
        } else {
            showToast(msg.msg);
        }

    }
}
