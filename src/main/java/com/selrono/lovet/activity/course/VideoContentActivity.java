/*
 * Shows one course video with a list of its sibling items, playing either a downloaded local file
 * or a proxied stream. On create, ARouter fills id and columnAlbumVo from the Intent. Offline it
 * only tries the local file; online it builds the list, asks CourseDetailPresenter for the details
 * and registers a broadcast receiver. The presenter callbacks (getDataSuccess, getDataFailed,
 * play, userInfo) update the list, the current item and the dialogs, and playVideo is the one
 * place that loads the player. Download progress arrives over EventBus, while payment, share and
 * dialog events arrive as broadcasts, some of which this class sends to itself.
 */
package com.selrono.lovet.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.selrono.base.adapter.decoration.SpacesItemDecoration;
import com.selrono.base.application.BaseApplication;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.NetworkStateUtils;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.base.utils.SystemUtil;
import com.selrono.jiaozivideoplayer.view.MJiaoZi;
import com.selrono.lovet.R;
import com.selrono.lovet.adapter.course.CourseContentAdapter;
import com.selrono.lovet.model.ColumnAlbumDetailResponse;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.model.vo.ColumnAlbumVo;
import com.selrono.lovet.mvp.course.CourseDetailPresenter;
import com.selrono.lovet.mvp.course.CourseDetailView;
import com.selrono.lovet.utils.BaseUiListener;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;
import com.selrono.lovet.utils.downloadUtils.DownloadLimitManager;
import com.selrono.lovet.view.PopupShareViews;
import com.selrono.lovet.view.VipDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/VideoContent")
public class VideoContentActivity extends BaseActivity implements BGAOnRVItemClickListener, CourseDetailView {
    @BindView(R.id.masking)
    TextView masking;
    @Autowired(name = "id")
    public long id;
    @Autowired(name = "columnAlbumVo")
    public ColumnAlbumVo columnAlbumVo;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    @BindView(R.id.mJiaoZi)
    MJiaoZi mJiaoZi;
    @BindView(R.id.videoTitle)
    TextView videoTitle;
    @BindView(R.id.timesToPlay)
    TextView timesToPlay;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;
    @BindView(R.id.downloadIcon)
    TextView downloadIcon;
    @BindView(R.id.progressTv)
    TextView progressTv;
    @BindView(R.id.download)
    RelativeLayout download;
    private CourseContentAdapter courseContentAdapter;//视频内容的适配器
    /**
     * Index of the current item in the adapter list, or -1 when the detail response does not
     * contain it. onRVItemClick sets it to the tapped row before verification.
     */
    private int choosePosition;
    private CourseDetailPresenter courseDetailPresenter;

