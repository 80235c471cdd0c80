package com.selrono.lovet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.selrono.base.constant.Constant;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
