/*
 * Drives sharing from the Me page and from a column screen. It plays back QQ's and WeChat's
 * answers and checks that the server records a behaviour of type 2 for the logged-in user, after
 * which a gated album in column 2 opens. loggedIn starts the Me page, logs in a new QQ user by
 * broadcast, and optionally loads the config with a first share tap; it sets controller and
 * userId, which shared later reads. A QQ share appears as a start-for-result on the activity and
 * is answered through onActivityResult. A WeChat share appears as a started intent and is answered
 * by building WXEntryActivity with a response.
 */
package com.selrono.lovet.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.selrono.base.constant.Constant;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.course.CourseContentActivity;
import com.selrono.lovet.activity.course.VideoContentActivity;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Sharing to WeChat and QQ (playing QQ's answer) and the recorded share. */
public class ShareTest extends AppTestBase {
    /**
     * Kept so a test can destroy the Me page it started.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The logged-in user's id, which shared matches against the server's behaviours.
     */
    private long userId;

    @Test
    public void qqShareFromMeRecordsShareThenGatedAlbumPlays() throws Exception {
        MainActivity main = loggedIn(true);
        Dialog popup = share(main);
        tap(popup.findViewById(R.id.qqGroup));
        Bundle params = qqShare(main).intent.getBundleExtra(Tencent.KEY_PARAMS);
        String image = params.getString("imageLocalUrl");
        // QQ group share: app name, req_type 5, and no cflag, unlike the QZone share, which sets
        // cflag 1.
        assertEquals("恋爱话术泡妞聊天 5 false", params.getString("appName") + " " + params.getInt("req_type") + " "
                + params.containsKey("cflag"));
        // The shared image is a local png that decodes to a real bitmap.
        assertTrue(image.endsWith(".png") && BitmapFactory.decodeFile(image).getWidth() > 0);
        // A "{ret:0}" response counts as success: the share is recorded and the success toast
        // shown.
        main.onActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{ret:0}"));
        waitUntil(this::shared);
        assertTrue(showedToast("分享成功"));
        // Both the share popup and any later dialog are closed.
        assertFalse(popup.isShowing() || getLatestDialog().isShowing());
        gatedAlbumOpens();
    }

    /** Real graphics, which the WeChat message's image needs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weChatShareAnswerRecordsShareThenGatedAlbumPlays() throws Exception {
        MainActivity main = loggedIn(true);
        installWeChat();
        Dialog popup = share(main);
        tap(popup.findViewById(R.id.weChatGroup));
        started(any -> true);
        // A default WeChat response is played back through the entry activity, which records the
        // share.
        weChatAnswers(WXEntryActivity.class, new SendMessageToWX.Resp()).create();
        waitUntil(this::shared);
        assertFalse(popup.isShowing() || getLatestDialog().isShowing());
        gatedAlbumOpens();
    }

    /** Real graphics: the thumbnail compressed as on a device (WeChat takes up to 64 KB). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weChatShareSendsImageWithThumbnailToScene() throws Exception {
        MainActivity main = loggedIn(true);
        installWeChat();
        // Paired by index: the group button sends to the session scene, the moments button to the
        // timeline scene.
        int[] buttons = {R.id.weChatGroup, R.id.weChatMoment};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < buttons.length; i++) {
            tap(share(main).findViewById(buttons[i]));
            Intent sent = started(any -> true);
            assertEquals("weixin://sendreq?appid=wx5d2b8f0c3a6e1974", sent.getStringExtra("_mmessage_content"));
            SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
            Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
            // The thumbnail decodes to 150x150 and the full image goes along as image data.
            assertEquals(scenes[i] + " 150x150", req.scene + " " + thumb.getWidth() + "x" + thumb.getHeight());
            assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        }
        Constant.SHARE_URL = server.getBaseUrl() + "/img/none.jpg"; // no image to be had: the last one is recycled
        tap(share(main).findViewById(R.id.weChatGroup));
        waitUntil(() -> showedToast("分享失败"));
        assertFalse(getLatestDialog().isShowing());
    }

    @Test
    public void columnScreenLoadsConfigFirstThenQZoneErrorStillRecords() throws Exception {
        loggedIn(false);
        // The config was never loaded and the Me page is destroyed, so the column screen's first
        // share tap must load the config itself.
        controller.destroy();
        CourseContentActivity column = column();
        ((RecyclerView) column.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        waitUntil(() -> getLatestDialog() != null && getLatestDialog().isShowing());
        Dialog popup = getLatestDialog();
        tap(popup.findViewById(R.id.qZone));
        waitUntil(() -> Constant.initialize);
        // While the config loads, the first QZone tap shows the error toast and starts nothing.
        assertTrue(showedToast("出现错误咯~请重试！"));
        assertNull(shadowOf(column).getNextStartedActivityForResult());
        tap(popup.findViewById(R.id.qZone));
        assertEquals(1, qqShare(column).intent.getBundleExtra(Tencent.KEY_PARAMS).getInt("cflag"));
        // An error code of -6 is reported as a failed share, yet the share is still recorded.
        column.onActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6));
        waitUntil(this::shared);
        assertTrue(showedToast("分享失败"));
        assertFalse(popup.isShowing());
    }

    /** A fresh start's Me page, a user logged in there, the config loaded if asked. */
    private MainActivity loggedIn(boolean config) throws Exception {
        // Resets the app ids and the static Tencent instance that an earlier test may have set.
        Constant.WX_APP_ID = Constant.QQ_APP_ID = "";
        MainActivity.tencent = null;
        // Storage permission granted up front, so sharing does not stop for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tap(main.findViewById(R.id.person));
        // nanoTime gives a distinct QQ id on each call.
        main.sendBroadcast(new Intent(Constant.QQ_USER_INFO).putExtra("qq", "share" + System.nanoTime()).putExtra("nickname", "分享者"));
        waitUntil(UserUtil::isUserNotNull);
        userId = UserUtil.user().getUserId();
        if (config) {
            // The first share tap loads the config; the tests open the popup with later taps.
            tap(main.findViewById(R.id.shareApp));
            waitUntil(() -> Constant.initialize);
        }
        return main;
    }

    private static Dialog share(MainActivity main) {
        tap(main.findViewById(R.id.shareApp));
        return getLatestDialog();
    }

    private static IntentForResult qqShare(Activity activity) throws Exception {
        IntentForResult[] sent = new IntentForResult[1];
        // The assignment inside the condition keeps the intent once it appears.
        waitUntil(() -> (sent[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals("10103 1106873215", sent[0].requestCode + " " + sent[0].intent.getStringExtra(Tencent.KEY_APP_ID));
        // Cleared so that later checks of started intents see only newer ones.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return sent[0];
    }

    private static CourseContentActivity column() throws Exception {
        CourseContentActivity column = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra("columnId", 2L)).setup().get();
        RecyclerView list = column.findViewById(R.id.recyclerView);
        // More than one child means the column's rows have loaded, including row 1, which is
        // tapped.
        waitUntil(() -> list.getChildCount() > 1);
        return column;
    }

    private static void gatedAlbumOpens() throws Exception {
        ((RecyclerView) column().findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent next = started(any -> true);
        // The album opens directly now that a share has been recorded for this user.
        assertEquals(VideoContentActivity.class.getName() + " 17", next.getComponent().getClassName() + " "
                + next.getLongExtra("id", 0));
    }

    private boolean shared() {
        // True once the server holds a behaviour of type 2 for this test's user.
        return server.behaviors().stream().anyMatch(b -> b.userId == userId && b.behaviorType == 2);
    }
}