    /**
     * The same object as this, used by the share listener to reach showCustomToast and
     * sendBroadcast.
     */
    private BaseActivity activity;
    /**
     * Stays true until the first refresh response has auto-played the video, so later refreshes do
     * not restart playback.
     */
    private boolean firstIn = true;
    /**
     * Null on the offline path, because only initView builds it.
     */
    private AlertDialog vipAlertDialog;
    private PopupWindow shareWindow;
    //点击的条目,校验通过后才成为当前播放的 columnAlbumVo
    private ColumnAlbumVo tappedAlbumVo;
    //广播接收器是否已注册
    private boolean receiverRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before id or columnAlbumVo is read below; otherwise both keep their defaults.
        ARouter.getInstance().inject(this);    //自动装配,要初始化才能够使用
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_video_content);
        // Registered on both paths, so onDestroy can always unregister.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        activity = this;
        showProgressDlg();
        // On the offline path no presenter, adapter, VIP dialog or receiver is set up, and the
        // video plays only if a downloaded copy exists.
        if (!NetworkStateUtils.isNetworkConnected(this)) {
            if (columnAlbumVo != null) {
                activity.dissmissProgressDlg();
                videoTitle.setText(columnAlbumVo.getTitle());
                timesToPlay.setText(columnAlbumVo.getPlayNumber() + "次播放");
                // Uses the same local-path rule as playVideo. The name keeps the leading slash of
                // the last URL segment, so ".../lesson_hd.mp4" gives "/lesson_hd.mp4". The replace
                // then changes every "hd" in the whole absolute path, so that file becomes
                // ".../lesson_hd_v.mp4".
                String name = columnAlbumVo.getHdUrl().substring(columnAlbumVo.getHdUrl().lastIndexOf("/"));
                String filePath = Constant.FILE_PATH + UserUtil.user().getUserId() + File.separator;
                File fileP = new File(filePath, name);
                String path = fileP.getAbsolutePath().replace("hd", "hd_v");//替换
                File file = new File(path);
                // When no local copy exists, nothing is loaded into the player.
                if (file.exists()) {
                    progressTv.setText("已下载");
                    downloadIcon.setVisibility(View.GONE);
                    download.setEnabled(false);
                    String localUrl = file.getAbsolutePath();
                    mJiaoZi.setUp(localUrl, columnAlbumVo.getTitle());
                }
            }
        } else {
            // Order matters: initView creates the adapter and VIP dialog that getDataSuccess and
            // the receiver use, and initData sends the first request.
            initView();
            initData();
            initService();
        }
    }

    private void initService() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.RECHARGE_SUCCESS);
        intentFilter.addAction(Constant.SHARE_RESULT);
        intentFilter.addAction(Constant.VIP_DIALOG);
        intentFilter.addAction(Constant.LOGIN_DISMISS_DIALOG);
        // Only senders holding Constant.BROADCAST_PERMISSION are delivered. The null handler makes
        // onReceive run on the main thread.
        registerReceiver(broadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
        // Lets onDestroy skip unregistering on the offline path, where unregisterReceiver would
        // throw IllegalArgumentException.
        receiverRegistered = true;
    }

    //初始化view
    private void initView() {
        mJiaoZi.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the player holds a container, for example in fullscreen, the back button
                // returns it to the normal view; otherwise it closes the page.
                if (Jzvd.CONTAINER_LIST.size() != 0 && Jzvd.CURRENT_JZVD != null) { //回到原本竖屏的正常显示状态
                    Jzvd.backPress();
                } else {
                    VideoContentActivity.this.finish();
                }
            }
        });
        //刷新的样式配置
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        courseContentAdapter = new CourseContentAdapter(recyclerView, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(courseContentAdapter.getHeaderAndFooterAdapter());
        int dip = ScreenUtil.dip2px(this, 15);
        recyclerView.addItemDecoration(new SpacesItemDecoration(dip, dip));
        courseContentAdapter.setOnRVItemClickListener(this);
        VipDialog vipDialog = new VipDialog(this);
        // Built once and reused by getDataFailed, the download button and the VIP_DIALOG
        // broadcast.
        vipAlertDialog = new AlertDialog.Builder(this).setView(vipDialog).create();
        vipAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        vipDialog.dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vipAlertDialog.dismiss();
            }
        });

    }

    //初始化数据
    private void initData() {
        courseDetailPresenter = new CourseDetailPresenter(this);
        startRefresh();

    }

    //开始刷新
    private void startRefresh() {
        // Without a logged-in user no request is sent and no presenter callback follows.
        if (UserUtil.isUserNotNull()) {
            // Constant.REQUEST_REFRESH comes back as requestType in getDataSuccess, where it
            // allows the first auto-play.
            courseDetailPresenter.getDetailData(UserUtil.user().getUserId(), id, SystemUtil.getUDID(this), Constant.REQUEST_REFRESH);
        }
    }

    //返回键的触发事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the player handles back itself, the event is consumed and the activity stays
            // open.
            if (Jzvd.backPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with goOnPlayOnPause so that playback resumes after the pause taken when the page
        // was left.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases every player so that no playback continues after the page is gone.
        Jzvd.releaseAllVideos(); //页面退出时的销毁
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View item, int position) {
        choosePosition = position;
        // Only the tapped item and index are stored here. columnAlbumVo changes only in play(), so
        // a failed check leaves the current video as it is.
        tappedAlbumVo = courseContentAdapter.getData().get(position);
        if (UserUtil.isUserNotNull()) {
            // With no logged-in user the tap does nothing.
            courseDetailPresenter.albumVerify(UserUtil.user().getUserId(), tappedAlbumVo.getId(),
                    SystemUtil.getUDID(this));
        }
    }

    @Override
    public void onFinish() {
        // Ends both the refresh and the load-more indicators, whichever one is running.
        bgaRefreshLayout.endRefreshing();
        bgaRefreshLayout.endLoadingMore();
    }

    @Override
    public void onMessageShow(String msg) {
        showCustomToast(msg);
    }

    @Override
    public void getDataSuccess(ColumnAlbumDetailResponse columnAlbumDetailResponse, int requestType) {
        if (columnAlbumDetailResponse == null) {
            return;
        }
        // The detail item becomes the current video, and the full list is kept in columnAlbumVos
        // for play().
        columnAlbumVo = columnAlbumDetailResponse.getAlbumDetail();
        columnAlbumVos = columnAlbumDetailResponse.getData();
        choosePosition = -1;
        // Finds the current item by id. For example, ids [5, 8, 9] with current id 8 give
        // choosePosition 1; no match or a null detail leaves -1.
        for (int i = 0; i < columnAlbumDetailResponse.getData().size(); i++) {
            if (columnAlbumVo != null && columnAlbumDetailResponse.getData().get(i).getId().equals(columnAlbumVo.getId())) {
                choosePosition = i;
                break;
            }
        }
        // Set before setData so the highlighted row is already in place when the list is redrawn.
        courseContentAdapter.setChoosePosition(choosePosition);
        switch (requestType) {
            case Constant.REQUEST_REFRESH:
                // Only the first refresh starts playback. Both request types replace the whole
                // adapter list.
                if (columnAlbumVo != null && firstIn) {
                    playVideo(columnAlbumVo);
                    firstIn = false;
                }
                courseContentAdapter.setData(columnAlbumDetailResponse.getData());
                break;
            case Constant.REQUEST_MORE:
                courseContentAdapter.setData(columnAlbumDetailResponse.getData());
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFailed(int resultCode, String msg) {
        switch (resultCode) {
            case 11026:    //需要分享
                // Dims the page with masking and shows the share panel at the bottom; dismissing
                // the popup hides masking again.
                masking.setVisibility(View.VISIBLE);
                shareWindow = new PopupWindow(new PopupShareViews(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                shareWindow.setFocusable(true);
                shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        masking.setVisibility(View.GONE);
                    }
                });
                // A background drawable plus setOutsideTouchable lets a tap outside the popup
                // dismiss it.
                shareWindow.setBackgroundDrawable(new BitmapDrawable());
                shareWindow.setOutsideTouchable(true);
                shareWindow.setTouchable(true);
                shareWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                shareWindow.showAtLocation(rlParent, Gravity.BOTTOM, 0, 0);
                break;
            case 11027:    //非会员
                // The dialog is null only on the offline path, where no presenter exists to call
                // this method.
                vipAlertDialog.show();
                break;
            default:
                showCustomToast(msg);
                break;
        }
    }

    @Override
    public void userInfo(UserResponse userResponse) {
        // Stores the new VIP end time in UserUtil, so the isVip checks in the download button and
        // playVideo see it. The receiver requests this user data after a payment.
        UserUtil.vipEndTime = userResponse.getUserVo().getVipEndTime();
        //判断是否是会员
        UserUtil.saveUserVipState();
        UserUtil.saveVipEndTime(userResponse.getUserVo().getVipEndTime());
    }

    @Override
    public void play() {
        // Promotes tappedAlbumVo to the current video, redraws the last fetched list with
        // choosePosition highlighted, then loads the player.
        columnAlbumVo = tappedAlbumVo;
        courseContentAdapter.setChoosePosition(choosePosition);
        courseContentAdapter.setData(columnAlbumVos);
        playVideo(columnAlbumVo);
    }

    /**
     * Last list received in getDataSuccess, reused by play() to redraw the adapter. It is null
     * until the first response.
     */
    private List<ColumnAlbumVo> columnAlbumVos;

    @OnClick({R.id.download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.download:
                // VIP users queue the current video, and the button is locked in the same "等待下载"
                // state that playVideo shows for a queued item. Other users see the VIP dialog.
                if (UserUtil.isVip()) {//是会员
                    DownloadLimitManager.getInstance().download(columnAlbumVo);
                    progressTv.setText("等待下载");
                    downloadIcon.setVisibility(View.GONE);
                    download.setEnabled(false);
                } else if (vipAlertDialog != null) {// 无网络打开时没有会员弹窗
                    vipAlertDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the labels, picks the HD source and the download button state, loads the player, and
     * closes the progress dialog.
     */
    private void playVideo(ColumnAlbumVo columnAlbumVo) {
        videoTitle.setText(columnAlbumVo.getTitle());
        timesToPlay.setText(columnAlbumVo.getPlayNumber() + "次播放");
        //视频播放
        String name = columnAlbumVo.getHdUrl().substring(columnAlbumVo.getHdUrl().lastIndexOf("/"));
        String filePath = Constant.FILE_PATH + UserUtil.user().getUserId() + File.separator;
        File fileP = new File(filePath, name);
        String path = fileP.getAbsolutePath().replace("hd", "hd_v");//替换
        File file = new File(path);
        String cacheUrl;
        // There are three states. A downloaded file plays from disk and locks the button. A queued
        // download streams through the proxy with the button locked. Otherwise it streams through
        // the proxy with the button enabled.
        if (file.exists()) {
            progressTv.setText("已下载");
            downloadIcon.setVisibility(View.GONE);
            download.setEnabled(false);
            cacheUrl = file.getAbsolutePath();
        } else if (DownloadLimitManager.getInstance().getWaitUrl(columnAlbumVo)) {
            progressTv.setText("等待下载");
            downloadIcon.setVisibility(View.GONE);
            download.setEnabled(false);
            cacheUrl = BaseApplication.getProxy(this).getProxyUrl(columnAlbumVo.getHdUrl());
        } else {
            progressTv.setText("");
            downloadIcon.setVisibility(View.VISIBLE);
            download.setEnabled(true);
            cacheUrl = BaseApplication.getProxy(this).getProxyUrl(columnAlbumVo.getHdUrl());
        }
        // LinkedHashMap keeps insertion order, so for currentUrlIndex, index 0 is the "高清" entry
        // and index 1 is the "普通" entry.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The SD entry always streams through the proxy, even when the HD entry is a local file.
        String sdUrl = BaseApplication.getProxy(this).getProxyUrl(columnAlbumVo.getSdUrl());
        map.put("高清", cacheUrl);
        map.put("普通", sdUrl);
        JZDataSource sources = new JZDataSource(map, columnAlbumVo.getTitle());
        // VIP users start on the HD entry; everyone else starts on the SD proxy URL.
        if (UserUtil.isVip()) {
            sources.currentUrlIndex = 0;
        } else {
            sources.currentUrlIndex = 1;
        }
        mJiaoZi.setUp(sources, 0);//设置切换清晰度的视频源
        Glide.with(this).load(columnAlbumVo.getImageUrl()).into(mJiaoZi.thumbImageView);
        dissmissProgressDlg();
        // Playback starts by itself only on Wi-Fi; on other networks the user has to press play.
        if (NetworkStateUtils.isWifiConnected(this)) {
            mJiaoZi.startVideo();
        }
    }

    /**
     * Handles the four actions registered in initService, so it only ever runs on the online path.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.RECHARGE_SUCCESS.equals(intent.getAction())) {//支付成功,刷新用户信息是 不是 vip
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                if (vipAlertDialog != null && vipAlertDialog.isShowing()) {
                    vipAlertDialog.dismiss();
                }
                // Requests user info so that userInfo can refresh the cached VIP state after the
                // payment.
                courseDetailPresenter.userGet(UserUtil.user().getUserId());
            } else if (Constant.SHARE_RESULT.equals(intent.getAction())) {//分享结果
                // Sent to this same receiver, whose LOGIN_DISMISS_DIALOG branch closes the
                // progress dialog.
                sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
                // Only broadcasts that carry a "result" extra show a toast here; the ones from
                // shareListener carry none.
                if (intent.getStringExtra("result") != null) {
                    showCustomToast(intent.getStringExtra("result"));
                }
                if (shareWindow != null) {
                    shareWindow.dismiss();
                }
                if (UserUtil.isUserNotNull()) {
                    // Reports the share through the presenter when a user is logged in. The
                    // arguments 2 and 0L are passed as they are.
                    courseDetailPresenter.share(UserUtil.user().getUserId(), 2, 0L, SystemUtil.getUDID(VideoContentActivity.this));
                }
            } else if (Constant.VIP_DIALOG.equals(intent.getAction())) {
                if (!UserUtil.isVip()) {
                    vipAlertDialog.show();
                }
            } else if (Constant.LOGIN_DISMISS_DIALOG.equals(intent.getAction())) {
                dissmissProgressDlg();
            }
        }
    };

    /**
     * Delivered on the main thread, so the views can be changed directly. Progress and the "已下载"
     * label change only for the item that is current now, while the toasts show for any item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(DownloadInfo downloadInfo) {
        if ("download".equals(downloadInfo.getDownloadStatus())) {//下载中
            if (columnAlbumVo != null && columnAlbumVo.getId().equals(downloadInfo.getColumnAlbumVo().getId())) {
                progressTv.setText(downloadInfo.getProgress() + "%");
                downloadIcon.setVisibility(View.GONE);
                download.setEnabled(false);

            }
        } else if ("over".equals(downloadInfo.getDownloadStatus())) {//下载结束
            // An "over" event below 100 percent shows nothing.
            if (downloadInfo.getProgress() == 100) {
                showCustomToast("已完成下载");
                if (columnAlbumVo != null && columnAlbumVo.getId().equals(downloadInfo.getColumnAlbumVo().getId())) {
                    progressTv.setText("已下载");
                }
            }
        } else if ("pause".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("下载暂停");
        } else if ("cancel".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("下载取消");
        } else if ("error".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("下载失败");
        } else if ("success".equals(downloadInfo.getDownloadStatus())) {
            showCustomToast("已完成下载");
            if (columnAlbumVo != null && columnAlbumVo.getId().equals(downloadInfo.getColumnAlbumVo().getId())) {
                progressTv.setText("已下载");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result of a Tencent share to shareListener; without this call the listener's
        // callbacks are not reached.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every outcome broadcasts SHARE_RESULT with no "result" extra, so each time the receiver
     * closes the share popup, dismisses the progress dialog and reports the share.
     */
    public IUiListener shareListener = new BaseUiListener(this) {
        @Override
        public void onComplete(Object attachment) {
            super.onComplete(attachment);
            activity.showCustomToast("分享成功");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }

        @Override
        public void onCancel() {
            super.onCancel();
            activity.showCustomToast("分享成功");
            Logutil.printE("shareFailed");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }

        @Override
        public void onError(UiError error) {
            super.onError(error);
            activity.showCustomToast("分享失败");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }
    };

    @Override
    public void onBegin() {
    }

    @Override
    public void share() {
    }
}
