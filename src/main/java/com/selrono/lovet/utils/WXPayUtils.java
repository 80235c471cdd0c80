/*
 * Sends a prepared WeChat Pay request through the WeChat open SDK. execute first closes the
 * hosting activity's progress dialog if it is a BaseActivity, then registers the app id, logs the
 * id and the request as JSON, tags the request's extData with a pay type and hands it to the SDK.
 */
package com.selrono.lovet.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.GsonUtil;
import com.selrono.base.utils.Logutil;
import com.selrono.lovet.path.PayTypePath;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtils {
    private Context mContext;
    private PayReq req;

    public WXPayUtils(Context context, PayReq req) {
        this.mContext = context;
        this.req = req;
    }

    public void execute() {
        // Uses the default pay type, so the one-argument form always overwrites extData.
        execute(PayTypePath.DEFAULT_PAY);
    }

    public void execute(String type) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dissmissProgressDlg();
        }

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constant.WX_APP_ID);
        // The app is registered on each call, before sendReq.
        api.registerApp(Constant.WX_APP_ID);
        Logutil.printE(Constant.WX_APP_ID);
        Logutil.printE(GsonUtil.GsonToString(req));
        // A null or empty type leaves whatever extData the caller already put on the request.
        if (!TextUtils.isEmpty(type)) {
            req.extData = type;
        }

        api.sendReq(req);
    }
}
