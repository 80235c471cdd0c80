/*
 * Sends a profile update (user id, name, face) through NetWorkRequest.userUpdate and relays each
 * of NetWorkCallBack's four events to the matching UserUpdateView method: success goes to
 * updateSuccess, failure with its message goes to updateFailed, and begin and end go to onBegin
 * and onFinish. start and stop call those same two view hooks directly, so the view gets one kind
 * of begin/finish signal whatever triggers it.
 */
package com.selrono.lovet.mvp.userUpdate;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.lovet.network.NetWorkRequest;

public class UserUpdatePresenter implements BasePresenter {
    private UserUpdateView userUpdateView;

    public UserUpdatePresenter(UserUpdateView userUpdateView){
        this.userUpdateView = userUpdateView;
    }

    public void userUpdate(final Long userId, final String userName, final String face) {
        NetWorkRequest.userUpdate(userId, userName, face, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                userUpdateView.updateSuccess();
            }

            @Override
            public void onFail(NetWordResult result, String str) {
                userUpdateView.updateFailed(str);
            }

            @Override
            public void onBegin() {
                userUpdateView.onBegin();
            }

            @Override
            public void onEnd() {
                userUpdateView.onFinish();
            }
        }));
    }

    @Override
    public void start() {
        userUpdateView.onBegin();
    }

    @Override
    public void stop() {
        userUpdateView.onFinish();
    }

}
