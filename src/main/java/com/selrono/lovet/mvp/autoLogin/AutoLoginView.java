/*
 * Callbacks an auto-login screen implements to learn whether the request succeeded or failed.
 */
package com.selrono.lovet.mvp.autoLogin;

import com.selrono.base.base.BaseView;

public interface AutoLoginView extends BaseView {
    void autoLoginSuccess();

    void autoLoginFailed(String error);
}
