/*
 * Personal page panel that inflates its layout, shows either the signed-in user's name, avatar and
 * VIP expiry or a sign-in prompt, and routes taps to settings, feedback, VIP, downloads or
 * bottom-sheet dialogs for signing in and sharing. A broadcast receiver registered in init carries
 * these messages into the view: third-party sign-in results, share results, red-dot toggles and a
 * dismiss-all signal. Sign-ins are passed to UserLoginPresenter, whose callbacks store the user,
 * refresh the display and broadcast the dismiss signal back to this same receiver. Every tap first
 * requires Constant.initialize; until it is set, the tap only asks StartPresenter for
 * configuration.
 */
package com.selrono.lovet.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.SystemUtil;
import com.selrono.base.views.CircleImageView;
import com.selrono.lovet.R;
import com.selrono.lovet.model.ConfigResponse;
import com.selrono.lovet.model.LoginResponse;
import com.selrono.lovet.model.vo.UserVo;
import com.selrono.lovet.mvp.login.UserLoginPresenter;
import com.selrono.lovet.mvp.login.UserLoginView;
import com.selrono.lovet.mvp.share.SharePresenter;
import com.selrono.lovet.mvp.share.ShareView;
import com.selrono.lovet.mvp.start.StartPresenter;
import com.selrono.lovet.mvp.start.StartView;
import com.selrono.lovet.mvp.userUpdate.UserUpdateView;
import com.selrono.lovet.utils.DateUtils;
import com.selrono.lovet.utils.UserUtil;

public class PersonalViews extends FrameLayout implements UserLoginView, ShareView, StartView, UserUpdateView {

	/**
	 * Created in init and used as the content of loginDialog and shareDialog respectively.
	 */
	public PopupLoginViews popupLoginViews;
	public PopupShareViews popupShareViews;

	@BindView(R.id.setting)
	TextView setting;
	@BindView(R.id.headImgBg)
	CircleImageView headImgBg;
	@BindView(R.id.headImg)
	CircleImageView headImg;
	@BindView(R.id.nick)
	TextView nick;
	@BindView(R.id.helpFeedback)
	RelativeLayout helpFeedback;
	@BindView(R.id.shareApp)
	RelativeLayout shareApp;
	@BindView(R.id.btn_login)
	TextView btnLogin;
	@BindView(R.id.noLogin)
	RelativeLayout noLogin;
	@BindView(R.id.isLogin)
	LinearLayout isLogin;
	@BindView(R.id.vipDeadline)
	TextView vipDeadline;
	@BindView(R.id.vipCenter)
	LinearLayout vipCenter;
	@BindView(R.id.red_point)
	TextView redPoint;
	@BindView(R.id.myDownload)
	RelativeLayout myDownload;

	private BaseActivity activity;

	private UserLoginPresenter userLoginPresenter;
	private StartPresenter startPresenter;
	/**
	 * Values copied from the latest WX_USER_INFO or QQ_USER_INFO broadcast just before they are
	 * passed to userLogin.
	 */
	private String nickname, wechat, headimgurl, gender, qq;
	private UserVo user;
	private AlertDialog loginDialog;
	private AlertDialog shareDialog;
	private SharePresenter sharePresenter;

	/**
	 * The context must be a BaseActivity, or the cast fails; ButterKnife binds the fields before
	 * init, so showUser can already use them.
	 */
	public PersonalViews(@NonNull Context context) {
		super(context);
		activity = (BaseActivity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_personal, this);
		ButterKnife.bind(this, view);
		init();
	}

	public void showRedPoint(boolean status) {
		redPoint.setVisibility(status ? VISIBLE : GONE);
	}

	/**
	 * initDialog runs last because it wraps popupLoginViews and popupShareViews, which must be
	 * built first.
	 */
	private void init() {
		showUser();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.WX_USER_INFO);
		intentFilter.addAction(Constant.SHARE_RESULT);
		intentFilter.addAction(Constant.QQ_USER_INFO);
		intentFilter.addAction(Constant.GONE_RED_POINT);
		intentFilter.addAction(Constant.LOGIN_DISMISS_DIALOG);
		intentFilter.addAction(Constant.VISIBLE_RED_POINT);
		// Only senders holding Constant.BROADCAST_PERMISSION are delivered, and the null handler
		// makes onReceive run on the main thread, so it may touch views directly.
		activity.registerReceiver(broadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);

