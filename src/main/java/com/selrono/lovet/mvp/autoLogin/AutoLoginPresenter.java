/*
 * Sends an auto-login request for a user id and reports the outcome to the AutoLoginView it was
 * built with. The network callback's begin and end are forwarded to the view's onBegin and
 * onFinish. Success becomes autoLoginSuccess, and failure passes the callback's message to
 * autoLoginFailed.
 */
package com.selrono.lovet.mvp.autoLogin;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.lovet.network.NetWorkRequest;

public class AutoLoginPresenter implements BasePresenter {
    private AutoLoginView autoLoginView;

    public AutoLoginPresenter(AutoLoginView autoLoginView) {
        this.autoLoginView = autoLoginView;
    }

    /**
     * Returns at once, and the view hears the outcome later through the callback. The result body
     * is never read, so any success reply counts as a login.
     */
    public void autoLogin(long userId) {
        NetWorkRequest.autoLogin(userId, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                // 获取是否自动登录成功
                autoLoginView.autoLoginSuccess();
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                autoLoginView.autoLoginFailed(message);
            }

            @Override
            public void onBegin() {
                autoLoginView.onBegin();
            }

            @Override
            public void onEnd() {
                autoLoginView.onFinish();
            }
        }));
    }

    /**
     * start and stop only call the view's loading hooks and send no request.
     */
    @Override
    public void start() {
        autoLoginView.onBegin();
    }

    @Override
    public void stop() {
        autoLoginView.onFinish();
    }
}
