/*
 * A base QQ callback: errors and cancellation close the activity's progress dialog, and completion
 * does nothing so that subclasses can override it.
 */
package com.selrono.lovet.utils;

import com.selrono.base.base.BaseActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ 登录/分享回调的基类。
 * The activity may still be null when a field initialiser builds the listener, so it is only
 * stored here and checked when a callback arrives.
 */
public class BaseUiListener implements IUiListener {
    private BaseActivity activity;

    public BaseUiListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty; a subclass that handles the response overrides it.
     */
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError e) {
        dismissProgress();
    }

    @Override
    public void onCancel() {
        dismissProgress();
    }

    private void dismissProgress() {
        // With a null activity, the callback returns without touching any dialog.
        if (activity != null) {
            activity.dissmissProgressDlg();
        }
    }
}
