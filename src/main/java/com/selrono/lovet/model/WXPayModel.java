/*
 * Pairs a numeric order number with a WeChat PayReq. The request is stored in the field weprepay
 * but is read and written only through getPayReq and setPayReq.
 */
package com.selrono.lovet.model;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXPayModel {
    private long orderNum;
    private PayReq weprepay;

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public PayReq getPayReq() {
        return weprepay;
    }

    public void setPayReq(PayReq payReq) {
        this.weprepay = payReq;
    }
}
