/*
 * Drives the app's download queue end to end under Robolectric against the stub server. A test
 * logs in, becomes VIP through a settled order, opens video screens that fetch their album, taps
 * download, and then watches two things: DownloadLimitManager's downCalls (running) and downWait
 * (waiting) lists, and what the queue posts on EventBus. Bus records DownloadInfo statuses and
 * MessageWrap messages. Its hold latch stalls a download's io thread at a message post, so a test
 * can pile work into the queue while one transfer stands still. reset and clean bracket every
 * test; restoreData puts the default data back after the class.
 */
package com.selrono.lovet.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.MessageWrap;
import com.selrono.jiaozivideoplayer.view.MJiaoZi;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MyDownloadActivity;
import com.selrono.lovet.activity.course.VideoContentActivity;
import com.selrono.lovet.model.WXPayModel;
import com.selrono.lovet.network.NetWorkRequest;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;
import com.selrono.lovet.utils.downloadUtils.DownloadLimitManager;
import com.selrono.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Downloads from the video screen through DownloadLimitManager, and the My Downloads screen. */
public class DownloadTest extends AppTestBase {
    /**
     * One singleton serves every test in the run, so reset and clean must empty its downCalls and
     * downWait lists, which the tests read directly.
     */
    private static final DownloadLimitManager QUEUE = DownloadLimitManager.getInstance();
    /**
     * Set once the shifted data is being served, so later tests in the class skip rewriting it.
     * restoreData clears it so the next run of the class rewrites the data.
     */
    private static boolean bigIds;
    /**
     * A new Bus per test instance, registered on the fresh default EventBus in reset.
     */
    private final Bus bus = new Bus();

    /** Records what the queue posts; while hold is closed, a started download waits on its io thread. */
    public static class Bus {
        /**
         * A copy-on-write list, because posts arrive on io threads while the test thread calls
         * contains.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * volatile so io threads see a latch that the test thread swaps in. It starts at count 0,
         * so await returns at once unless a test installs a count-1 latch and later counts it
         * down.
         */
        volatile CountDownLatch hold = new CountDownLatch(0);

        /**
         * Records "id status", for example "1003 error", "1010 cancel" or "1011 wait", which tests
         * look for with contains.
         */
        @Subscribe
        public void info(DownloadInfo info) { events.add(info.getColumnAlbumVo().getId() + " " + info.getDownloadStatus()); }

        @Subscribe
        public void message(MessageWrap wrap) throws InterruptedException {
            events.add(wrap.message);
            // Blocks only off the main looper, so a message posted from a download's worker stalls
            // that download for up to 20 seconds. Posts made on the main thread pass straight
            // through.
            if (Looper.myLooper() != Looper.getMainLooper()) hold.await(20, TimeUnit.SECONDS);
        }
    }

    @Before
    public void reset() throws Exception {
        if (!bigIds) { // album ids above 127, where Long identity differs from equality
            // Reads the default data, adds 1000 to every album id (album 1 becomes 1001), writes
            // the result under target and restarts the server on it. The hd field is left as is,
            // so album 1001 still saves under album1_hd names.
            JsonObject data = JsonParser.parseReader(new FileReader(StubServer.DEFAULT_DATA)).getAsJsonObject();
            for (JsonElement album : data.getAsJsonArray("albums")) {
                album.getAsJsonObject().addProperty("id", album.getAsJsonObject().get("id").getAsLong() + 1000);
            }
            File file = new File("target/download-data.json");
            Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
            restartServer(file);
            bigIds = true;
        }
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance"); // a fresh default bus
        defaultBus.setAccessible(true);
        // Clearing the static field makes EventBus.getDefault build a new instance, so the
        // previous test's Bus and any stalled latch stop receiving posts.
        defaultBus.set(null, null);
        EventBus.getDefault().register(bus);
        // Emptied directly so that entries left by a failed earlier test cannot count against this
        // one's sizes.
        QUEUE.downCalls.clear();
        QUEUE.downWait.clear();
        // Removes every user's download folder, so files from earlier tests can neither be resumed
        // nor force numbered names.
        delete(new File(Constant.FILE_PATH));
    }

