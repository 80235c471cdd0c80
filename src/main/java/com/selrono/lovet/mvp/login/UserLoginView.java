/*
 * Receives the parsed LoginResponse after a login request, or the failure message.
 */
package com.selrono.lovet.mvp.login;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.LoginResponse;

public interface UserLoginView extends BaseView {

    void loginSuccess(LoginResponse response);

    void loginFailed(String errMsg);
}
