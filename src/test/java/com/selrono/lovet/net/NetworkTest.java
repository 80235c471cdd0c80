/*
 * Checks the request path from screen to server and back. A course list fills from the server; a
 * refusal shows the server's message; a result with no error object fails with the generic text; a
 * stale saved token clears the user; and with no network and no server, the network-error toast
 * appears.
 */
package com.selrono.lovet.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrono.base.constant.Constant;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.InfoWebActivity;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.SplashActivity;
import com.selrono.lovet.model.vo.UserTokenVo;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.view.CourseViews;
import com.selrono.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;

/** NetWorkRequest → Network → the stand-in → NetWorkCallBack → presenter → view. */
public class NetworkTest extends AppTestBase {

    @Test
    public void courseTabShowsTheColumnsOfTheStandIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        layout(root);
        RecyclerView list = find(root, CourseViews.class).findViewById(R.id.recyclerView);
        // Four columns, in the server's order.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        layout(root);
        String shown = textOf(list);
        assertTrue(shown, shown.startsWith("恋爱技巧 | 情感沟通 | 婚姻经营 | 自我提升"));
    }

    /** A refusal reaches the view with the server's message (InfoWebActivity shows it). */
    @Test
    public void refusalShowsTheServersMessage() throws Exception {
        // The server has no article 99, so its refusal message reaches the toast.
        Robolectric.buildActivity(InfoWebActivity.class, new Intent().putExtra("id", 99L)).setup();
        waitUntil(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
        // a refusal without an error object still fails, with the generic text
        String[] failed = new String[1];
        // The callback is fed by hand with an empty result; no request is sent, so only the result
        // handling runs.
        new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            public void onBegin() { }

            public void onEnd() { }

            public void onSuccess(NetWordResult result) { }

            public void onFail(NetWordResult result, String err) { failed[0] = err; }
        }).getNetWorkSubscriber().onNext(new NetWordResult());
        assertEquals("未知错误", failed[0]);
    }

    /** 11000 (the saved token is not the current one): ReloginUtil → MainActivity clears the user. */
    @Test
    public void staleTokenClearsTheSavedUser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.sendBroadcast(new Intent(Constant.WX_USER_INFO).putExtra("wechat", "wx-net").putExtra("nickname", "网"));
        waitUntil(UserUtil::isUserNotNull);
        UserTokenVo user = UserUtil.user();
        user.setToken("stale" + user.getToken());
        UserUtil.saveUserMine(user);
        // A fresh splash start makes a request with the altered token, whose answer leads to the
        // saved user being cleared.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> !UserUtil.isUserNotNull());
    }

    @Test
    public void offlineReplyIsNetworkError() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Both the network and the server are gone, so only the network-error toast can appear.
        server.stop();
        try {
            Robolectric.buildActivity(InfoWebActivity.class, new Intent().putExtra("id", 1L)).setup();
            waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted in finally on the configured port with default data, so later tests find a
            // running server even if this one fails.
            server = StubServer.start(URI.create(Constant.PROXY_SERVER_URL).getPort(), new File(StubServer.DEFAULT_DATA));
        }
    }
}
