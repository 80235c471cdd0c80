/*
 * Fetches one page of the information list and passes its entries to an InformationView.
 * getInfoList forwards pageNum and pageSize to the request. It parses the result into an
 * InformationListResponse and hands getData() to the view together with the caller's refreshMode.
 * Failures pass only the message. The request's begin and end map to onBegin and onFinish.
 */
package com.selrono.lovet.mvp.information;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.InformationListResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class InformationPresenter implements BasePresenter {

    private InformationView informationView;

    public InformationPresenter(InformationView informationView) {
        this.informationView = informationView;
    }

    @Override
    public void start() {
        informationView.onBegin();
    }

    /**
     * The callback captures refreshMode and returns it unchanged with the list. The presenter
     * never reads it, so the view can match a reply to its call without the presenter keeping any
     * state.
     */
    public void getInfoList(int pageNum, int pageSize, int refreshMode) {
        NetWorkRequest.informationList(pageNum, pageSize, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                InformationListResponse response = GsonUtil.GsonToBean(result.getResult(), InformationListResponse.class);
                informationView.getListSuccess(response.getData(),refreshMode);
            }

            @Override
            public void onFail(NetWordResult result, String errMsg) {
                informationView.getListFailed(errMsg);
            }

            @Override
            public void onBegin() {
                informationView.onBegin();
            }

            @Override
            public void onEnd() {
                informationView.onFinish();
            }
        }));
    }

    @Override
    public void stop() {
        informationView.onFinish();
    }
}
