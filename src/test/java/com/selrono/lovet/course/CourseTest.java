/*
 * Exercises the course side against the test server. It covers the course tab's column list with
 * its failure panel and retry, and a column screen's paging with its login, share and VIP gates.
 * It also covers the video screen's album switching, quality choice and full-screen back handling.
 * Helpers build screens from intents, wait for their lists to fill, and read what they start from
 * the application's shadow. In the server's default data a page holds 12 albums, album ids run one
 * ahead of row positions (row 1 opens id 2, row 9 opens id 10), and rows 5 and 9 are share- and
 * VIP-gated.
 */
package com.selrono.lovet.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jzvd.JZDataSource;

import com.selrono.base.constant.Constant;
import com.selrono.jiaozivideoplayer.view.MJiaoZi;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.course.CourseContentActivity;
import com.selrono.lovet.activity.course.VideoContentActivity;
import com.selrono.lovet.model.WXPayModel;
import com.selrono.lovet.network.NetWorkRequest;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.view.CourseViews;
import com.selrono.lovet.view.PopupLoginViews;
import com.selrono.lovet.view.PopupShareViews;
import com.selrono.lovet.view.VipDialog;
import com.selrono.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** A tall screen, so that every row of a page is laid out. */
@Config(qualifiers = "w360dp-h2400dp")
public class CourseTest extends AppTestBase {
    @Before
    public void reset() throws Exception {
        // Granted before every test so screens that check storage access go on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void courseTabListsColumnsAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // find searches the window's view tree for the CourseViews tab.
        CourseViews tab = find(main.getWindow().getDecorView(), CourseViews.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // The four columns from the server data; a click on the second row must carry that
        // column's id (2) and name.
        waitUntil(() -> list.getChildCount() == 4);
        assertTrue(textOf(list).startsWith("恋爱技巧 | 情感沟通 | "));
        list.getChildAt(1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("columnId", 0));
        assertEquals("情感沟通", next.getStringExtra("name"));
    }

    @Test
    public void courseTabFailureShowsPanelThatRetriesAndPullRefreshReloads() throws Exception {
        // The port is kept so the server can come back at the address the app already uses.
        int port = server.getPort();
        server.stop();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            CourseViews tab = find(main.getWindow().getDecorView(), CourseViews.class);
            RecyclerView list = tab.findViewById(R.id.recyclerView);
            View none = tab.findViewById(R.id.none);
            // With the server down the load fails and the none panel appears.
            waitUntil(() -> none.getVisibility() == View.VISIBLE);
            server = StubServer.start(port, new File(StubServer.DEFAULT_DATA));
            // The panel's refresh button retries; success fills four rows and hides the panel.
            tab.findViewById(R.id.refresh).performClick();
            waitUntil(() -> list.getChildCount() == 4 && none.getVisibility() == View.GONE);
            server.stop();
            ((BGARefreshLayout) tab.findViewById(R.id.bgaRefreshLayout)).beginRefreshing();
            waitUntil(() -> none.getVisibility() == View.VISIBLE);
        } finally {
            // Restarting in finally keeps later tests working even when an assertion here fails.
            restartServer(new File(StubServer.DEFAULT_DATA));
        }
    }

