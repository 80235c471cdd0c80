/*
 * Callbacks the VIP screen implements: the item list, a shared failure message, the Alipay or
 * WeChat payment model for an order, and the fetched user.
 */
package com.selrono.lovet.mvp.vip;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.AlipayModel;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.model.WXPayModel;
import com.selrono.lovet.model.vo.VipItemVo;

import java.util.List;

public interface VipView extends BaseView {
    public void getVipOrder(List<VipItemVo> vipItems);

    public void getOrderFailed(String str);

    public void aliPay(AlipayModel alipayModel);

    public void wxPay(WXPayModel wxPayModel);

    public void userInfo(UserResponse user);
}
