/*
 * Launch screen that shows the first launch banner, renews a saved login in the background, and
 * opens the main screen after SHOW_TIME, or sooner if the banner is tapped. onCreate starts both
 * requests and posts toMain on the handler. goMain removes that post, so the timer and a tap
 * cannot both open the main screen, and it returns early if the activity is already finishing. The
 * answers come back through the view callbacks, and only a banner success acts on its answer.
 */
package com.selrono.lovet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.enums.TargetEnum;
import com.selrono.lovet.R;
import com.selrono.lovet.model.vo.BannerVo;
import com.selrono.lovet.mvp.autoLogin.AutoLoginPresenter;
import com.selrono.lovet.mvp.autoLogin.AutoLoginView;
import com.selrono.lovet.mvp.banner.BannerPresenter;
import com.selrono.lovet.mvp.banner.BannerView;
import com.selrono.lovet.utils.SBTUtil;
import com.selrono.lovet.utils.UserUtil;

import java.util.List;

/**
 * 启动页：展示启动banner，自动登录已保存的用户，然后进入首页
 */
public class SplashActivity extends BaseActivity implements BannerView, AutoLoginView {
    /**
     * banner类型：启动页
     */
    private static final int BANNER_LAUNCH = 1;
    /**
     * Milliseconds the splash stays up before toMain runs.
     */
    private static final long SHOW_TIME = 2000;
    @BindView(R.id.banner)
    ImageView banner;
    private BannerVo bannerVo;
    private Handler handler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the exact post made in
     * onCreate.
     */
    private Runnable toMain = this::goMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        new BannerPresenter(this).getBanner(BANNER_LAUNCH);
        if (UserUtil.isUserNotNull()) {
            // Runs only when a user is stored. Its result is ignored, so the main screen opens
            // whether it succeeds or not.
            new AutoLoginPresenter(this).autoLogin(UserUtil.user().getUserId());
        }
        handler.postDelayed(toMain, SHOW_TIME);
    }

    @OnClick(R.id.banner)
    public void onViewClicked() {
        // bannerVo is null until the banner loads, and a banner typed NO_JUMP has no target. In
        // both cases the tap does nothing and the timer still decides when to leave.
        if (bannerVo == null || bannerVo.getTargetType() == TargetEnum.NO_JUMP.getType()) {
            return;
        }
        // goMain runs first, so the main screen is started before the target that SBTUtil.appSkip
        // opens; "from" tells that target it was opened from the splash.
        goMain();
        Bundle bundle = new Bundle();
        bundle.putString("target", bannerVo.getTarget());
        bundle.putString("title", bannerVo.getTitle());
        bundle.putString("from", "splash");
        SBTUtil.appSkip(this, (byte) bannerVo.getTargetType(), bundle);
    }

    private void goMain() {
        handler.removeCallbacks(toMain);
        if (isFinishing()) {
            return;
        }
        ARouter.getInstance().build("/app/Main").navigation(this);
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending post so that toMain cannot run after the activity is gone, for
        // example when the user backs out during the two seconds.
        handler.removeCallbacks(toMain);
        super.onDestroy();
    }

    @Override
    public void getBannerSuccess(List<BannerVo> list) {
        // The answer can arrive after goMain has already finished the activity; in that case
        // nothing is loaded into its view.
        if (list == null || list.isEmpty() || isFinishing()) {
            return;
        }
        bannerVo = list.get(0);
        Glide.with(this).load(bannerVo.getImageUrl()).into(banner);
    }

    @Override
    public void getBannerFailed(String error) {
    }

    @Override
    public void autoLoginSuccess() {
    }

    @Override
    public void autoLoginFailed(String error) {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onMessageShow(String message) {
        showCustomToast(message);
    }
}
