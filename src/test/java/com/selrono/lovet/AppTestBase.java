package com.selrono.lovet;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.selrono.base.constant.Constant;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.LoginResponse;
import com.selrono.lovet.network.NetWorkRequest;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.stub.server.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Runs the app in Robolectric against the server stand-in on 127.0.0.1:18080 (the manifest's
 * "URL"), with the static state of one test cleared before the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    static {
        // Only this machine may be reached: the SDKs' own hosts (Alipay, Baidu) go to a dead local
        // proxy, which needs no name lookup.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())
                        ? Collections.singletonList(Proxy.NO_PROXY)
                        : Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Stops this sandbox's stand-in. Each Robolectric sandbox (e.g. another graphics mode) has its
     * own copy of this class, so the one that runs next takes the port over through this.
     */
    private static final Runnable STOP_SERVER = () -> {
        if (server != null) {
            server.stop();
            server = null;
        }
    };

    @Before
    public void startServerAndReset() throws Exception {
        Object other = System.getProperties().put("stubServer.stop", STOP_SERVER);
        if (other != null && other != STOP_SERVER) {
            ((Runnable) other).run();
        }
        if (server == null) {
            server = StubServer.start(port(), new File(StubServer.DEFAULT_DATA));
        }
        UserUtil.clear();
        UserUtil.vipEndTime = 0;
        Constant.initialize = false;
        EventBus.clearCaches();
        // Glide's engine would keep a load of the last test waiting on that test's looper
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // ButterKnife drops every click until the main looper runs its re-enable task, which a
        // test that ends right after a click never runs.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Restarts the stand-in with a data file of the test's own. */
    protected static void restartServer(File dataFile) throws Exception {
        server.stop();
        server = StubServer.start(port(), dataFile);
    }

    /** The port of the manifest's "URL", which the app has read on start. */
    private static int port() {
        return URI.create(Constant.PROXY_SERVER_URL).getPort();
    }

    /** Runs the main looper until the condition holds (replies arrive on RxJava's io thread). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews under the view, one string. */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Clicks the view and runs what the click posted. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out on a 1080x1920 screen. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first view of the type in the tree under the view (the view itself included), or null. */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next activity started through the application that is wanted (others started meanwhile are passed over). */
    protected static Intent started(Predicate<Intent> wanted) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && wanted.test(next[0]));
        return next[0];
    }

    /** WeChat installed as the SDK checks it (its signature and pay entry), so that sendReq goes out to it. */
    protected static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer to the entry activity, with the extras the SDK checks, as WeChat sends it. */
    protected static <T extends Activity> ActivityController<T> weChatAnswers(Class<T> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + Constant.WX_APP_ID;
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return Robolectric.buildActivity(entry, new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm")));
    }

    /** The reply of one request sent through the app's NetWorkRequest, read as the app reads it. */
    protected static <T> T reply(Class<T> type, Consumer<NetWorkCallBack> request) throws Exception {
        String[] result = new String[1];
        request.accept(new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            public void onBegin() { }

            public void onEnd() { }

            public void onSuccess(NetWordResult answer) { result[0] = answer.getResult(); }

            public void onFail(NetWordResult answer, String err) { result[0] = "failed: " + err; }
        }));
        waitUntil(() -> result[0] != null);
        assertFalse(result[0], result[0].startsWith("failed: "));
        return GsonUtil.GsonToBean(result[0], type);
    }

    /** A new user of that name (and a WeChat id of its own) logged in at the stand-in, saved as the app saves one. */
    protected static long login(String name) throws Exception {
        UserUtil.saveUserMine(reply(LoginResponse.class, callBack -> NetWorkRequest.userLogin(
                name + "-" + System.nanoTime(), null, (byte) 1, name, null, callBack)).getData());
        return UserUtil.user().getUserId();
    }
}