    @After
    public void clean() throws Exception {
        // Opens the latch in case the test ended while holding a download; otherwise the drain
        // below would wait out each 20-second await.
        bus.hold.countDown();
        waitUntil(() -> QUEUE.downCalls.isEmpty() && QUEUE.downWait.isEmpty());
        // The folder is deleted only after the queue is empty, so no transfer still writes into it
        // afterwards.
        delete(new File(Constant.FILE_PATH));
    }

    @AfterClass
    public static void restoreData() throws Exception {
        // Serves the default data again for classes that run later.
        restartServer(new File(StubServer.DEFAULT_DATA));
        bigIds = false;
    }

    /**
     * Checks VIP gating, then that one download runs while the others wait, that repeats are
     * dropped, and the finished list's order and saved file names.
     */
    @Test
    public void vipDownloadsRunOneAtATimeInOrderToRenamedFiles() throws Exception {
        login("dl-queue");
        VideoContentActivity video = open(1001);
        video.findViewById(R.id.download).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // not a VIP yet
        ConnectivityManager cm = (ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // opened offline the screen has no VIP dialog to show
        tapDownload(Robolectric.buildActivity(VideoContentActivity.class, new Intent().putExtra("columnAlbumVo", video.columnAlbumVo)).setup().get());
        // Network restored so the later fetches reach the server; neither tap above queued
        // anything, as the next line checks.
        shadowOf(cm).setActiveNetworkInfo(network);
        assertTrue(QUEUE.downCalls.isEmpty() && QUEUE.downWait.isEmpty());
        VideoContentActivity first = becomeVip(1001);

        // A count-1 latch stalls 1001 at its first message post, keeping it in downCalls while
        // 1002 and 1003 are queued.
        bus.hold = new CountDownLatch(1);
        tapDownload(first);
        // The waiting text shows right after the tap, before the io thread has run.
        assertEquals("等待下载", progressOf(first));
        waitUntil(() -> QUEUE.downCalls.size() == 1);
        queue(1002);
        queue(1003);
        // One running (1001) and two waiting (1002 and 1003): the queue runs a single download at
        // a time.
        assertEquals("1 2", QUEUE.downCalls.size() + " " + QUEUE.downWait.size());

        VideoContentActivity again = open(1002); // a waiting album is known by id on a new screen
        assertEquals("等待下载", progressOf(again));
        assertFalse(again.findViewById(R.id.download).isEnabled());
        VideoContentActivity running = open(1001); // a second screen of the running album
        // Trampoline runs io work on the calling thread, so the duplicate checks finish before the
        // count is asserted. It is reset to null straight after, so later downloads use real io
        // threads again.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        QUEUE.download(again.columnAlbumVo); // the repeats are dropped
        tapDownload(running);
        RxJavaPlugins.setIoSchedulerHandler(null);
        // Counts unchanged: neither the second request for 1002 nor the tap on a second screen of
        // 1001 added anything.
        assertEquals("1 2", QUEUE.downCalls.size() + " " + QUEUE.downWait.size());

        bus.hold.countDown();
        // Releasing the latch lets 1001 finish, after which the waiting albums start one at a
        // time.
        waitUntil(() -> UserUtil.getDownloadData().size() == 3 && QUEUE.downCalls.isEmpty());
        waitUntil(() -> "已下载".equals(progressOf(first)));
        List<String> order = new ArrayList<>();
        for (DownloadInfo info : UserUtil.getDownloadData()) {
            order.add(info.getColumnAlbumVo().getId() + " " + info.getProgress());
            // Saved files carry "_v" after "hd" (album1_hd.mp4 is stored as album1_hd_v.mp4) while
            // the record keeps the plain name. So the renamed file must have getTotal bytes and
            // the plain one must not exist.
            String name = info.getFileName().replace("hd", "hd_v");
            assertEquals(info.getTotal(), new File(dir(), name).length());
            assertFalse(new File(dir(), info.getFileName()).exists());
        }
        // 1001, 1002 and 1003 finished in that order, so the reversed list shows that
        // getDownloadData puts the latest completion first.
        assertEquals("[1003 100, 1002 100, 1001 100]", order.toString()); // the newest first
        assertTrue(bus.events.contains("showRedPoint"));
    }

    /**
     * Two finished downloads are listed; tapping a row opens that album, which offline plays the
     * local file; a left swipe reveals delete, which removes the row and only that row's file.
     */
    @Test
    public void downloadedListOpensTheTappedAlbumOfflineAndDeletesTheSlidRowsFile() throws Exception {
        login("dl-list");
        tapDownload(becomeVip(1004));
        waitUntil(() -> UserUtil.getDownloadData().size() == 1);
        // No second purchase is needed, because the user is already VIP.
        tapDownload(open(1005));
        waitUntil(() -> UserUtil.getDownloadData().size() == 2 && QUEUE.downCalls.isEmpty());

        MyDownloadActivity screen = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> textOf(list).equals("约会地点怎么选 | 删除 | 读懂对方的小信号 | 删除 | "));
        // Rows are newest first, so row 0 is album 1005, whose title the list shows first.
        View row = list.getChildAt(0), delete = row.findViewById(R.id.item_delete);
        tap(row);
        Intent opened = started(any -> true);
        assertEquals(VideoContentActivity.class.getName() + " 1005", opened.getComponent().getClassName() + " "
                + opened.getLongExtra("id", 0));
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built offline from the intent the row sent, the screen takes the title and player path
        // from the download record, not from the server.
        VideoContentActivity offline = Robolectric.buildActivity(VideoContentActivity.class, opened).setup().get();
        assertEquals(new File(dir(), "album5_hd_v.mp4").getAbsolutePath(),
                ((MJiaoZi) offline.findViewById(R.id.mJiaoZi)).jzDataSource.getCurrentUrl());
        assertEquals("约会地点怎么选 已下载", ((TextView) offline.findViewById(R.id.videoTitle)).getText() + " " + progressOf(offline));
        swipeLeft(list, row);
        // A full swipe scrolls the row left by exactly the delete button's width.
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        // Only album5's file is gone; album4's saved file remains.
        assertFalse(new File(dir(), "album5_hd_v.mp4").exists() || !new File(dir(), "album4_hd_v.mp4").exists());
        assertEquals(1, UserUtil.getDownloadData().size());
        waitUntil(() -> textOf(list).equals("读懂对方的小信号 | 删除 | "));
        list.getChildAt(0).findViewById(R.id.item_delete).performClick();
        assertTrue(UserUtil.getDownloadData().isEmpty());
        // With no records left, the empty-state view becomes visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.none).getVisibility());
    }

