/*
 * Asks the server about an app update and passes the answer to an AppUpdateView. appUpdate sends a
 * request with no arguments. On success, the result string is parsed into an AppUpdateResponse and
 * passed to update. On failure, the message goes to updateNone. The request's begin and end, like
 * start and stop, map to onBegin and onFinish.
 */
package com.selrono.lovet.mvp.update;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.AppUpdateResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class AppUpdatePresenter implements BasePresenter {

    private AppUpdateView appUpdateView;

    public AppUpdatePresenter(AppUpdateView appUpdateView) {
        this.appUpdateView = appUpdateView;
    }

    @Override
    public void start() {
        appUpdateView.onBegin();
    }

    @Override
    public void stop() {
        appUpdateView.onFinish();
    }

    public void appUpdate() {
        NetWorkRequest.appUpdate(new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                AppUpdateResponse response = GsonUtil.GsonToBean(result.getResult(), AppUpdateResponse.class);
                appUpdateView.update(response);
            }

            @Override
            public void onFail(NetWordResult result, String errMsg) {
                // Every onFail call ends in updateNone with the error text, and the NetWordResult
                // is dropped.
                appUpdateView.updateNone(errMsg);
            }

            @Override
            public void onBegin() {
                appUpdateView.onBegin();
            }

            @Override
            public void onEnd() {
                appUpdateView.onFinish();
            }
        }));
    }
}