		userLoginPresenter = new UserLoginPresenter(this);
		popupLoginViews = new PopupLoginViews(activity);
		popupShareViews = new PopupShareViews(activity);
		sharePresenter = new SharePresenter(this);
		startPresenter = new StartPresenter(this);

		initDialog();
	}

	/**
	 * Both dialogs get the same treatment: pinned to the bottom, full screen width, zero decor
	 * padding and a white background, so they appear as bottom sheets.
	 */
	private void initDialog() {
		loginDialog = new AlertDialog.Builder(activity).setView(popupLoginViews).create();
		loginDialog.getWindow().setGravity(Gravity.BOTTOM);// 弹窗显示在底部
		Window window = loginDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		// Width is set through the window attributes after create(), replacing the default dialog
		// width.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		window.getDecorView().setBackgroundColor(Color.WHITE);// 设置弹窗背景为白色

		shareDialog = new AlertDialog.Builder(activity).setView(popupShareViews).create();
		shareDialog.getWindow().setGravity(Gravity.BOTTOM);// 弹窗显示在底部
		Window shareWindow = shareDialog.getWindow();
		shareWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams shareLayoutParams = shareWindow.getAttributes();
		shareLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		shareWindow.setAttributes(shareLayoutParams);
		shareWindow.getDecorView().setBackgroundColor(Color.WHITE);// 设置弹窗背景为白色
	}

	/**
	 * Reads the cached user from UserUtil and toggles the isLogin and noLogin blocks; the VIP end
	 * time is written to UserUtil.vipEndTime before UserUtil.isVip() is consulted.
	 */
	public void showUser() {
		user = UserUtil.user();
		if (UserUtil.isUserNotNull()) {
			isLogin.setVisibility(VISIBLE);
			noLogin.setVisibility(GONE);
			nick.setText(user.getUserName());
			Glide.with(activity).load(user.getFace()).into(headImg);
			UserUtil.vipEndTime = user.getVipEndTime();
			if (UserUtil.isVip()) {
				// substring(0, 11) needs at least 11 characters from DateUtils.times; the kept
				// part is followed by the expiry suffix.
				vipDeadline.setText(DateUtils.times("" + user.getVipEndTime()).substring(0, 11) + "到期");
			} else {
				vipDeadline.setText("未开通");
			}
		} else {
			isLogin.setVisibility(GONE);
			noLogin.setVisibility(VISIBLE);
			vipDeadline.setText("");
		}
	}

	/**
	 * Dispatches on the action name; each branch reads only the extras of its own action.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WX_USER_INFO.equals(action)) {
				if (loginDialog != null) {
					loginDialog.dismiss();
				}
				nickname = intent.getStringExtra("nickname");
				wechat = intent.getStringExtra("wechat");
				headimgurl = intent.getStringExtra("headimgurl");
				gender = intent.getStringExtra("sex");
				// Gender text maps to 1 for "男" and 2 for "女", and falls back to 1 for anything
				// else, including a missing extra.
				int sex = 1;
				if ("男".equals(gender)) {
					sex = 1;
				} else if ("女".equals(gender)) {
					sex = 2;
				} else {
					sex = 1;
				}
				// The first two arguments carry either the wechat value or the qq value, with the
				// other slot left as an empty string.
				userLoginPresenter.userLogin(wechat, "", (byte) sex, nickname, headimgurl);
			} else if (Constant.SHARE_RESULT.equals(action)) {
				if (intent.getStringExtra("result") != null)
					activity.showCustomToast(intent.getStringExtra("result"));
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				// The share is reported through sharePresenter only when a user is signed in, with
				// the fixed arguments 2 and 0L plus the device UDID.
				if (UserUtil.isUserNotNull())
					sharePresenter.share(UserUtil.user().getUserId(), 2, 0L, SystemUtil.getUDID(activity));
				// This broadcast also reaches this receiver, so the progress dialog gets closed
				// too.
				activity.sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
			} else if (Constant.QQ_USER_INFO.equals(action)) {
				if (loginDialog != null) {
					loginDialog.dismiss();
				}
				nickname = intent.getStringExtra("nickname");
				qq = intent.getStringExtra("qq");
				headimgurl = intent.getStringExtra("headimgurl");
				gender = intent.getStringExtra("gender");
				int sex = 1;
				if ("男".equals(gender)) {
					sex = 1;
				} else if ("女".equals(gender)) {
					sex = 2;
				} else {
					sex = 1;
				}
				userLoginPresenter.userLogin("", qq, (byte) sex, nickname, headimgurl);
			}
			else if(Constant.GONE_RED_POINT.equals(action)){
				redPoint.setVisibility(GONE);
			}
			else if(Constant.VISIBLE_RED_POINT.equals(action)){
				redPoint.setVisibility(VISIBLE);
			}
			else if(Constant.LOGIN_DISMISS_DIALOG.equals(action)){
				activity.dissmissProgressDlg();
				if(loginDialog != null && loginDialog.isShowing()){
					loginDialog.dismiss();
				}
				if(shareDialog != null && shareDialog.isShowing()){
					shareDialog.dismiss();
				}
			}
		}
	};

	@Override
	public void onBegin() {
	}

	@Override
	public void onFinish() {
	}

	/**
	 * Until Constant.initialize is true no tap reaches its target; it only triggers
	 * StartPresenter.initApi, whose onConfigSuccess sets the flag, so the user must tap again.
	 */
	@OnClick({ R.id.setting, R.id.helpFeedback, R.id.shareApp, R.id.btn_login, R.id.vipCenter, R.id.myDownload })
	public void onViewClicked(View view) {
		if (!Constant.initialize) {
			startPresenter.initApi();
			return;
		}
		switch (view.getId()) {
		case R.id.setting:
			if (UserUtil.isUserNotNull()) {
				ARouter.getInstance().build("/app/setting").navigation();
			} else {
				showLoginPopup();
			}
			break;
		case R.id.helpFeedback:
			if (UserUtil.isUserNotNull()) {
				ARouter.getInstance().build("/app/Feedback").navigation();
			} else {
				showLoginPopup();
			}
			break;
		case R.id.shareApp:
			// Sharing is the only action offered without a signed-in user.
			shareDialog.show();
			break;
		case R.id.btn_login:
			showLoginPopup();
			break;
		case R.id.vipCenter:
			if (UserUtil.isUserNotNull()) {
				ARouter.getInstance().build("/app/vip").navigation();
			} else {
				showLoginPopup();
			}
			break;
		case R.id.myDownload:
			if (UserUtil.isUserNotNull()) {
				// Opening downloads hides the red dot here, the same as a GONE_RED_POINT
				// broadcast.
				redPoint.setVisibility(GONE);
				ARouter.getInstance().build("/app/myDownload").navigation();
			} else {
				showLoginPopup();
			}
			break;
		}
	}

	/**
	 * Saves the returned data as the current user, redraws through showUser and broadcasts
	 * LOGIN_DISMISS_DIALOG so the receiver closes the login sheet and the progress dialog.
	 */
	@Override
	public void loginSuccess(LoginResponse response) {
		if (response != null) {
			noLogin.setVisibility(GONE);
			isLogin.setVisibility(VISIBLE);
		}
		UserUtil.saveUserMine(response.getData());
		showUser();
		activity.showCustomToast("登录成功");
		activity.sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
	}

	@Override
	public void loginFailed(String error) {
		activity.showCustomToast(error);
		// Failure also broadcasts the dismiss signal, so the sheet and the progress dialog never
		// stay open after an attempt.
		activity.sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
	}

	@Override
	public void onMessageShow(String msg) {
		activity.showCustomToast(msg);
	}

	@Override
	public void shareSuccess() {
	}

	@Override
	public void shareFailed(String msg) {
		activity.showCustomToast(msg);
	}

	private void showLoginPopup() {
		loginDialog.show();
	}

	@Override
	public void onConfigSuccess(ConfigResponse configResponse) {
		// A null response leaves Constant.initialize false, so the next tap calls initApi again;
		// otherwise the third-party keys, protocol address and share URL are copied into Constant
		// for later use.
		if (configResponse == null)
			return;
		Constant.initialize = true;
		Constant.WX_APP_ID = configResponse.getWechatAppId();
		Constant.WX_APP_SECRET = configResponse.getWechatAppSecret();
		Constant.QQ_APP_ID = configResponse.getQqAppId();
		Constant.QQ_APP_KEY = configResponse.getQqAppKey();
		Constant.PROTOCOL_ADDRESS = configResponse.getProtocolAddress();
		Constant.SHARE_URL = configResponse.getShareUrl();
		activity.showCustomToast("出现错误咯~请重试！");
	}

	@Override
	public void onConfigFailed(String msg) {
		activity.showCustomToast(msg);
	}

	@Override
	public void updateSuccess() {
		Toast.makeText(activity, "更新用户信息成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void updateFailed(String msg) {
		activity.showCustomToast(msg);
	}
}
