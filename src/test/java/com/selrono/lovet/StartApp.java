/*
 * Runs the app the way a person would start it, with real pixel drawing. The splash screen is
 * built and drawn, and the main looper is run three seconds ahead so the splash hands over. The
 * main screen is then built from the intent the splash started. Each bottom tab is clicked in
 * turn, the whole window is drawn to a PNG, and the text of the page in view is printed to
 * standard output.
 */
package com.selrono.lovet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: the server stand-in, the Application, the splash, then MainActivity;
 * prints what each tab shows and writes a PNG of each under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    /**
     * Labels used only for printing, in the same order as the id names clicked: course, knowledge,
     * person.
     */
    private static final String[] TABS = {"教程", "知识", "我的"};

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> splash.findViewById(R.id.banner) != null);
        shot(splash.getWindow().getDecorView(), "splash");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash -> " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.ViewPager);
        for (int i = 0; i < TABS.length; i++) {
            // The tab item's id is looked up by resource name at run time; index i picks the name
            // in the same order as TABS.
            main.findViewById(main.getResources().getIdentifier(new String[]{"course", "knowledge", "person"}[i], "id", main.getPackageName())).performClick();
            // The real-time sleep gives background loading time to finish, and idle() then runs
            // whatever it posted to the main looper before the screen is drawn.
            Thread.sleep(1500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shot(main.getWindow().getDecorView(), "tab" + (i + 1));
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The pager child whose left edge equals the pager's scroll offset is the page
                // currently in view, so only that page's text is printed.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    System.out.println("tab " + TABS[i] + ": " + textOf(pager.getChildAt(c)));
                }
            }
        }
    }

    /**
     * Lays the view out, draws it onto a fixed 1080 by 1920 ARGB bitmap and writes it as
     * target/screens/<name>.png, creating the folder if needed; a later call with the same name
     * overwrites the file.
     */
    private static void shot(View view, String name) throws Exception {
        layout(view);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
