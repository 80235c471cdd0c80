/*
 * Logs a user in with the given account details and reports the result to a UserLoginView. start
 * and stop call the view's onBegin and onFinish directly. userLogin sends the request through
 * NetWorkRequest with a NetWorkCallBack whose begin and end hooks call those same two view
 * methods. On success, the result string is parsed into a LoginResponse for loginSuccess. On
 * failure, only the error message reaches loginFailed.
 */
package com.selrono.lovet.mvp.login;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.LoginResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class UserLoginPresenter implements BasePresenter {

    private UserLoginView userLoginView;

    public UserLoginPresenter(UserLoginView userLoginView) {
        this.userLoginView = userLoginView;
    }

    @Override
    public void start() {
        userLoginView.onBegin();
    }

    @Override
    public void stop() {
        userLoginView.onFinish();
    }

    /**
     * All five arguments go to NetWorkRequest.userLogin as given. Because sex is a byte, its
     * value must fit in -128 to 127.
     */
    public void userLogin(String wechat, String qq, byte sex, String userName, String face) {
        NetWorkRequest.userLogin(wechat, qq, sex, userName, face, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                // Only result.getResult() is parsed here; the NetWordResult object itself never
                // reaches the view.
                LoginResponse response = GsonUtil.GsonToBean(result.getResult(), LoginResponse.class);
                userLoginView.loginSuccess(response);
            }

            @Override
            public void onFail(NetWordResult result, String errMsg) {
                userLoginView.loginFailed(errMsg);
            }

            @Override
            public void onBegin() {
                userLoginView.onBegin();
            }

            @Override
            public void onEnd() {
                userLoginView.onFinish();
            }
        }));
    }
}
