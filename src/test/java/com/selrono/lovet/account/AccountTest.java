/*
 * Exercises the account side of the main screen's Me page against a test server behind the network
 * layer. Each test starts from a fresh main screen with the SDK app ids cleared, so tapping login
 * first has to load the app configuration. The QQ SDK's answer is fed straight into
 * onActivityResult, and WeChat's goes through its entry activity. The tests then check what the
 * server stored, what the page shows, which dialogs stay open and which screens are started.
 * Settings, renaming, logout and a session ended elsewhere are covered too.
 */
package com.selrono.lovet.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.base.constant.Constant;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.FeedbackActivity;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.MyDownloadActivity;
import com.selrono.lovet.activity.SettingActivity;
import com.selrono.lovet.activity.course.CourseContentActivity;
import com.selrono.lovet.activity.vip.VipActivity;
import com.selrono.lovet.model.LoginResponse;
import com.selrono.lovet.network.NetWorkRequest;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.wxapi.WXEntryActivity;
import com.selrono.stub.server.StubServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The Me page, QQ and WeChat login (the test plays the apps' answers), settings, logout. */
public class AccountTest extends AppTestBase {
    /**
     * Kept beside the activity so a test can drive lifecycle steps such as pause and resume.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Screen that every tap and text helper reads from; set by openMePage or directly in a test.
     */
    private MainActivity main;

    @Test
    public void mePageShowsUserAndOpensEntries() throws Exception {
        openMePage();
        assertEquals("登录/注册 | ", textOf(main.findViewById(R.id.noLogin)));
        int[] entries = {R.id.setting, R.id.helpFeedback, R.id.vipCenter, R.id.myDownload};
        // While logged out, the first tap on the VIP entry must end in the error toast and must
        // not open a dialog. The wait lets the app's configuration finish loading before that is
        // checked.
        tap(R.id.vipCenter);
        waitUntil(() -> Constant.initialize);
        assertTrue(showedToast("出现错误咯~请重试！"));
        assertNull(getLatestDialog());
        // With the configuration loaded, each entry tapped while logged out opens a dialog instead
        // of a screen; dismissing it lets the next tap show that it opens a dialog of its own.
        for (int entry : entries) {
            tap(entry);
            assertTrue(getLatestDialog().isShowing());
            getLatestDialog().dismiss();
        }
        // A QQ user-info broadcast from the app's own context logs the user in with this QQ id and
        // nickname, with no SDK round trip.
        main.sendBroadcast(new Intent(Constant.QQ_USER_INFO).putExtra("qq", "QQ9").putExtra("nickname", "小明"));
        waitUntil(UserUtil::isUserNotNull);
        // Two views' texts are joined so one assertion covers both the nickname header and the VIP
        // entry's not-yet-active label.
        assertEquals("小明 | 会员中心 | 未开通 | ", textOf(main.findViewById(R.id.isLogin)) + textOf(main.findViewById(R.id.vipCenter)));
        Class<?>[] screens = {SettingActivity.class, FeedbackActivity.class, VipActivity.class, MyDownloadActivity.class};
        // entries and screens are index-aligned: once logged in, each entry starts its screen
        // rather than a dialog.
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Thirty days in milliseconds is 2,592,000,000, beyond int range, hence the long literal.
        long end = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        UserUtil.user().setVip(1);
        UserUtil.saveVipEndTime(end);
        // Pausing and resuming makes the page show the VIP state written just above; the deadline
        // is expected as the end date in the pattern below followed by the expiry suffix.
        controller.pause().resume();
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(end)) + "到期", text(R.id.vipDeadline));
    }

    @Test
    public void qqLoginFromMePage() throws Exception {
        startMain();
        IntentForResult sent = qqLogin("QQ7", "小青");
        // Request code, target package and app id extra are joined into one string so a mismatch
        // shows all three at once.
        assertEquals("11101 com.tencent.mobileqq 1106873215", sent.requestCode + " "
                + sent.intent.getComponent().getPackageName() + " " + sent.intent.getStringExtra(Tencent.KEY_APP_ID));
        StubServer.User user = lastUser();
        // The answer's gender value is stored as sex 2 on the server record, and the nickname
        // becomes both the server user name and the page header.
        assertEquals("QQ7 小青 2 小青", user.qq + " " + user.userName + " " + user.sex + " " + text(R.id.nick));
        // The head image comes from the figureurl_2 address built in qqAnswer, which points at the
        // test server.
        waitUntil(() -> ((ImageView) main.findViewById(R.id.headImg)).getDrawable() != null);
        assertTrue(showedToast("登录成功"));
        assertFalse(getLatestDialog().isShowing());
    }

    @Test
    public void qqLoginFromColumnScreen() throws Exception {
        startMain();
        CourseContentActivity column = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra("columnId", 1L)).setup().get();
        RecyclerView list = column.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0);
        // Tapping the first album while logged out brings up the login popup; tapping its QQ
        // button then shows a progress dialog.
        tap(list.getChildAt(0));
        Dialog popup = getLatestDialog();
        tap(popup.findViewById(R.id.qq));
        Dialog progress = getLatestDialog();
        column.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, new Intent() // no profile to be had
                .putExtra(Tencent.KEY_RESPONSE, "{openid:'QQ10',access_token:'t',expires_in:'7776000'}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        // The second attempt answers the request the screen actually sent, so the request code
        // handed back is the one it expects.
        tap(popup.findViewById(R.id.qq));
        IntentForResult sent = shadowOf(column).getNextStartedActivityForResult();
        column.onActivityResult(sent.requestCode, Activity.RESULT_OK, qqAnswer("QQ10", "小红"));
        waitUntil(UserUtil::isUserNotNull);
        assertEquals("QQ10 小红", lastUser().qq + " " + text(R.id.nick));
    }

    @Test
    public void weChatLoginFromMePage() throws Exception {
        startMain();
        // installWeChat comes from the base class; after it, tapping the WeChat button is expected
        // to start an activity, which nextStarted captures.
        installWeChat();
        tap(R.id.btn_login);
        Dialog popup = getLatestDialog();
        tap(popup.findViewById(R.id.wechat));
        Intent sent = nextStarted();
        // another app (here WeChat itself) can't send the user-info action: the Me page doesn't take it
        main.createPackageContext("com.tencent.mm", 0).sendBroadcast(new Intent(Constant.WX_USER_INFO).putExtra("wechat", "o-other"));
        shadowOf(Looper.getMainLooper()).idle();
        // The popup staying open shows that the foreign broadcast neither logged anyone in nor
        // closed anything.
        assertTrue(popup.isShowing());
        assertEquals("weixin://sendreq?appid=wx5d2b8f0c3a6e1974", sent.getStringExtra("_mmessage_content"));
        // The request's extras are read back through the SDK's own SendAuth.Req to check the scope
        // asked for.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);
        // Error code 0 with an auth code is the success answer; it must lead to a new server user
        // whose wechat id starts with o and whose name the page shows.
        weChatAnswers(0, "code42");
        waitUntil(UserUtil::isUserNotNull);
        assertTrue(lastUser().wechat.startsWith("o") && lastUser().userName.equals(text(R.id.nick)));
        assertTrue(showedToast("登录成功"));
    }

    @Test
    public void cancelAndErrorAnswersCloseTheDialogs() throws Exception {
        startMain();
        // Server user count before the attempts; none of the failed answers may add a user.
        int users = server.users().size();
        for (int answer = 0; answer < 3; answer++) { // QQ's cancel, QQ's error, WeChat's cancel
            tap(R.id.btn_login);
            Dialog popup = getLatestDialog();
            tap(popup.findViewById(answer < 2 ? R.id.qq : R.id.wechat));
            Dialog progress = getLatestDialog();
            assertTrue(progress.isShowing());
            if (answer < 2) {
                // Answer 0 is a cancelled result with no data; answer 1 is an OK result carrying
                // error code -1.
                main.onActivityResult(Tencent.REQUEST_LOGIN, answer == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        answer == 0 ? null : new Intent().putExtra(Tencent.KEY_ERROR_CODE, -1));
            } else {
                // WeChat error code -2 with no auth code.
                weChatAnswers(-2, null);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The progress dialog must always close. The login popup must close too, except after
            // the QQ error answer (answer 1), where it may stay open.
            assertFalse("answer " + answer, progress.isShowing() || answer != 1 && popup.isShowing());
        }
        assertFalse(UserUtil.isUserNotNull());
        assertEquals(users, server.users().size());
    }

    @Test
    public void settingsRenamesAndLogsOut() throws Exception {
        // settings first logs in by QQ with the name 老名字, which the nickname field must then show.
        SettingActivity setting = settings("QQ8");
        EditText name = setting.findViewById(R.id.nickname);
        assertEquals("老名字", name.getText().toString());
        name.setText("新名字");
        tap(setting.findViewById(R.id.save));
        waitUntil(() -> showedToast("修改成功"));
        // Both the server's stored name and the cached local user must carry the new name.
        assertEquals("新名字 新名字", server.findUser(UserUtil.user().getUserId()).userName + " " + UserUtil.user().getUserName());
        tap(setting.findViewById(R.id.logout));
        // Logout must clear the local user and invalidate the shared QQ SDK session. It must also
        // send the main pager back to the first page and finish the settings screen.
        assertFalse(UserUtil.isUserNotNull() || MainActivity.tencent.getQQToken().isSessionValid());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.ViewPager)).getCurrentItem());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingsClosesOnceAStaleTokenHasClearedTheUser() throws Exception {
        SettingActivity setting = settings("QQ12");
        // Logging the same QQ id in again straight through the network layer leaves the settings
        // screen holding an outdated session, so its next save clears the local user.
        reply(LoginResponse.class, cb -> NetWorkRequest.userLogin(null, "QQ12", (byte) 2, "老名字", null, cb)); // logged in elsewhere
        tap(setting.findViewById(R.id.save));
        waitUntil(() -> !UserUtil.isUserNotNull());
        // With no user left, a save must simply finish the screen.
        tap(setting.findViewById(R.id.save));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void userUnloginLoadsConfigThenOpensMePage() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.ViewPager);
        // Run twice so the broadcast is handled again once the configuration is already loaded,
        // not only on the first load.
        for (int i = 0; i < 2; i++) {
            // Clears recorded toasts so showedToast only sees this round's.
            ShadowToast.reset();
            // Starting on the first page makes reaching page 2 proof that the broadcast moved it.
            pager.setCurrentItem(0);
            main.sendBroadcast(new Intent(Constant.USER_UNLOGIN));
            waitUntil(() -> pager.getCurrentItem() == 2);
            assertTrue(Constant.initialize && showedToast("您要先登录才能看视频哦~"));
        }
    }

    /** A fresh start (no SDK client with app ids yet), Me page. */
    private void openMePage() {
        // Cleared ids and a null shared SDK client force the app to load its configuration and
        // build a new client. Both are static, so this also undoes what earlier tests left behind.
        Constant.WX_APP_ID = Constant.QQ_APP_ID = "";
        MainActivity.tencent = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Selects the Me tab through its bottom-navigation item.
        tap(R.id.person);
    }

    private void startMain() throws Exception {
        openMePage();
        // On a fresh start, tapping login loads the configuration; the wait returns once it has
        // finished.
        tap(R.id.btn_login);
        waitUntil(() -> Constant.initialize);
    }

    private SettingActivity settings(String qq) throws Exception {
        startMain();
        qqLogin(qq, "老名字");
        tap(R.id.setting);
        // The settings screen is built from the intent the Me page started.
        return Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
    }

    private IntentForResult qqLogin(String openid, String nickname) throws Exception {
        tap(R.id.btn_login);
        tap(getLatestDialog().findViewById(R.id.qq));
        // The request the Me page sent to the QQ client is captured, and its own request code is
        // handed back with the answer, as the SDK would return it.
        IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        main.onActivityResult(sent.requestCode, Activity.RESULT_OK, qqAnswer(openid, nickname));
        waitUntil(UserUtil::isUserNotNull);
        return sent;
    }

    /**
     * Builds the QQ login answer in a loose JSON form with unquoted keys and single-quoted values;
     * figureurl_2 points at the test server so the head image can load.
     */
    private static Intent qqAnswer(String openid, String nickname) {
        return new Intent().putExtra(Tencent.KEY_RESPONSE, "{openid:'" + openid + "',access_token:'t',expires_in:'7776000',"
                + "nickname:'" + nickname + "',figureurl_2:'" + server.getBaseUrl() + "/img/face1.png',gender:'女'}");
    }

    /** WeChat's answer to the login request. */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The base-class overload builds a WXEntryActivity carrying resp; create() runs its
        // creation step, where the answer is delivered.
        weChatAnswers(WXEntryActivity.class, resp).create();
    }

    private static Intent nextStarted() {
        // Reads from the application's shadow, so a start from any activity or dialog context is
        // seen; each call consumes one started intent and gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static StubServer.User lastUser() {
        // The newest server user is the last in the list; an empty list makes this throw.
        return server.users().get(server.users().size() - 1);
    }

    private void tap(int id) {
        tap(main.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
