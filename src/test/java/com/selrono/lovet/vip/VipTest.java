/*
 * Tests the VIP purchase flow under Robolectric. A user logs in, then VipActivity or a column's
 * VIP dialog picks a plan and a payment method. The test checks the order StubServer records, then
 * feeds payment answers and checks the toasts and the VIP state shown. The shown VIP state follows
 * the server, not the payment answer: a paid answer changes nothing until settleOrder marks the
 * order paid. The screen field holds the activity that text and tap(int) read, so openCentre or
 * openVipAlbum must run first. UserUtil.vipEndTime is static and the server is shared, so both are
 * reset after every test.
 */
package com.selrono.lovet.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.course.CourseContentActivity;
import com.selrono.lovet.activity.course.VideoContentActivity;
import com.selrono.lovet.activity.vip.VipActivity;
import com.selrono.lovet.utils.AlipayUtil;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.wxapi.WXPayEntryActivity;
import com.selrono.stub.server.StubServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class VipTest extends AppTestBase {
    /**
     * The three plans as the panel lists them: months, price per month and total. The monthly
     * figures agree with the totals rounded down: 168/12 = 14, 98/6 ≈ 16.3 and 58/3 ≈ 19.3.
     */
    private static final String PLANS = "12个月 | ￥14/月 | ￥168 | 6个月 | ￥16/月 | ￥98 | 3个月 | ￥19/月 | ￥58 |";
    /**
     * The activity the helpers read and tap. It is set by openCentre and openVipAlbum and replaced
     * on each call.
     */
    private BaseActivity screen;

    @After
    public void reset() throws Exception {
        // A static field outlives the activity, so an end time left by one test would show in the
        // next.
        UserUtil.vipEndTime = 0;
        restartServer(new File(StubServer.DEFAULT_DATA));
    }

    @Test
    public void weChatPaymentSettledAtTheServerMakesTheUserVip() throws Exception {
        long userId = login("会员甲");
        installWeChat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The vipCenter entry is on the person tab. Its first tap comes before Constant.initialize
        // is set, so the test waits and taps again before looking for VipActivity.
        tap(main.findViewById(R.id.person));
        tap(main.findViewById(R.id.vipCenter));
        waitUntil(() -> Constant.initialize);
        tap(main.findViewById(R.id.vipCenter));
        // The VipActivity is built from the intent MainActivity started; other intents started
        // meanwhile are passed over.
        openCentre(started(VipActivity.class.getName()));
        assertTrue(text().contains("会员中心 | 会员甲 | 开通会员 礼享超值优惠 | 您当前未开通会员 |"));
        // The first btnOpen tap opens the plan panel, and the plans arrive from the server
        // afterwards.
        tap(R.id.btnOpen);
        waitUntil(() -> text().contains(PLANS));
        tap(R.id.meal_3);
        tap(R.id.weChatPay);
        // A chosen plan and payment method show through their background resource, which mark
        // reads.
        assertEquals(R.drawable.meal_bg_p, mark(screen.findViewById(R.id.meal_3)));
        assertEquals(R.drawable.choose_p, mark(screen.findViewById(R.id.chooseWeChat)));
        screen.findViewById(R.id.btnOpen).performClick();
        assertFalse(screen.findViewById(R.id.btnOpen).isEnabled());
        started("com.tencent.mm"); // the SDK sends WeChat only a complete PayReq
        assertTrue(screen.findViewById(R.id.btnOpen).isEnabled());
        // In the order the screen placed, payType 1 is WeChat and itemId 3 is the meal_3 plan;
        // paid stays false until settleOrder.
        StubServer.Order order = server.orders().get(0);
        assertEquals(userId + "/1/3/false", order.userId + "/" + order.payType + "/" + order.itemId + "/" + order.paid);

        // Answer -1 gives the 支付失败 toast.
        weChatAnswer(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast()); // and no RECHARGE_SUCCESS (its toast)
        weChatAnswer(0); // WeChat says paid, but the stand-in has had no notice of it
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A successful answer puts the screen back on the explanation panel, which still shows no
        // VIP because the server has no payment.
        waitUntil(() -> screen.findViewById(R.id.explain).isShown());
        assertTrue(text().contains("您当前未开通会员 |"));

        // Returns true for a known order number, and after that the next paid answer finds the
        // user VIP.
        assertTrue(server.settleOrder(String.valueOf(order.orderNum)));
        weChatAnswer(0);
        // The expected end date comes from the server's own record, formatted as the screen shows
        // it.
        String end = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(server.findUser(userId).vipEndTime));
        waitUntil(() -> text().contains("会员甲 | VIP | 有效期至" + end + " |") && text().endsWith("续费VIP会员 | "));
        // A VIP user now opens album 18 itself, whereas in the last test's non-VIP case the album
        // opens the VIP dialog.
        openVipAlbum();
        assertEquals(18L, started(VideoContentActivity.class.getName()).getLongExtra("id", 0));
    }

    @Test
    public void alipayAnswersReachTheHandler() throws Exception {
        // StringBuffer synchronizes its appends, since the SDK logs from the thread that runs
        // PayTask.
        StringBuffer sdkLog = new StringBuffer();
        com.alipay.sdk.interior.Log.setupLogCallback(sdkLog::append);
        login("会员甲");
        // Opened directly, without WeChat installed, so the untouched defaults order plan 1 with
        // Alipay, payType 0.
        openCentre(new Intent());
        tap(R.id.btnOpen);
        waitUntil(() -> text().contains(PLANS));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4)); // the SDK refuses a call within 3 s of the last
        tap(R.id.btnOpen);
        // The served PayTask gets the stand-in's order string, can't reach Alipay and answers 4000.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Removes the callback so that later tests don't write into this buffer.
        com.alipay.sdk.interior.Log.setupLogCallback(null);
        StubServer.Order order = server.orders().get(0);
        assertEquals("0/1", order.payType + "/" + order.itemId);
        // The logged request must carry the server's order number as out_trade_no, URL-encoded,
        // where %22%3A%22 is '":"'. The (?s) flag lets . cross line breaks.
        assertTrue(sdkLog.toString().matches("(?s).*pay prepared: app_id=[^]]*out_trade_no%22%3A%22" + order.orderNum + "%22.*"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Alipay's other answers, posted to the screen's MyHandler as AlipayUtil's thread posts them
        Constructor<?> myHandler = Class.forName(VipActivity.class.getName() + "$MyHandler").getDeclaredConstructor(BaseActivity.class);
        myHandler.setAccessible(true);
        Handler handler = (Handler) myHandler.newInstance(screen);
        // Pairs of result status and the toast it must give: 8000 gives 支付结果确认中 and 9000 gives
        // 支付成功.
        String[] answers = {"8000", "支付结果确认中", "9000", "支付成功"};
        for (int i = 0; i < answers.length; i += 2) {
            // Shaped like the Alipay SDK's result string, with an empty memo and result.
            handler.sendMessage(Message.obtain(handler, AlipayUtil.SDK_PAY_FLAG, "resultStatus={" + answers[i] + "};memo={};result={}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(answers[i + 1], ShadowToast.getTextOfLatestToast());
        }
        // Even status 9000 leaves the user non-VIP while the server holds no payment.
        waitUntil(() -> screen.findViewById(R.id.explain).isShown());
        assertTrue(text().contains("您当前未开通会员 |"));

        server.stop(); // an order that fails closes the progress dialog
        try {
            // The first tap opens the plan panel, and the second pays and fails to reach the
            // server.
            tap(R.id.btnOpen);
            tap(R.id.btnOpen);
            // The button coming back enabled shows that the failure has been handled.
            waitUntil(() -> screen.findViewById(R.id.btnOpen).isEnabled());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restarted in finally so the server is running again even when an assertion fails. It
            // uses the port Constant.PROXY_SERVER_URL names, so the app still reaches it.
            server = StubServer.start(URI.create(Constant.PROXY_SERVER_URL).getPort(), new File(StubServer.DEFAULT_DATA));
        }
    }

    @Test
    public void openSwitchesPanelsBackReturnsAndFewerThanThreePlansOrderNothing() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(StubServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Removing the third vipItems entry leaves two plans, and the panel then shows none of
        // them.
        data.getAsJsonArray("vipItems").remove(2);
        File file = File.createTempFile("vip", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        restartServer(file);
        login("会员甲");
        openCentre(new Intent());
        // Round 0 leaves the plan panel with the back view and round 1 with the hardware back key;
        // both must return to the explanation panel without finishing the screen.
        for (int i = 0; i < 2; i++) {
            tap(R.id.btnOpen);
            assertTrue(screen.findViewById(R.id.payment).isShown() && text().contains("— 会员套餐 — |"));
            if (i == 0) {
                tap(R.id.back);
            } else {
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertFalse(screen.findViewById(R.id.payment).isShown() || screen.isFinishing());
            assertTrue(text().contains("— 充值VIP享受三大特权 — |") && text().endsWith("开通VIP会员 | "));
        }
        // Opens the panel again, this time staying to pay.
        tap(R.id.btnOpen);
        Thread.sleep(1000); // the two plans have come: none is shown, and paying orders nothing
        tap(R.id.btnOpen);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the heading and the payment methods are listed, and no order has reached the
        // server.
        assertTrue(text().contains("— 会员套餐 — | 微信支付 | 支付宝支付 | 确定支付 |") && server.orders().isEmpty());
        assertTrue(screen.findViewById(R.id.btnOpen).isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        // The first back closes the plan panel, and the second finishes the screen.
        tap(R.id.back);
        tap(R.id.back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vipDialogInTheColumnOrdersForTheSavedUser() throws Exception {
        // The user is not VIP, so the album opens the VIP dialog rather than the video.
        long userId = login("会员甲");
        openVipAlbum();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View vip = dialog.getWindow().getDecorView();
        waitUntil(() -> textOf(vip).contains(PLANS));
        // The Alipay row stays hidden until the payment row is tapped, which also hides that row's
        // icon.
        assertFalse(vip.findViewById(R.id.aliPayLL).isShown());
        tap(vip.findViewById(R.id.payment));
        assertTrue(vip.findViewById(R.id.aliPayLL).isShown() && !vip.findViewById(R.id.payment_icon).isShown());
        tap(vip.findViewById(R.id.weChatLL));
        tap(vip.findViewById(R.id.meal_2));
        tap(vip.findViewById(R.id.btnOk));
        // Ordering is asynchronous, so the test waits until the server has recorded it. payType 1
        // and itemId 2 follow from weChatLL and meal_2.
        waitUntil(() -> server.orders().size() == 1);
        StubServer.Order order = server.orders().get(0);
        assertEquals(userId + "/1/2", order.userId + "/" + order.payType + "/" + order.itemId);
        tap(vip.findViewById(R.id.dismiss));
        assertFalse(dialog.isShowing());
    }

    /** The VIP centre once the user's state has come (its arrival puts the screen back to the explanation panel). */
    private void openCentre(Intent intent) throws Exception {
        UserUtil.vipEndTime = -1; // the stand-in's answer replaces it
        screen = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        // Any value other than -1 ends the wait once the user's state has arrived, including 0 for
        // a non-VIP user.
        waitUntil(() -> UserUtil.vipEndTime != -1);
    }

    /** Column 2's first VIP album (id 18) tapped in the column screen. */
    private void openVipAlbum() throws Exception {
        screen = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra("columnId", 2L).putExtra("name", "恋爱技巧")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Four rows mean the column's content has loaded.
        waitUntil(() -> list.getChildCount() == 4);
        Thread.sleep(1100); // the row ignores a tap within a second of the last
        list.getChildAt(2).performClick();
    }

    /** WeChat's answer to the PayReq, sent to WXPayEntryActivity; the screen then closes. */
    private static void weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // WXPayEntryActivity finishes itself once it has handled the answer.
        assertTrue(weChatAnswers(WXPayEntryActivity.class, resp).setup().get().isFinishing());
        // Idling runs what the entry activity posted to the main thread, such as the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity whose class starts with the name (others started meanwhile are passed over). */
    private static Intent started(String name) throws Exception {
        // The name is matched as a prefix, so "com.tencent.mm" matches any activity in that
        // package.
        return started(next -> next.getComponent() != null && next.getComponent().getClassName().startsWith(name));
    }

    private static int mark(View view) {
        // The resource id the background was inflated from; comparing it with R.drawable ids tells
        // whether a view is selected.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String text() {
        return textOf(screen.getWindow().getDecorView());
    }

    private void tap(int id) {
        // Looks the id up in screen, so screen must already be set.
        tap(screen.findViewById(id));
    }
}
