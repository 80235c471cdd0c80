/*
 * Drives the app's update check from start to finish under Robolectric. serve rewrites
 * StubServer's default JSON so that the latest version, its force flag and the channel status
 * choose one path. A MainActivity is then built, and the test walks through the update dialog or
 * UpdateActivity, answers permission requests and waits for the installer intent. installed links
 * the download to the server by comparing the saved APK's size with the Content-Length served for
 * it. The server and FileProvider's static cache are shared across tests, so the cache is cleared
 * before each test and the default data is restored after it. answerPermission takes the pending
 * requests in the order they were made, so the request asked on start is answered before the one
 * the download asks for.
 */
package com.selrono.lovet.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.activity.update.UpdateActivity;
import com.selrono.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class UpdateTest extends AppTestBase {
    /**
     * Title and release notes that both the update dialog and UpdateActivity show first. Each test
     * appends the button labels it expects: "暂不更新 | 抢先体验 | " for an optional update, or only "抢先体验
     * | " for a forced one.
     */
    private static final String TIP = "发现新版本 | 1. 优化播放体验\n2. 修复已知问题 | ";

    /** FileProvider keeps the folders of the test that used it first. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache maps each authority to the roots read from the first context it saw. A kept entry
        // could leave this test's APK outside every known root, and getUriForFile then throws.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void defaultData() throws Exception {
        // Tests that call serve leave the server on a temporary file, and restoring the default
        // data keeps those changes out of the next test.
        restartServer(new File(StubServer.DEFAULT_DATA));
    }

    @Test
    public void updateDialogDownloadsTheApkAndStartsTheInstaller() throws Exception {
        // Version 2 with force false gives an optional update. Status "1" is the channel value
        // that opens no UpdateActivity, as the third test shows.
        serve(2, false, "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermission(main, false); // the storage permission asked for on start
        View dialog = updateDialog().getWindow().getDecorView();
        assertEquals(TIP + "暂不更新 | 抢先体验 | ", textOf(dialog));
        // R.id.ok is the 抢先体验 button, and the progress dialog appears before the storage
        // permission has been answered.
        tap(dialog.findViewById(R.id.ok));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载", shadowOf(progress).getTitle().toString());
        // It is asked for again (EasyPermissions, request code 1); granted, the download starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The code and permission are joined into one string so that a failure shows both
        // together.
        assertEquals("1 " + Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestCode + " " + asked.requestedPermissions[0]);
        answerPermission(main, true);
        // installed returns the saved APK's length, which it has already checked against the
        // server's Content-Length.
        long apk = installed();
        // Once the APK is installed, progress and maximum must both equal the file's length; a
        // 1000-byte APK reads "1000/1000".
        assertEquals(apk + "/" + apk, progress.getProgress() + "/" + progress.getMax());
        assertFalse(progress.isShowing() || dialog.isShown());
    }

    @Test
    public void forcedUpdateCannotBeDeclinedOptionalCan() throws Exception {
        // force true removes the decline button and makes the dialog non-cancelable.
        serve(2, true, "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermission(main, false);
        Dialog forced = updateDialog();
        assertEquals(TIP + "抢先体验 | ", textOf(forced.getWindow().getDecorView()));
        assertFalse(shadowOf(forced).isCancelable());
        // 抢先体验 asks for the storage permission; refused, the progress dialog closes.
        tap(forced.findViewById(R.id.ok));
        // The progress dialog is already showing while the permission request is still unanswered.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        answerPermission(main, false);
        // Refusing the permission closes the progress dialog.
        assertFalse(progress.isShowing());

        // The same test then serves an optional update and builds a second MainActivity, whose
        // check reads the new data.
        serve(2, false, "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog optional = updateDialog();
        assertTrue(shadowOf(optional).isCancelable());
        // R.id.cancle is the 暂不更新 button, and tapping it closes the optional dialog.
        tap(optional.findViewById(R.id.cancle));
        assertFalse(optional.isShowing());
    }

    @Test
    public void latestVersionToastsAndOtherChannelStatusOpensNothing() throws Exception {
        // Version 1 equals the app's version, so the check ends with the 已是最新版本 toast, and status
        // "1" must not open UpdateActivity either.
        serve(1, false, "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The sleep lets a late reply arrive, and idling the main looper runs what it posted, so a
        // screen or dialog opened after the toast is still seen.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity started so far and checks each one, not just the first.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(isUpdateScreen(started));
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void channelStatus2OpensTheUpdateScreenWhoseButtonInstalls() throws Exception {
        // There is no newer version, but channel status "2" makes MainActivity start
        // UpdateActivity.
        serve(1, false, "2");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records started activities, so the screen is built here from the intent
        // MainActivity started.
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, started(UpdateTest::isUpdateScreen)).setup().get();
        assertEquals(TIP + "立即更新 | ", textOf(screen.getWindow().getDecorView()));
        assertEquals(Color.parseColor("#333333"), ((TextView) screen.findViewById(R.id.title)).getCurrentTextColor());
        // The screen asks for a permission on creation with request code 11222, and the test
        // grants it directly instead of answering that request.
        assertEquals(11222, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen.findViewById(R.id.click_update));
        // Tapping the update button shows a dialog titled 更新 with the text 更新中。。。.
        assertEquals("更新 | 更新中。。。 | ", textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        installed();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    /** The stand-in's data with that latest version (the app's is 1), and channel 1.1.0 (the app's is 1.0) with that status. */
    private static void serve(int versionCode, boolean force, String status) throws Exception {
        // Each call starts from the default data, so two calls in one test don't stack their
        // changes.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(StubServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // versionCode is compared with the app's 1: a value of 2 offers an update, and 1 means the
        // app is already the latest.
        data.getAsJsonObject("latestVersion").addProperty("versionCode", versionCode);
        data.getAsJsonObject("latestVersion").addProperty("force", force);
        // The official channel gets versionName 1.1.0, which is newer than the app's 1.0, along
        // with the status under test.
        JsonObject channel = data.getAsJsonObject("channelUpdates").getAsJsonObject("official");
        channel.addProperty("versionName", "1.1.0");
        channel.addProperty("status", status);
        // restartServer makes the temporary file the served data, and defaultData switches back
        // after the test.
        File file = File.createTempFile("update", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        restartServer(file);
    }

    /** The system's answer to the screen's pending permission request, as its permission screen gives it. */
    private static void answerPermission(MainActivity main, boolean granted) {
        // Activity.requestPermissions starts the system's permission screen for a result. The next
        // started-for-result intent therefore holds the pending request and its permission names,
        // and reading it also takes it off Robolectric's queue.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] perms = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (granted) {
            // Granting before the result is delivered makes checkSelfPermission agree with the
            // answer the callback gets.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        }
        // The result carries one code for a one-permission request: 0 is PERMISSION_GRANTED and -1
        // is PERMISSION_DENIED. receiveResult routes it to the activity's permission callback.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? 0 : -1}));
        // Runs what the callback posted to the main thread, such as closing or opening dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog updateDialog() throws Exception {
        // getLatestDialog can still return an earlier, closed dialog, so the wait also requires it
        // to be showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the installer intent; answers the APK it shows, which has the stand-in's APK's size. */
    private static long installed() throws Exception {
        // started passes over other intents until the installer's ACTION_VIEW intent arrives.
        Intent install = started(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI uses the authority of the app's FileProvider, which BGAUpgradeUtil finds
        // among the app's providers.
        assertEquals("com.selrono.lovet.fileprovider", install.getData().getAuthority());
        // The URI path is the root name followed by the path under getExternalFilesDir(null), so
        // "/external_files/upgrade_apk/x.apk" maps to "<external files>/upgrade_apk/x.apk".
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                install.getData().getPath().replaceFirst("^/external_files/", ""));
        // The saved file must be as long as the server says its APK is, so a truncated file fails
        // here.
        assertEquals(new URL(server.getBaseUrl() + "/apk/lovet_1.0.0.apk").openConnection().getContentLengthLong(), apk.length());
        return apk.length();
    }

    /**
     * Matches on the class name of the explicit component the started intent carries.
     */
    private static boolean isUpdateScreen(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(UpdateActivity.class.getName());
    }
}
