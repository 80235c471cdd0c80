/*
 * Drives the knowledge tab, the article screen, the web screen and feedback under Robolectric
 * against the stub server. Each test builds an activity, waits for network data to reach a view,
 * lays the view tree out so list children exist, and compares the joined texts. Taps that open
 * screens are checked by opened, which takes the next intent started on the application and checks
 * its target class. Some taps first load the app config, so those tests tap, wait for
 * Constant.initialize, and tap again.
 */
package com.selrono.lovet.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrono.base.constant.Constant;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.FeedbackActivity;
import com.selrono.lovet.activity.InfoWebActivity;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.WebActivity;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.view.KnowledgeViews;
import com.selrono.stub.server.StubServer;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Knowledge tab, the article screen (/app/infoWeb), the web screen (/app/web), feedback (/app/Feedback). */
public class KnowledgeTest extends AppTestBase {

    /**
     * Page one holds 12 articles; tapping the second row opens article id 2.
     */
    @Test
    public void knowledgeTabListsArticlesAndTapOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.knowledge).performClick();
        RecyclerView list = knowledgeList(main);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // Layout is needed before reading texts, because the RecyclerView creates child views only
        // when laid out.
        layout(main.getWindow().getDecorView());
        String shown = textOf(list);
        // Read counts are not fixed, so they are matched with \d+.
        assertTrue(shown, shown.matches("恋爱中最常见的五个误区 \\| 阅读量\\d+ \\| 如何判断对方是否喜欢你 \\| 阅读量\\d+ \\| .*"));
        list.getChildAt(1).performClick();
        assertEquals(2L, opened(InfoWebActivity.class).getLongExtra("id", 0));
    }

    /**
     * Load more appends page two's 2 items (12 to 14); refresh goes back to page one alone,
     * replacing the items rather than adding to them.
     */
    @Test
    public void loadMoreAppendsThePageAndRefreshReloadsPageOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = knowledgeList(main);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        BGARefreshLayout refresh = (BGARefreshLayout) list.getParent();
        refresh.beginLoadingMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 14);
        refresh.beginRefreshing();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void articleShowsContentAndRecommendationsAndTapOpensOne() throws Exception {
        // Article 1 loads its HTML body into the WebView through loadDataWithBaseURL and lists 3
        // recommendations; tapping the second recommendation opens article 3.
        InfoWebActivity info = Robolectric.buildActivity(InfoWebActivity.class, new Intent().putExtra("id", 1L)).setup().get();
        RecyclerView list = info.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        String html = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("很多人在恋爱中不自觉地犯下同样的错误"));
        layout(info.getWindow().getDecorView());
        String shown = textOf(list);
        assertTrue(shown, shown.matches("如何判断对方是否喜欢你 \\| 阅读量\\d+ \\| 约会前的小准备 .*"));
        list.getChildAt(1).performClick();
        assertEquals(3L, opened(InfoWebActivity.class).getLongExtra("id", 0));
    }

    /**
     * The login dialog's agreement text carries a ClickableSpan; calling its onClick directly
     * opens the web screen at the protocol address that the config supplied.
     */
    @Test
    public void agreementLinkOpensTheProtocolPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.person).performClick();
        View login = main.findViewById(R.id.btn_login);
        login.performClick(); // before the config has loaded this fetches it
        waitUntil(() -> Constant.initialize);
        // With the config loaded, this second tap shows the login dialog.
        login.performClick();
        TextView agreement = ShadowDialog.getLatestDialog().findViewById(R.id.agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent intent = opened(WebActivity.class);
        assertTrue(Constant.PROTOCOL_ADDRESS, Constant.PROTOCOL_ADDRESS.endsWith("/protocol.html"));
        assertEquals(Constant.PROTOCOL_ADDRESS, intent.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(Constant.PROTOCOL_ADDRESS, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackFromMePostsToTheStandIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The WeChat user-info broadcast logs a user in, so the feedback carries that user's id.
        main.sendBroadcast(new Intent(Constant.WX_USER_INFO).putExtra("wechat", "wx-knowledge").putExtra("nickname", "知"));
        waitUntil(UserUtil::isUserNotNull);
        main.findViewById(R.id.person).performClick();
        View help = main.findViewById(R.id.helpFeedback);
        help.performClick(); // before the config has loaded this fetches it
        waitUntil(() -> Constant.initialize);
        help.performClick();
        // The feedback screen is built from the intent the tap sent, not started by Robolectric
        // itself.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened(FeedbackActivity.class)).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("希望多一些文章");
        ((EditText) feedback.findViewById(R.id.contact)).setText("qq 12345");
        feedback.findViewById(R.id.submit).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<StubServer.Feedback> held = server.feedbacks();
        // Only the last entry is checked, because earlier tests may have posted feedback to the
        // same server.
        StubServer.Feedback last = held.get(held.size() - 1);
        assertEquals("希望多一些文章 qq 12345 " + UserUtil.user().getUserId(), last.content + " " + last.contact + " " + last.userId);
    }

    /**
     * Content of spaces alone is still submitted; the server refuses it, its message is shown as a
     * toast, and the screen stays open.
     */
    @Test
    public void blankFeedbackShowsTheServersRefusal() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("  ");
        feedback.findViewById(R.id.submit).performClick();
        waitUntil(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }

    private static RecyclerView knowledgeList(MainActivity main) {
        // Laid out first so the tab's KnowledgeViews exists in the tree before find searches for
        // it.
        layout(main.getWindow().getDecorView());
        return find(main.getWindow().getDecorView(), KnowledgeViews.class).findViewById(R.id.recyclerView);
    }

    /** The intent ARouter sent (through the application) and the screen it names. */
    private static Intent opened(Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next screen
        // started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
