/*
 * Loads configuration at startup and reports it to a StartView. initApi takes no arguments. It
 * parses the result string into a ConfigResponse and passes it to onConfigSuccess, or passes the
 * failure message to onConfigFailed. start and stop, and the request's begin and end hooks, all
 * call the view's onBegin and onFinish, so the view sees the same pair from either source.
 */
package com.selrono.lovet.mvp.start;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.ConfigResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class StartPresenter implements BasePresenter {

    private StartView startView;

    public StartPresenter(StartView startView) {
        this.startView = startView;
    }

    @Override
    public void start() {
        startView.onBegin();
    }

    @Override
    public void stop() {
        startView.onFinish();
    }

    /**
     * Each call issues a new request. The presenter keeps no result, so the view must hold on to
     * the ConfigResponse.
     */
    public void initApi(){
        NetWorkRequest.initApi(new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                ConfigResponse response = GsonUtil.GsonToBean(result.getResult(),ConfigResponse.class);
                startView.onConfigSuccess(response);
            }

            @Override
            public void onFail(NetWordResult result, String errMsg) {
                startView.onConfigFailed(errMsg);
            }

            @Override
            public void onBegin() {
                startView.onBegin();
            }

            @Override
            public void onEnd() {
                startView.onFinish();
            }
        }));
    }
}