    /**
     * Cancelling the running download from the downloading tab deletes its partial file and starts
     * the next one; removing a waiting album just takes it out of downWait.
     */
    @Test
    public void downloadingListCancelsTheRunningDownloadAndItsPartialFile() throws Exception {
        login("dl-cancel");
        VideoContentActivity first = becomeVip(1010);
        File partial = new File(dir(), "album10_hd.mp4");
        Files.write(partial.toPath(), new byte[1000]); // left by an interrupted download

        bus.hold = new CountDownLatch(1);
        tapDownload(first);
        waitUntil(() -> QUEUE.downCalls.size() == 1);
        waitUntil(() -> "1%".equals(progressOf(first))); // 1000 bytes of the file, in percent
        queue(1011);
        queue(1012);

        ActivityController<MyDownloadActivity> controller = Robolectric.buildActivity(MyDownloadActivity.class).setup();
        MyDownloadActivity screen = controller.get();
        // Switches the screen to the downloading tab; idle then runs the UI work that the switch
        // posted.
        screen.findViewById(R.id.llDownloading).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 3);
        // The tab colours swap, the downloaded bar is GONE (8) and the downloading bar is VISIBLE
        // (0).
        assertEquals(screen.getColor(R.color.undownload) + " " + screen.getColor(R.color.download) + " 8 0",
                ((TextView) screen.findViewById(R.id.download)).getCurrentTextColor() + " "
                + ((TextView) screen.findViewById(R.id.downloading)).getCurrentTextColor() + " "
                + screen.findViewById(R.id.downloadBottom).getVisibility() + " "
                + screen.findViewById(R.id.downloadingBottom).getVisibility());
        // Three rows: the running album with its percent, then the two waiting ones, each with its
        // delete button.
        assertEquals("经营长久关系的秘诀 | 0% | 删除 | 见家长前的准备 | 等待下载 | 删除 | 恋爱中的安全感 | 等待下载 | 删除 | ", textOf(list));

