/*
 * Hosts the app's three-tab home screen, a ViewPager of course, knowledge and personal pages kept
 * in step with a bottom navigation bar. On creation it starts a background version check over
 * HTTP, asks for storage write permission, builds the pages, asks the update presenter for an
 * update and registers for login broadcasts and EventBus messages. StartPresenter loads remote
 * config on demand, and onConfigSuccess copies it into the global Constant fields that initView
 * reads before creating the shared Tencent helper. Activity results, permission results and
 * EventBus events are routed to the personal page, the update dialog or toasts, and onDestroy
 * undoes the EventBus and receiver registrations.
 */
package com.selrono.lovet.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.selrono.base.adapter.ViewPagerAdapter;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.MessageWrap;
import com.selrono.base.utils.NetworkStateUtils;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.base.utils.SystemUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.update.EasyPermissions;
import com.selrono.lovet.activity.update.UpdateActivity;
import com.selrono.lovet.activity.update.UpdateBean;
import com.selrono.lovet.activity.update.UpdateDialog;
import com.selrono.lovet.model.AppUpdateResponse;
import com.selrono.lovet.model.ConfigResponse;
import com.selrono.lovet.mvp.start.StartPresenter;
import com.selrono.lovet.mvp.start.StartView;
import com.selrono.lovet.mvp.update.AppUpdatePresenter;
import com.selrono.lovet.mvp.update.AppUpdateView;
import com.selrono.lovet.utils.BottomNavigationViewHelper;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;
import com.selrono.lovet.view.CourseViews;
import com.selrono.lovet.view.KnowledgeViews;
import com.selrono.lovet.view.PersonalViews;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through ARouter at this path; it listens to the pager so swipes move the bottom-bar
 * selection, and it receives the StartView and AppUpdateView callbacks from its two presenters.
 */
