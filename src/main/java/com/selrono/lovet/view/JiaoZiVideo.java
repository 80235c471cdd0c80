/*
 * Video player view built on MJiaoZi that holds back URL changes for users who are not VIP. A
 * non-VIP user is taken back out of the current screen and a broadcast is sent to show the VIP
 * prompt. Each UI-state change re-applies a 14 sp title size after the base class has updated the
 * controls.
 */
package com.selrono.lovet.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.selrono.base.constant.Constant;
import com.selrono.jiaozivideoplayer.view.MJiaoZi;
import com.selrono.lovet.utils.UserUtil;

public class JiaoZiVideo extends MJiaoZi {
	/**
	 * Kept for sending the VIP broadcast from changeUrl.
	 */
	private Context context;
	public JiaoZiVideo(Context context) {
		super(context);
		this.context = context;
	}

	public JiaoZiVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setScreenFullscreen() {
		super.setScreenFullscreen();
	}

	@Override
	public void changeUrl(int urlMapIndex, long seekToInAdvance) {
		// Non-VIP users never reach super.changeUrl, so the current URL stays in place. backPress
		// runs first, then the VIP_DIALOG broadcast goes to whatever receiver is registered.
		if(!UserUtil.isVip()){
			backPress();
			context.sendBroadcast(new Intent(Constant.VIP_DIALOG));
			return;
		}
		super.changeUrl(urlMapIndex, seekToInAdvance);
	}

	@Override
	public void changeUiToPlayingClear() {
		super.changeUiToPlayingClear();
		// The same override follows each changeUiTo state below. The size is set after super so
		// that 14 sp is the value left once the base state change finishes.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	@Override
	public void changeUiToPauseShow() {
		super.changeUiToPauseShow();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	@Override
	public void changeUiToPauseClear() {
		super.changeUiToPauseClear();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	@Override
	public void changeUiToComplete() {
		super.changeUiToComplete();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	@Override
	public void changeUiToError() {
		super.changeUiToError();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	@Override
	public void changeUiToNormal() {
		super.changeUiToNormal();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	@Override
	public void changeUiToPreparing() {
		super.changeUiToPreparing();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}
}