        list.getChildAt(0).findViewById(R.id.downloading_delete).performClick();
        assertEquals("下载取消", ShadowToast.getTextOfLatestToast());
        // The cancel is posted as a DownloadInfo status, and the toast reports it.
        assertTrue(bus.events.contains("1010 cancel"));
        assertFalse(partial.exists());
        waitUntil(() -> textOf(list).equals("见家长前的准备 | 0% | 删除 | 恋爱中的安全感 | 等待下载 | 删除 | ")); // the next one starts
        waitUntil(() -> QUEUE.downCalls.size() == 1);
        list.getChildAt(1).findViewById(R.id.downloading_delete).performClick(); // a waiting one leaves the queue
        assertTrue(QUEUE.downWait.isEmpty());
        waitUntil(() -> textOf(list).equals("见家长前的准备 | 0% | 删除 | "));
        // Releases the stalled 1011, which is the only album left to finish.
        bus.hold.countDown();
        waitUntil(() -> UserUtil.getDownloadData().size() == 1 && QUEUE.downCalls.isEmpty());

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        // goneRedPoint has been posted by the time the screen is finished and destroyed.
        controller.pause().stop().destroy();
        assertTrue(bus.events.contains("goneRedPoint"));
    }

    /**
     * A 100000-byte file already sits under the name the download would use, so the download is
     * recorded as album1_hd(1).mp4 and saved as album1_hd_v(1).mp4. The old file keeps its 100000
     * bytes.
     */
    @Test
    public void aFullFileOfTheSameNameMakesANumberedOne() throws Exception {
        login("dl-clash");
        VideoContentActivity video = becomeVip(1001);
        File old = new File(dir(), "album1_hd.mp4");
        Files.write(old.toPath(), new byte[100000]);
        tapDownload(video);
        waitUntil(() -> UserUtil.getDownloadData().size() == 1 && QUEUE.downCalls.isEmpty());
        DownloadInfo info = UserUtil.getDownloadData().get(0);
        assertEquals("album1_hd(1).mp4", info.getFileName());
        assertEquals(info.getTotal(), new File(dir(), "album1_hd_v(1).mp4").length());
        assertEquals(100000, old.length());
    }

    /**
     * A failure is posted as an error status with a toast and frees its slot: first when the size
     * request fails, then when the transfer fails after the size is known. In the second case the
     * waiting album 1004 goes on to finish.
     */
    @Test
    public void failedDownloadsAreReportedAndFreeTheirSlot() throws Exception {
        // 1003's hd path no longer exists on the server, so fetching its size fails at once.
        withoutFiles(1003);
        login("dl-fail");
        tapDownload(becomeVip(1003)); // its size can't be had
        waitUntil(() -> bus.events.contains("1003 error") && "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(QUEUE.downCalls.isEmpty());

        bus.hold = new CountDownLatch(1);
        tapDownload(open(1002));
        waitUntil(() -> QUEUE.downCalls.size() == 1); // its size is known, the transfer waits
        queue(1004);
        withoutFiles(1002, 1003); // the transfer is answered 404
        bus.hold.countDown();
        waitUntil(() -> UserUtil.getDownloadData().size() == 1 && QUEUE.downCalls.isEmpty());
        assertTrue(bus.events.contains("1002 error"));
        // 1002 left nothing behind, and its freed slot went to 1004, the only record.
        assertEquals(1004L, (long) UserUtil.getDownloadData().get(0).getColumnAlbumVo().getId());
        assertFalse(new File(dir(), "album2_hd_v.mp4").exists());
        // withoutFiles left the server on altered data, so the class data is served again for the
        // next test.
        restartServer(new File("target/download-data.json"));
    }

    /** The stand-in's data of this class without the hd files of those albums. */
    private static void withoutFiles(long... ids) throws Exception {
        // Always starts from the class data, not the last altered file, so each call replaces
        // earlier removals rather than adding to them; that is why 1003 is listed again in the
        // second call.
        JsonObject data = JsonParser.parseReader(new FileReader("target/download-data.json")).getAsJsonObject();
        for (JsonElement album : data.getAsJsonArray("albums")) {
            for (long id : ids) {
                JsonObject vo = album.getAsJsonObject();
                // Prefixing "gone/" points the album at a path the server does not have.
                if (vo.get("id").getAsLong() == id) vo.addProperty("hd", "gone/" + vo.get("hd").getAsString());
            }
        }
        File file = new File("target/download-gone.json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        restartServer(file);
    }

    private static File dir() {
        // The per-user folder is FILE_PATH with the user id appended directly. mkdirs lets a test
        // write files into it before any download has run.
        File dir = new File(Constant.FILE_PATH + UserUtil.user().getUserId());
        dir.mkdirs();
        return dir;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Depth-first: listFiles gives null for a plain file or a missing path, which ends the
        // recursion. Failed deletes are ignored.
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        file.delete();
    }

    /** Orders a plan, has the stand-in settle it, and tells a video screen as WeChat's pay answer does. */
    private static VideoContentActivity becomeVip(long albumId) throws Exception {
        WXPayModel order = reply(WXPayModel.class,
                callBack -> NetWorkRequest.payOrder(UserUtil.user().getUserId(), 1, 3L, 1, 2, callBack));
        // The server marks the order as paid; the broadcast then has the screen pick up the new
        // VIP state, which waitUntil confirms.
        server.settleOrder(String.valueOf(order.getOrderNum()));
        VideoContentActivity video = open(albumId);
        video.sendBroadcast(new Intent(Constant.RECHARGE_SUCCESS));
        waitUntil(UserUtil::isVip);
        return video;
    }

    private static VideoContentActivity open(long albumId) throws Exception {
        VideoContentActivity video = Robolectric.buildActivity(VideoContentActivity.class,
                new Intent().putExtra("id", albumId)).setup().get();
        // The screen fetches its album asynchronously, so this returns only once the album with
        // the requested id has arrived.
        waitUntil(() -> video.columnAlbumVo != null && video.columnAlbumVo.getId() == albumId);
        return video;
    }

    private static void tapDownload(VideoContentActivity video) {
        // Runs pending main-looper work first, so state the screen has received (VIP, download
        // status) is applied before the click.
        shadowOf(Looper.getMainLooper()).idle();
        video.findViewById(R.id.download).performClick();
    }

    private void queue(long albumId) throws Exception {
        tapDownload(open(albumId));
        // The queue posts "id wait" when an album joins downWait, so this returns once the album
        // is queued.
        waitUntil(() -> bus.events.contains(albumId + " wait"));
    }

    private static String progressOf(VideoContentActivity video) {
        return ((TextView) video.findViewById(R.id.progressTv)).getText().toString();
    }

    private static void swipeLeft(View list, View row) {
        // Touch starts 150 px right of the row's left edge and 40 px below its top. Moves to 120
        // then 0 and lifts at 0, a 150 px leftward drag in 50 ms steps; idle lets the row's scroll
        // settle.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] dx = {0, -30, -150, -150};
        for (int i = 0; i < 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50 * i, actions[i], row.getLeft() + 150 + dx[i], row.getTop() + 40, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
