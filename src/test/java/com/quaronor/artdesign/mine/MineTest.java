/*
 * Gives the 我的-area tests their shared steps: it turns uncaught exceptions on the test thread into
 * failures, reaches screens through the 我的 tab, and works lists and the photo picker as a user
 * would. recycler and count read a pull layout's list and its adapter size, while row and
 * scrollToEnd first lay the list out at a fixed size, since a RecyclerView makes row views only
 * during layout.
 */
package com.quaronor.artdesign.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronor.artdesign.AppTest;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.ui.activitys.MainActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;

/**
 * Where the account jobs start (the 我的 tab), and a user's hands on lists and the photo picker.
 */
abstract class MineTest extends AppTest {

    /** What would end the app on a device (e.g. an Rx error with no handler) fails the test. */
    @Before
    public void crashesFail() {
        // Setting the handler on the current thread turns its uncaught exceptions into an
        // AssertionError.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
    }

    @After
    public void crashesAsBefore() {
        // Clearing the handler stops it from carrying over into later tests that run on the same
        // thread.
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    /** The main screen on its 我的 tab. */
    protected MainActivity mine() {
        agreeProtocol();
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.llMum));
        // Waiting until the home entry can be found shows the tab's content is in place.
        waitFor(() -> main.findViewById(R.id.llUserHome) != null);
        return main;
    }

    /** Taps an entry of the 我的 tab and goes to the screen it opens. */
    protected <T extends Activity> T open(int entry, Class<T> type) {
        MainActivity main = mine();
        tap(main.findViewById(entry));
        return follow(main, type);
    }

    protected static RecyclerView recycler(Activity activity, int id) {
        return ((PullLoadMoreRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The row's view, laid out as the screen shows it. */
    protected static View row(RecyclerView list, int position) {
        // A 4000-pixel-tall layout binds many rows at once, so a position near the top has a view
        // holder; a position not laid out gives null and the call fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a short list to its end, as a user asking for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        // A 200-pixel-tall layout is shorter than the loaded rows, so the large scroll reaches the
        // end and the list asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        list.scrollBy(0, 100000);
    }

    /** Picks a photo in the album screen that the last tap opened. */
    protected static AlbumFile pickPhoto() throws IOException {
        // A temporary file holding a few bytes gives the picker a real path, and the file is
        // deleted when the JVM exits.
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        AlbumFile picked = new AlbumFile();
        picked.setPath(file.getPath());
        picked.setThumbPath(file.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        // sResult holds the callback of the album screen the last tap opened; calling it acts as
        // the user confirming this one photo.
        AlbumActivity.sResult.onAction(result);
        return picked;
    }
}
