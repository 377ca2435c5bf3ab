/*
 * Tests the 会展 tab and convention screens against StubServer: opening a convention from its
 * category list, load-more and pull-to-refresh, a convention whose data is a JSON array, callbacks
 * whose listener throws, the convention disk cache after a restart, category tabs rebuilt from the
 * network, and sharing. Results of MeetingLogic calls made outside the UI are caught with
 * Received, which subscribes on the default EventBus. openConventionList, home and list locate the
 * tab, its MainConFragment and the list page for a cid.
 */
package com.quaronor.artdesign.convention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.cache.ConventionDataCache;
import com.quaronor.artdesign.http.Result;
import com.quaronor.artdesign.http.apilogic.MeetingLogic;
import com.quaronor.artdesign.http.callback.ArrayResultCallback;
import com.quaronor.artdesign.http.callback.ObjectResultCallback;
import com.quaronor.artdesign.http.model.response.Category;
import com.quaronor.artdesign.http.model.response.ConventionContent;
import com.quaronor.artdesign.http.model.response.ConventionList;
import com.quaronor.artdesign.http.msg.ConventionContentMsg;
import com.quaronor.artdesign.http.msg.ConventionListMsg;
import com.quaronor.artdesign.ui.activitys.ConventionActivity;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.quaronor.artdesign.ui.fragments.ConListContentFragment;
import com.quaronor.artdesign.ui.fragments.MainConFragment;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class ConventionTest extends AppTest {

    /** The 会展 tab of the main screen, on the list of category cid. */
    private RecyclerView openConventionList(MainActivity main, int cid) {
        // llCom switches to the 会展 tab. The wait covers both the page fragment's creation and its
        // first load.
        tap(main.findViewById(R.id.llCom));
        MainConFragment home = home(main);
        waitFor(() -> list(home, cid) != null && list(home, cid).getRecyclerView().getAdapter().getItemCount() > 0);
        return list(home, cid).getRecyclerView();
    }

    private static MainConFragment home(MainActivity main) {
        // There is no break, so the last matching fragment is returned, or null if there is none.
        MainConFragment con = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainConFragment) {
                con = (MainConFragment) f;
            }
        }
        return con;
    }

    /**
     * Received is registered on the default EventBus. Each overload is called for its own message
     * type and keeps the latest one.
     */
    public static class Received {
        public ConventionContent content;
        public ConventionListMsg list;

        @Subscribe
        public void on(ConventionContentMsg msg) {
            content = msg.data;
        }

        @Subscribe
        public void on(ConventionListMsg msg) {
            list = msg;
        }
    }

    /** What a card tap opens: MeetingLogic.getConvention, then ConventionActivity with the content. */
    static Intent conventionIntent(String id) {
        // The subscriber is unregistered once the content arrives, so it does not keep receiving
        // events after this call returns.
        Received received = new Received();
        EventBus.getDefault().register(received);
        MeetingLogic.getConvention(id);
        waitFor(() -> received.content != null);
        EventBus.getDefault().unregister(received);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConventionActivity.class);
        intent.putExtra(ConventionActivity.KEY_CONVETION_CONTENT, received.content);
        return intent;
    }

    private static PullLoadMoreRecyclerView list(MainConFragment home, int cid) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // A page without a view is skipped, so null here means the wanted page has not been
            // created yet.
            if (f instanceof ConListContentFragment && f.getArguments().getInt("cid") == cid && f.getView() != null) {
                return f.getView().findViewById(R.id.plCom);
            }
        }
        return null;
    }

    private static String text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        // The tall 20000-pixel layout lets rows far down, such as position 51, exist without
        // scrolling.
        list.layout(0, 0, 1080, 20000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aConventionOpensFromItsCategoryList() {
        // Consent has to be given before launch, or MainActivity does not show the main screen.
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = openConventionList(main, 1);
        settle();
        assertEquals("国际设计博览会", text(list, 0, R.id.tvTitle));
        assertEquals("展览", text(list, 0, R.id.tvType));

        // What the main screen started before (the storage permission request) is not ours.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ConventionActivity convention = follow(main, ConventionActivity.class);
        assertEquals("国际设计博览会", ((TextView) convention.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("北京国家会议中心", ((TextView) convention.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("预订票价 120.00元", ((TextView) convention.findViewById(R.id.tvPrice)).getText().toString());
        // Opening the convention raises the server's look_count for meeting 1 to 1.
        assertEquals(1, server().table("meetings").get("1").get("look_count").getAsInt());
    }

    @Test
    public void loadMoreBringsTheNextPage() throws Exception {
        // With meeting 1 plus 51 copies there are 52 meetings. That is a first page of 50 and a
        // second of 2.
        for (int i = 0; i < 51; i++) {
            JsonObject m = server().table("meetings").get("1").deepCopy();
            m.addProperty("id", "m" + i);
            m.addProperty("title", "展会" + i);
            // The copies get increasing publish times. The one with the smallest, 展会0, is expected
            // at the last position, 51.
            m.addProperty("publish_time", 1600000000 + i);
            server().table("meetings").put("m" + i, m);
        }
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = openConventionList(main, 1);
        assertEquals(50, list.getAdapter().getItemCount());

        list.measure(0, 0);
        // The list is laid out at 1080 by 1920 so the scrolls below have a viewport to move in.
        list.layout(0, 0, 1080, 1920);
        // A load-more that cannot reach the server is asked for again by the next one.
        StubServer.stop();
        list.scrollBy(0, 1_000_000);
        settle();
        StubServer.start();
        list.scrollBy(0, -1_000_000);
        list.scrollBy(0, 1_000_000);
        waitFor(() -> list.getAdapter().getItemCount() == 52);
        assertEquals("展会0", text(list, 51, R.id.tvTitle));
    }

    @Test
    public void aConventionWhoseDataIsAListIsListedAndOpens() {
        // The data field is replaced with an empty JSON array, a shape that must not break the
        // list or the detail screen.
        server().table("meetings").get("1").add("data", new JsonArray());
        Received received = new Received();
        EventBus.getDefault().register(received);
        MeetingLogic.getList(1, 1);
        waitFor(() -> received.list != null);
        EventBus.getDefault().unregister(received);
        // The list call must still report success and parse the title.
        assertEquals(true, received.list.isSucess());
        assertEquals("国际设计博览会", received.list.datas.get(0).title);

        ConventionActivity convention = launch(ConventionActivity.class, conventionIntent("1"));
        assertEquals("国际设计博览会", ((TextView) convention.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** A listener that throws is called once, with the data, and not again with it stripped. */
    @Test
    public void aListenerThatThrowsIsCalledOnce() {
        // seen records each listener call. If a listener ran twice, the list would be longer than
        // two entries.
        List<Object> seen = new ArrayList<>();
        ObjectResultCallback<ConventionContent> one = new ObjectResultCallback<ConventionContent>(ConventionContent.class) {
            @Override
            public void onObjectSuccess(Result<ConventionContent> result) {
                seen.add(result.data.id);
                throw new IllegalStateException("listener");
            }
        };
        ArrayResultCallback<Category> many = new ArrayResultCallback<Category>(Category.class) {
            @Override
            public void onArraySuccess(Result<List<Category>> result) {
                seen.add(result.data.get(0).name);
                throw new IllegalStateException("listener");
            }
        };
        try {
            // The JSON has error_code 0 and an object in data, so it reaches onObjectSuccess.
            one.onSuccess("{\"error_code\":0,\"data\":{\"id\":\"1\"}}");
            // fail throws AssertionError, which the IllegalStateException catch does not catch.
            // The test therefore fails if onSuccess swallows the listener's exception.
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            many.onSuccess("{\"error_code\":0,\"data\":[{\"id\":\"1\",\"name\":\"展览\"}]}");
            fail();
        } catch (IllegalStateException expected) {
        }
        // Each listener ran exactly once and saw the parsed data: the id from the object and the
        // name from the array.
        assertEquals("[1, 展览]", seen.toString());
    }

    /** After a restart only the disk copy is left; a further page is added to it. */
    @Test
    public void aPageLoadedAfterARestartIsAddedToTheStoredList() throws Exception {
        ConventionList.ConvertionListData first = new ConventionList.ConvertionListData();
        first.id = "1";
        ConventionList.ConvertionListData second = new ConventionList.ConvertionListData();
        second.id = "2";
        // conventionDatas is the static in-memory SparseArray of ConventionDataCache. Clearing it
        // leaves only the disk copy, as after a restart.
        Field memory = ConventionDataCache.class.getDeclaredField("conventionDatas");
        memory.setAccessible(true);
        ConventionDataCache.refreshConventionData(1, Collections.singletonList(first));
        ((SparseArray<?>) memory.get(null)).clear();
        // The page is added while memory is empty, so the stored first page has to be read back
        // before the append.
        ConventionDataCache.loadmodeConventionData(1, Collections.singletonList(second));
        ((SparseArray<?>) memory.get(null)).clear();
        // The memory copy is cleared again, so this read comes from disk and must hold both pages
        // in order.
        List<ConventionList.ConvertionListData> stored = ConventionDataCache.getConventionByCid(1);
        assertEquals(2, stored.size());
        assertEquals("2", stored.get(1).id);
    }

    @Test
    public void theIndexButtonWithNoCategoriesLeavesTheTabAsItIs() {
        // With no meeting categories the 会展 tab has no tabs at all.
        server().table("meeting_categories").clear();
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.llCom));
        settle();
        // btnIndex is tapped with zero tabs. The tab count must stay 0 and the tap must not throw.
        tap(home(main).getView().findViewById(R.id.btnIndex));
        assertEquals(0, ((TabLayout) home(main).getView().findViewById(R.id.tab)).getTabCount());
    }

    /** The cid of the page that the 会展 tab shows. */
    private static int shownCategory(MainActivity main) {
        // The first child page that has a view and a user-visible hint counts as shown. The result
        // is -1 when there is none.
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getUserVisibleHint()) {
                return f.getArguments().getInt("cid");
            }
        }
        return -1;
    }

    @Test
    public void rebuiltTabsShowTheirOwnCategories() {
        agreeProtocol();
        // The first launch stores categories 1 and 2 in the cache.
        openConventionList(launch(MainActivity.class), 1);
        // The cached categories are 1, 2; the network's now 2.
        server().table("meeting_categories").remove("1");
        MainActivity main = launch(MainActivity.class);
        // While the server object is locked, the tab is built from cached categories only, so cid
        // 1 shows.
        synchronized (server()) {
            // The replies wait, as on a slow network, so the cached tabs come first.
            tap(main.findViewById(R.id.llCom));
            assertEquals(1, shownCategory(main));
        }
        TabLayout tabs = home(main).getView().findViewById(R.id.tab);
        // One tab means the network reply, holding only category 2, has replaced the cache. The
        // shown page must then be cid 2.
        waitFor(() -> tabs.getTabCount() == 1);
        settle();
        assertEquals(2, shownCategory(main));
    }

    @Test
    public void aPullShowsTheListAsTheServerNowHasIt() {
        agreeProtocol();
        RecyclerView list = openConventionList(launch(MainActivity.class), 1);
        int before = list.getAdapter().getItemCount();
        JsonObject m = server().table("meetings").get("1").deepCopy();
        m.addProperty("id", "m1");
        m.addProperty("title", "新展会");
        // A publish_time beyond the int range needs a long literal. It is larger than any seeded
        // time, so the new meeting is expected at position 0 after the refresh.
        m.addProperty("publish_time", 4000000000L);
        server().table("meetings").put("m1", m);
        ((PullLoadMoreRecyclerView) list.getParent()).refresh();
        // The refresh must bring exactly one more item than before.
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        assertEquals("新展会", text(list, 0, R.id.tvTitle));
    }

    @Test
    public void sharingAConventionOpensTheShareBoard() {
        ConventionActivity convention = launch(ConventionActivity.class, conventionIntent("1"));
        // btnMore opens sharing for the convention shown.
        tap(convention.findViewById(R.id.btnMore));
        // The board opens once the share info has come; the share stand-in has no platform app
        // to hand the page to, and says so.
        waitForToast("分享失败");
    }
}
