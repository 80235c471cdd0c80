/*
 * Shows the user's downloads in two tabs, finished and in progress, by swapping one of two
 * fragments into a single frame. Both fragments are created once in init and reused, with setData
 * refreshing their contents on resume, on every tab switch and on EventBus events. Download status
 * events feed progress to the in-progress fragment and reload the finished list when a download
 * ends, errors, waits or succeeds. On destroy it posts goneRedPoint, which MainActivity uses to
 * hide the red dot on its personal page.
 */
package com.selrono.lovet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.utils.MessageWrap;
import com.selrono.lovet.R;
import com.selrono.lovet.fragment.DownloadFragment;
import com.selrono.lovet.fragment.DownloadingFragment;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/myDownload")
public class MyDownloadActivity extends BaseActivity {


    /**
     * Both fragments live as long as the activity, and the same instances are swapped back into
     * the frame on each tab switch.
     */
    private DownloadFragment downloadFragment;
    private DownloadingFragment downloadingFragment;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.more)
    TextView more;
    @BindView(R.id.download)
    TextView download;
    @BindView(R.id.downloadBottom)
    View downloadBottom;
    @BindView(R.id.downloading)
    TextView downloading;
    @BindView(R.id.downloadingBottom)
    View downloadingBottom;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.llDownload)
    LinearLayout llDownload;
    @BindView(R.id.llDownloading)
    LinearLayout llDownloading;

    /**
     * Refreshes both lists, including the hidden one, each time the screen returns; this relies on
     * init having created the fragments in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        downloadFragment.setData();
        downloadingFragment.setData();
    }

    /**
     * The layout must be set before ButterKnife.bind, and bind must run before init because init
     * writes to the title view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        setContentView(R.layout.activity_my_download);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Opens on the finished-downloads fragment.
     */
    private void init() {
        downloadingFragment = new DownloadingFragment();
        downloadFragment = new DownloadFragment();
        title.setText("我的下载");
        replaceFragment(downloadFragment);
    }

    /**
     * Each tab click reloads its fragment's data before showing it, then swaps the text colours
     * and the underline views so only the chosen tab is highlighted.
     */
    @OnClick({R.id.back, R.id.llDownload, R.id.llDownloading})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.llDownload:
                downloadFragment.setData();
                replaceFragment(downloadFragment);
                download.setTextColor(getResources().getColor(R.color.download));
                downloading.setTextColor(getResources().getColor(R.color.undownload));
                downloadBottom.setVisibility(View.VISIBLE);
                downloadingBottom.setVisibility(View.GONE);
                break;
            case R.id.llDownloading:
                downloadingFragment.setData();
                replaceFragment(downloadingFragment);
                download.setTextColor(getResources().getColor(R.color.undownload));
                downloading.setTextColor(getResources().getColor(R.color.download));
                downloadBottom.setVisibility(View.GONE);
                downloadingBottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replaces whatever fragment the frame holds; commit is asynchronous, so the swap takes effect
     * on a later main-thread pass.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.commit();
    }

    /**
     * Download progress goes to the in-progress fragment; over, error, wait and success reload the
     * finished list, and pause, cancel, error and success also show a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(DownloadInfo downloadInfo) {
        if ("download".equals(downloadInfo.getDownloadStatus())) {
            downloadingFragment.updateProgress(downloadInfo);
        } else if ("over".equals(downloadInfo.getDownloadStatus())) {
            downloadFragment.setData();
        } else if ("pause".equals(downloadInfo.getDownloadStatus())) {
            Toast.makeText(this, "下载暂停", Toast.LENGTH_SHORT).show();
        } else if ("cancel".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("下载取消");
        } else if ("error".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("下载出错");
            downloadFragment.setData();
        } else if ("wait".equals(downloadInfo.getDownloadStatus())) {
            downloadFragment.setData();
        } else if ("success".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("已完成下载");
            downloadFragment.setData();
        }
    }

    /**
     * RefreshWait reloads the in-progress list; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap message) {
        if (message.message.equals("RefreshWait")) {
            downloadingFragment.setData();
        }
    }

    /**
     * Posts goneRedPoint before unregistering; this activity does not handle that message itself,
     * and MainActivity's handler clears the red dot on its personal page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(MessageWrap.getInstance("goneRedPoint"));
        EventBus.getDefault().unregister(this);
    }
}