    @Test
    public void columnScreenListsAlbumsPlaysOneAndGoesBack() throws Exception {
        // Logged in, so album taps open the video screen directly.
        login("学员");
        CourseContentActivity column = column(1);
        assertTrue(textOf(column.getWindow().getDecorView()).contains("恋爱技巧 | "));
        RecyclerView list = column.findViewById(R.id.recyclerView);
        assertTrue(textOf(list.getChildAt(1)).startsWith("如何给对方留下好印象 | "));
        tap(list, 1);
        assertEquals(2L, opened().getLongExtra("id", 0));
        // Back finishes the screen; idling lets whatever the finish posted run before the test
        // ends.
        column.findViewById(R.id.back).performClick();
        assertTrue(column.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void columnScreenPagesAndAsksLoggedOutUserToLogIn() throws Exception {
        CourseContentActivity column = column(1);
        RecyclerView list = column.findViewById(R.id.recyclerView);
        BGARefreshLayout refresh = column.findViewById(R.id.bgaRefreshLayout);
        // Loading more adds a second page of 3 (12 + 3 = 15); refreshing reloads the first page
        // alone, back to 12.
        refresh.beginLoadingMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        refresh.beginRefreshing();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // Logged out, an album tap shows the login popup and starts nothing.
        tap(list, 0);
        assertTrue(dialogShows(PopupLoginViews.class));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void columnScreenGatesShareAndVipAlbumsUntilShareAndPaidOrder() throws Exception {
        long userId = login("学员");
        CourseContentActivity column = column(1);
        RecyclerView list = column.findViewById(R.id.recyclerView);
        // Row 5 is share-gated, so the share popup appears first.
        tap(list, 5);
        waitUntil(() -> dialogShows(PopupShareViews.class));
        // The share-result broadcast closes it and records a behavior of type 2 for this user on
        // the server; the same row then opens album 6.
        column.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()
                && server.behaviors().stream().anyMatch(b -> b.userId == userId && b.behaviorType == 2));
        tap(list, 5);
        assertEquals(6L, opened().getLongExtra("id", 0));

        // Row 9 is VIP-gated: the VIP dialog appears and nothing starts.
        tap(list, 9);
        waitUntil(() -> dialogShows(VipDialog.class));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An order is placed straight through the network layer and settled on the server. The
        // recharge broadcast then makes the app see the user as VIP, and the row opens album 10.
        WXPayModel order = reply(WXPayModel.class, cb -> NetWorkRequest.payOrder(userId, 1, 1L, 1, 2, cb));
        assertTrue(server.settleOrder(String.valueOf(order.getOrderNum())));
        column.sendBroadcast(new Intent(Constant.RECHARGE_SUCCESS));
        waitUntil(UserUtil::isVip);
        tap(list, 9);
        Intent video = opened();
        assertEquals(10L, video.getLongExtra("id", 0));

        VideoContentActivity screen = Robolectric.buildActivity(VideoContentActivity.class, video).setup().get();
        waitUntil(() -> source(screen) != null);
        // A VIP user starts on URL index 0, the first quality key, while the non-VIP case below
        // stays on index 1.
        assertEquals(0, source(screen).currentUrlIndex);
    }

    @Test
    public void videoScreenPlaysAlbumSwitchesAlbumGatesQualityAndLeavesFullScreenFirst() throws Exception {
        login("学员");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected WiFi network to the app.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoContentActivity screen = video(2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // More than two rows laid out means rows 0 and 1 exist; album 2 is row 1 and carries the
        // chosen mark.
        waitUntil(() -> list.getChildCount() > 2);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.album_choose).getVisibility());
        assertEquals("如何给对方留下好印象 | ", textOf(screen.findViewById(R.id.videoTitle)));
        // The play-count line is digits, the play-count suffix, then the separator textOf adds.
        assertTrue(textOf(screen.findViewById(R.id.timesToPlay)).matches("\\d+次播放 \\| "));
        JZDataSource source = source(screen);
        // Qualities in order, so index 0 is the first key and index 1 the second; a non-VIP user
        // plays index 1.
        assertEquals("[高清, 普通]", source.urlsMap.keySet().toString());
        // The HD address either names this album's HD file or is a local file URL.
        assertTrue(source.urlsMap.get("高清").toString().contains("album2_hd")
                || source.urlsMap.get("高清").toString().startsWith("file:"));
        assertEquals(1, source.currentUrlIndex);
        MJiaoZi player = screen.findViewById(R.id.mJiaoZi);
        waitUntil(() -> player.thumbImageView.getDrawable() != null);

        // Switching to row 0 changes the title and the chosen mark but keeps the quality index at
        // 1.
        tap(list, 0);
        waitUntil(() -> "第一次约会该聊什么".equals(source(screen).title));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.album_choose).getVisibility());
        assertEquals(1, source(screen).currentUrlIndex);

        player.clarity.performClick();
        ((LinearLayout) player.clarityPopWindow.getContentView()).getChildAt(0).performClick();
        waitUntil(() -> dialogShows(VipDialog.class));
        assertEquals(1, source(screen).currentUrlIndex);

        // Captured before going full screen, so the checks after leaving it show these views were
        // put back in the window.
        View title = screen.findViewById(R.id.videoTitle), download = screen.findViewById(R.id.download);
        player.fullscreenButton.performClick();
        assertEquals(1, player.screen);
        // The first back leaves full screen (screen 1 to 0) without finishing; only the second
        // back finishes.
        player.backButton.performClick();
        assertEquals(0, player.screen);
        assertTrue(title.isAttachedToWindow() && download.isAttachedToWindow() && list.isAttachedToWindow());
        assertFalse(screen.isFinishing());
        player.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoScreenGatesShareAndVipAlbums() throws Exception {
        long userId = login("学员");
        VideoContentActivity shared = video(7);
        View masking = shared.findViewById(R.id.masking);
        // Album 7 is share-gated: it shows a masking view until the share broadcast hides it and
        // the share behavior is recorded.
        waitUntil(() -> masking.getVisibility() == View.VISIBLE);
        shared.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        waitUntil(() -> masking.getVisibility() == View.GONE
                && server.behaviors().stream().anyMatch(b -> b.userId == userId && b.behaviorType == 2));
        // Album 11 is VIP-gated, and opening it directly brings up the VIP dialog.
        video(11);
        waitUntil(() -> dialogShows(VipDialog.class));
    }

    private static CourseContentActivity column(long columnId) throws Exception {
        CourseContentActivity column = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra("columnId", columnId).putExtra("name", "恋爱技巧")).setup().get();
        RecyclerView list = column.findViewById(R.id.recyclerView);
        // Waits for a full first page of 12 with more than 9 rows laid out, so rows up to index 9
        // can be tapped; the tall screen makes that possible.
        waitUntil(() -> list.getAdapter().getItemCount() == 12 && list.getChildCount() > 9);
        return column;
    }

    private static VideoContentActivity video(long id) {
        return Robolectric.buildActivity(VideoContentActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    private static JZDataSource source(VideoContentActivity screen) {
        // The player's data source stays null until the screen has loaded the album, which is why
        // callers wait on it.
        return ((MJiaoZi) screen.findViewById(R.id.mJiaoZi)).jzDataSource;
    }

    /** Taps a row as a person would; the row's listener ignores a second tap within a second. */
    private static void tap(RecyclerView list, int position) throws Exception {
        // 1100 ms keeps a margin over the one-second window.
        Thread.sleep(1100);
        list.getChildAt(position).performClick();
    }

    private static Intent opened() throws Exception {
        // Takes the next started activity of any kind and requires it to be the video screen.
        Intent next = started(any -> true);
        assertEquals(VideoContentActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static boolean dialogShows(Class<?> content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only when the newest dialog is showing and its view tree holds a view of the given
        // class; a dismissed dialog or another dialog's content gives false.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), content) != null;
    }
}
