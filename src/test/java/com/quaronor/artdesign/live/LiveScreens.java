/*
 * Helpers shared by the live tests, built on AppTest's launch, tap, follow and wait methods. Every
 * list read goes through rows, which lays the recycler out in a 1080 by 20000 area so that
 * findViewHolderForAdapterPosition has holders to return; count, row and the tests all rely on
 * this. openRoom chains the viewer's steps: accept the protocol, launch the main screen, open the
 * tab, tap a room, and wait for its posts.
 */
package com.quaronor.artdesign.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.activitys.LiveDetailActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

/**
 * What the live tests share: opening a room as a viewer, and reading the rows of a list.
 */
abstract class LiveScreens extends AppTest {

    /** The rows of a list, laid out tall enough to hold them all. */
    static RecyclerView rows(View list) {
        // Takes either the pull-to-refresh wrapper or a bare RecyclerView, unwrapping the wrapper.
        RecyclerView recycler = list instanceof PullLoadMoreRecyclerView
                ? ((PullLoadMoreRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        // The list is measured again on every call, so rows that arrived since the last call also
        // get holders; a position without a holder would make row fail with a
        // NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler;
    }

    static int count(View list) {
        return rows(list).getAdapter().getItemCount();
    }

    static View row(View list, int position) {
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The 视觉 tab of the main screen, on its first page 直播, once the rooms are in. */
    View liveTab(MainActivity main) {
        tap(main.findViewById(R.id.llView));
        View list = main.findViewById(R.id.plLive);
        // Three is the number of rooms the server starts with, so a test that changes how many
        // rooms there are has to wait on its own count, as the paging test does.
        waitFor(() -> count(list) == 3);
        return list;
    }

    /** A room that a viewer opens from the 视觉 tab (the rooms come newest first), its posts in. */
    LiveDetailActivity openRoom(int position) {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        tap(row(liveTab(main), position));
        LiveDetailActivity room = follow(main, LiveDetailActivity.class);
        // More than one row means that at least one post has arrived below the room row.
        waitFor(() -> count(room.findViewById(R.id.plLiveContent)) > 1);
        settle();
        return room;
    }

    static View posts(LiveDetailActivity room) {
        return room.findViewById(R.id.plLiveContent);
    }
}
