/*
 * Drives the VIP screen. It loads the purchasable VIP items, places a payment order and fetches
 * the user's details, each through one NetWorkRequest call whose callbacks are relayed to VipView.
 * Every success first parses the raw result string with GsonUtil into a model class and then hands
 * it on. Every failure, including a failed user lookup, goes to the same getOrderFailed method.
 * Begin and end events, and start and stop, all map onto the view's onBegin and onFinish.
 */
package com.selrono.lovet.mvp.vip;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.activity.vip.VipActivity;
import com.selrono.lovet.model.AlipayModel;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.model.VipItemResponse;
import com.selrono.lovet.model.WXPayModel;
import com.selrono.lovet.network.NetWorkRequest;

public class VipPresenter implements BasePresenter {
    private VipView vipView;

    public VipPresenter(VipView vipView) {
        this.vipView = vipView;
    }

    public void getVipOrder() {
        NetWorkRequest.getVipOrder(new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                // Unwraps the response into VipItemResponse and passes only its data list on, so
                // the view never sees the wrapper.
                VipItemResponse vipItemResponse = GsonUtil.GsonToBean(result.getResult(), VipItemResponse.class);
                vipView.getVipOrder(vipItemResponse.getData());
            }

            @Override
            public void onFail(NetWordResult result, String str) {
                vipView.getOrderFailed(str);
            }

            @Override
            public void onBegin() {
                vipView.onBegin();
            }

            @Override
            public void onEnd() {
                vipView.onFinish();
            }
        }));
    }

    /**
     * payType is final because the anonymous callback reads it later to choose which payment model
     * the result is parsed into.
     */
    public void checkout(Long userId, final int payType, final Long itemId, Integer type, Integer sourceType) {
        NetWorkRequest.payOrder(userId, payType, itemId, type, sourceType, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                // The same result string is parsed as an AlipayModel or a WXPayModel depending on
                // payType. A payType matching neither VipActivity constant reaches no view method
                // on success.
                switch (payType) {
                    case VipActivity.ALI_PAY://支付宝
                        AlipayModel alipayModel = GsonUtil.GsonToBean(result.getResult(), AlipayModel.class);
                        vipView.aliPay(alipayModel);
                        break;
                    case VipActivity.WECHAT_PAY:
                        WXPayModel wxPayModel = GsonUtil.GsonToBean(result.getResult(), WXPayModel.class);
                        vipView.wxPay(wxPayModel);
                        break;
                }
            }

            @Override
            public void onFail(NetWordResult result, String str) {
                vipView.getOrderFailed(str);
            }

            @Override
            public void onBegin() {
                vipView.onBegin();
            }

            @Override
            public void onEnd() {
                vipView.onFinish();
            }
        }));
    }

    public void userGet(Long userId) {
        NetWorkRequest.userGet(userId, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                UserResponse userResponse = GsonUtil.GsonToBean(result.getResult(), UserResponse.class);
                vipView.userInfo(userResponse);
            }

            @Override
            public void onFail(NetWordResult result, String str) {
                // A failed user lookup is reported through getOrderFailed too, so the view cannot
                // tell it apart from an order failure by the method alone.
                vipView.getOrderFailed(str);
            }

            @Override
            public void onBegin() {
                vipView.onBegin();
            }

            @Override
            public void onEnd() {
                vipView.onFinish();
            }
        }));
    }

    @Override
    public void start() {
        vipView.onBegin();
    }

    @Override
    public void stop() {
        vipView.onFinish();
    }
}
