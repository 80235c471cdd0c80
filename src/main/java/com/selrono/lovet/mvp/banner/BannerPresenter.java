/*
 * Fetches banner entries of a given type and passes them to the BannerView. The raw result is
 * logged, parsed from JSON into a BannerResponse, and its data list is handed to getBannerSuccess.
 * The network callback's begin and end drive the view's onBegin and onFinish.
 */
package com.selrono.lovet.mvp.banner;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.base.utils.Logutil;
import com.selrono.lovet.model.BannerResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class BannerPresenter implements BasePresenter {
    private BannerView bannerView;

    public BannerPresenter(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void getBanner(int type) {
        NetWorkRequest.getBanner(type, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                Logutil.printE("result" + GsonUtil.GsonToString(result.getResult()));

                // A missing result body is reported as a failure with a null message, so
                // getBannerFailed must accept null. The onFail path below passes the callback's
                // message instead.
                if (result.getResult() != null) {
                    BannerResponse bannerResponse = GsonUtil.GsonToBean(result.getResult(), BannerResponse.class);
                    bannerView.getBannerSuccess(bannerResponse.getData());
                } else {
                    bannerView.getBannerFailed(null);
                }
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                bannerView.getBannerFailed(message);
            }

            @Override
            public void onBegin() {
                bannerView.onBegin();
            }

            @Override
            public void onEnd() {
                bannerView.onFinish();
            }
        }));
    }

    /**
     * start and stop only call the view's loading hooks; no request is sent.
     */
    @Override
    public void start() {
        bannerView.onBegin();
    }

    @Override
    public void stop() {
        bannerView.onFinish();
    }
}
