/*
 * Loads one information item by id and hands the parsed result to an InfoDetailView. getData sends
 * the request. On success, the result string from NetWordResult is parsed with GsonUtil into an
 * InformationDetailResponse and passed on. On failure, only the error message is passed. The
 * request's begin and end, like start and stop, map to the view's onBegin and onFinish.
 */
package com.selrono.lovet.mvp.information;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.InformationDetailResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class InfoDetailPresenter implements BasePresenter {

    private InfoDetailView infoDetailView;

    public InfoDetailPresenter(InfoDetailView infoDetailView) {
        this.infoDetailView = infoDetailView;
    }

    @Override
    public void start() {
        infoDetailView.onBegin();
    }

    public void getData(long id) {
        NetWorkRequest.informationDetail(id, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                // The whole result string is parsed, and the full InformationDetailResponse goes
                // to the view, not one field of it.
                InformationDetailResponse response = GsonUtil.GsonToBean(result.getResult(), InformationDetailResponse.class);
                infoDetailView.getDataSuccess(response);
            }

            @Override
            public void onFail(NetWordResult result, String errMsg) {
                infoDetailView.getDataFailed(errMsg);
            }

            @Override
            public void onBegin() {
                infoDetailView.onBegin();
            }

            @Override
            public void onEnd() {
                infoDetailView.onFinish();
            }
        }));
    }

    @Override
    public void stop() {
        infoDetailView.onFinish();
    }
}