@Route(path = "/app/Main")
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks, StartView, AppUpdateView {
    /**
     * Both presenters are created in initView, so they are null before it runs; init relies on
     * startPresenter being set, which holds because the receiver that calls it is registered after
     * it.
     */
    private AppUpdatePresenter appUpdatePresenter;
    private StartPresenter startPresenter;
    @BindView(R.id.BottomNavigationView)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.ViewPager)
    ViewPager viewPager;
    /**
     * The order pages are added in fixes the tab indices 0, 1 and 2 used by the navigation
     * listener, onPageSelected, the broadcast receiver and onConfigSuccess.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Kept as a field because onResume, onDestroy, onActivityResult and the EventBus handler all
     * reach into it after initView.
     */
    private PersonalViews personalView;
    /**
     * Set only when update receives a non-null response; both permission callbacks check it for
     * null before forwarding a result.
     */
    private UpdateDialog updateDialog;
    /**
     * Static, so one instance is shared by every MainActivity in the process and survives activity
     * recreation; userClear logs it out when it exists.
     */
    public static Tencent tencent;
    /**
     * Maps each menu item to its page index; returning true marks the item as selected, while an
     * unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =
            item -> {
                switch (item.getItemId()) {
                    case R.id.course:
                        viewPager.setCurrentItem(0);
                        return true;
                    case R.id.knowledge:
                        viewPager.setCurrentItem(1);
                        return true;
                    case R.id.person:
                        viewPager.setCurrentItem(2);
                        return true;
                    default:
                        break;
                }
                return false;
            };

    /**
     * ButterKnife.bind must follow setContentView because it looks the bound views up in that
     * layout, and initView must follow bind because it configures those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // The version check runs on its own thread, so it proceeds alongside the rest of setup
        // instead of holding it up.
        clientApi();
        checkPermission();
        initView();
    }

    /**
     * Asks for storage write permission with request code 2 only if it is not yet granted; the
     * answer comes back through onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }

    /**
     * Creates the presenters, triggers the update check, registers the login receiver, wires the
     * bottom bar to the pager and fills the pager with the three pages.
     */
    private void initView() {
        startPresenter = new StartPresenter(this);
        appUpdatePresenter = new AppUpdatePresenter(this);
        // The answer returns through update when there is a new version or updateNone with a
        // message.
        appUpdatePresenter.appUpdate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.USER_UNLOGIN);
        intentFilter.addAction(Constant.USER_LOGOUT);
        // Only senders holding Constant.BROADCAST_PERMISSION can reach this receiver; onDestroy
        // unregisters it.
        registerReceiver(broadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A null tint list keeps the icons' own colours instead of recolouring them by selection
        // state.
        bottomNavigationView.setItemIconTintList(null);
        // Icons are sized to 28dp square, converted to pixels for the current screen density.
        BottomNavigationViewHelper.setImageSize(bottomNavigationView, ScreenUtil.dip2px(MainActivity.this, 28), ScreenUtil.dip2px(MainActivity.this, 28));
        // Checks the first item to match the pager's initial page 0.
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
        viewPager.addOnPageChangeListener(this);
        CourseViews courseViews = new CourseViews(this);
        KnowledgeViews knowledgeViews = new KnowledgeViews(this);
        personalView = new PersonalViews(this);
        views.add(courseViews);
        views.add(knowledgeViews);
        views.add(personalView);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views, null);
        viewPager.setAdapter(viewPagerAdapter);
        // The static helper is created once per process, and only once the config (the QQ app id)
        // is loaded and while a network is connected. Otherwise it stays null until a later
        // initView or a QQ login or share creates it, and userClear skips the QQ logout.
        if (Constant.initialize && NetworkStateUtils.isNetworkConnected(MainActivity.this)) {
            if (tencent == null) {
                tencent =
                        Tencent.createInstance(
                                Constant.QQ_APP_ID,
                                getApplicationContext());
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Keeps the bottom bar in step when the user swipes; index i is always 0 to 2 here since the
     * pager holds exactly three pages, matching the menu.
     */
    @Override
    public void onPageSelected(int i) {
        bottomNavigationView.getMenu().getItem(i).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Refreshes the personal page's user display every time the activity returns to the
     * foreground, so it reflects changes made while another screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        personalView.showUser();
    }

    /**
     * Times of the last two back presses, oldest first.
     */
    long[] mHints = new long[2];//初始全部为0

    /**
     * Back presses form a two-slot sliding window: each press shifts the older time out and
     * records the new one, and the activity finishes only if the older press was at most 2000 ms
     * ago. Example: presses at 5000 and 6500 ms leave [5000, 6500]; 6500 − 5000 = 1500 ≤ 2000, so
     * finish() runs, while a lone press at 5000 leaves [0, 5000] and only shows the hint toast.
     * Returning true consumes the key so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //每次按下返回键，数组向前移动一位
            System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
            //为数组最后一位赋值
            mHints[mHints.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - mHints[0] <= 2000)
                finish();
            else {
                Toast toast = Toast.makeText(this, "再按一次回到桌面", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return true;
        }
        // Every other key keeps the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reverses the EventBus registration from onCreate and the receiver registrations;
     * unregisterReceiver throws for a receiver that is not registered, so both receivers must have
     * been registered by this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(personalView.broadcastReceiver);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Handles the two actions registered in initView. For USER_UNLOGIN it asks StartPresenter to
     * load config if that has not happened yet, and onConfigSuccess then shows the personal tab;
     * once config is loaded it jumps there at once with a login prompt. USER_LOGOUT returns to the
     * first tab.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.USER_UNLOGIN.equals(action)) {
                if (!Constant.initialize)
                    MainActivity.this.init();
                else {
                    MainActivity.this.viewPager.setCurrentItem(2);
                    Toast.makeText(context, "您要先登录才能看视频哦~", Toast.LENGTH_SHORT).show();
                }

            } else if (Constant.USER_LOGOUT.equals(action)) {
                MainActivity.this.viewPager.setCurrentItem(0);
            }

        }
    };

    /**
     * Routes Tencent login and share results to the listeners held by the personal page's popups;
     * a login result without data, or any other request code, also broadcasts LOGIN_DISMISS_DIALOG
     * so the login dialog is closed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logutil.printE("requestCode" + requestCode);
        // QQ login request codes
        if (requestCode == 11101 || requestCode == 10102) {
            if (data == null) {
                sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, personalView.popupLoginViews.loginListener);
        } else if (requestCode == 10103) {
            // QQ share request code
            Tencent.onActivityResultData(requestCode, resultCode, data, personalView.popupShareViews.shareListener);
        } else {
            sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        // the update's storage request, refused from its rationale
        if (updateDialog != null) {
            updateDialog.onPermissionResult(false);
        }

    }

    /**
     * An RC_PERMISSION_DOWNLOAD result reaches the update dialog as one granted flag taken from
     * the first entry; an empty result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case UpdateDialog.RC_PERMISSION_DOWNLOAD: {
                if (updateDialog != null) {
                    updateDialog.onPermissionResult(grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        ) {
                }
                return;
            }

        }
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * A null response is ignored; otherwise the dialog is kept in updateDialog so the later
     * storage permission result can be passed to it.
     */
    @Override
    public void update(AppUpdateResponse response) {
        if (response != null) {
            updateDialog = new UpdateDialog(this, response);
            updateDialog.showDialog();
        }
    }

    @Override
    public void updateNone(String message) {
        showCustomToast(message);
    }

    @Override
    public void onMessageShow(String message) {
        showCustomToast(message);
    }

    /**
     * Public so the broadcast receiver can start the config load; the result comes back in
     * onConfigSuccess or onConfigFailed.
     */
    public void init() {
        startPresenter.initApi();
    }

    /**
     * A null response changes nothing and Constant.initialize stays false, so the next
     * USER_UNLOGIN broadcast tries the load again. On success the flag is set, the keys and links
     * are stored globally and the user lands on the personal tab with the same login prompt the
     * receiver shows.
     */
    @Override
    public void onConfigSuccess(ConfigResponse response) {
        if (response == null)
            return;
        Constant.initialize = true;
        Constant.WX_APP_ID = response.getWechatAppId();
        Constant.WX_APP_SECRET = response.getWechatAppSecret();
        Constant.QQ_APP_ID = response.getQqAppId();
        Constant.QQ_APP_KEY = response.getQqAppKey();
        Constant.PROTOCOL_ADDRESS = response.getProtocolAddress();
        Constant.SHARE_URL = response.getShareUrl();
        viewPager.setCurrentItem(2);
        Toast.makeText(this, "您要先登录才能看视频哦~", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigFailed(String message) {
        showCustomToast(message);
    }

    /**
     * Runs on the main thread for MessageWrap posts. The two red-point messages toggle the dot on
     * the personal page, and MyDownloadActivity posts goneRedPoint when it is destroyed; userClear
     * wipes the stored user, broadcasts GONE_RED_POINT and logs out of Tencent only if the helper
     * exists. Any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap message) {
        if (message.message.equals("showRedPoint")) {
            personalView.showRedPoint(true);
        } else if (message.message.equals("goneRedPoint")) {
            personalView.showRedPoint(false);
        } else if (message.message.equals("userClear")) {
            UserUtil.clear();
            sendBroadcast(new Intent(Constant.GONE_RED_POINT));
            if (tencent != null)
                tencent.logout(getApplicationContext());
        }
    }

    /**
     * Shows a toast for the pause, cancel, error and success statuses; download and over produce
     * nothing here and any other status is ignored, while MyDownloadActivity handles the same
     * events to refresh its lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(DownloadInfo downloadInfo) {
        if ("download".equals(downloadInfo.getDownloadStatus())) {

        } else if ("over".equals(downloadInfo.getDownloadStatus())) {

        } else if ("pause".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("下载暂停");

        } else if ("cancel".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("下载取消");
        } else if ("error".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("下载出错");

        } else if ("success".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("已完成下载");
        }
    }

    /**
     * 获取渠道、版本号、app_name
     */
    private void clientApi() {
        // A plain background thread is needed because OkHttp's execute() blocks until the response
        // arrives; every failure, from a missing package entry to a bad response, is caught below
        // and only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String versionName = String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
                    ApplicationInfo appInfo = MainActivity.this.getPackageManager()
                            .getApplicationInfo(MainActivity.this.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    String channelName = appInfo.metaData.getString("TD_CHANNEL_ID");

                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("app_name", getApplicationContext().getPackageName())
                            .add("app_version", versionName)
                            .add("app_channel", channelName)
                            .build();
                    // 版本检查地址取自 manifest 的 meta-data VERSION_CHECK_URL
                    Request request = new Request.Builder().url(SystemUtil.getMetaDataString(MainActivity.this, "VERSION_CHECK_URL")).post(requestBody).build();
                    Response response = okHttpClient.newCall(request).execute();
                    String responseStr = null;
                    if (response.body() != null) {
                        responseStr = response.body().string();
                    }
                    // Gson maps the body into UpdateBean; an unparseable body throws, and the
                    // exception lands in the catch block.
                    UpdateBean updateBean = new Gson().fromJson(responseStr, UpdateBean.class);
                    int code = updateBean.getCode();
                    String title = updateBean.getData().getTitle();
                    String description = updateBean.getData().getDescription();
                    String app_download_url = updateBean.getData().getApp_download_url();
                    String color = updateBean.getData().getColor();
                    String background_image = updateBean.getData().getBackground_image();

                    //1000 有更新
                    if (code == 1000) {
                        // UpdateActivity opens only when the code is 1000 and the channel status
                        // equals "2", receiving the title, text, download link, colour and
                        // background image read above; it is launched with the base context.
                        if (updateBean.getData().getApp_channel_status().equals("2")) {
                            UpdateActivity.jump(MainActivity.this.getBaseContext(), title, description, app_download_url, color, background_image);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
