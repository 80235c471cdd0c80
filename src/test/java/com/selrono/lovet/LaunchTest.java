/*
 * Drives a cold start through the package's launcher intent. The splash screen must be the
 * launcher entry and must load its banner image. After three seconds of main-looper time it must
 * start the main screen and finish itself. The main screen is then built from that very intent.
 * Its bottom navigation must carry three titled items, and clicking each one must move the view
 * pager to the matching page.
 */
package com.selrono.lovet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithThreeTabs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selrono.lovet");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitUntil(() -> ((android.widget.ImageView) splash.findViewById(R.id.banner)).getDrawable() != null);
        // Advances the paused main looper's clock by three seconds so work the splash posted with
        // a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.BottomNavigationView);
        ViewPager pager = main.findViewById(R.id.ViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        String[] titles = {"教程", "知识", "我的"};
        int[] items = {R.id.course, R.id.knowledge, R.id.person};
        // Walking from the last item down means every click after the first lands on a different
        // page than the one before, so the index check shows the click moved the pager.
        for (int i = 2; i >= 0; i--) {
            assertEquals(titles[i], navigation.getMenu().getItem(i).getTitle().toString());
            main.findViewById(items[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
    }
}
