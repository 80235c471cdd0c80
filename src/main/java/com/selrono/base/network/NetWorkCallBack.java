/*
 * Adapts a NetWorkSubscriber to the simpler BaseCallBack interface, turning stream events into
 * begin, success, fail and end calls. onStart maps to onBegin and onCompleted to onEnd, while an
 * error calls onFail and then onEnd directly. A result with status 1 reaches onSuccess unless its
 * login flag is set; any other status becomes an error message for onFail and, for codes 11000 and
 * 11012, also posts a relogin event. A null callback is allowed and skips every notification.
 */
package com.selrono.base.network;

import com.selrono.base.application.BaseApplication;
import com.selrono.base.utils.GsonUtil;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.NetworkStateUtils;
import com.selrono.base.utils.ReloginUtil;
import com.selrono.base.utils.StringUtil;

public class NetWorkCallBack {
    private BaseCallBack callBack = null;

    public NetWorkCallBack(BaseCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Created once per wrapper and returned by getNetWorkSubscriber, so every subscription using
     * it reports to the same callBack.
     */
    private NetWorkSubscriber netWorkSubscriber = new NetWorkSubscriber() {
        @Override
        public void onStart() {
            if (callBack != null) {
                callBack.onBegin();
            }
        }

        @Override
        public void onCompleted() {
            if (callBack != null) {
                callBack.onEnd();
            }

        }

        @Override
        public void onError(Throwable e) {
            // Offline state is checked first, so with no connection the fixed network message
            // replaces the exception's own text.
            if (!NetworkStateUtils.isNetworkConnected(BaseApplication.getInstance())) {
                try {
                    if (callBack != null) {
                        callBack.onFail(null, "网络异常");
                        callBack.onEnd();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            try {
                if (callBack != null) {
                    // getMessage() may be null, and onFail then receives null as its text.
                    callBack.onFail(null, e.getMessage());
                    callBack.onEnd();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        @Override
        public void onNext(NetWordResult netWordResult) {
            Logutil.printD("netWordResult:" + netWordResult);
            try {
                if (netWordResult.getStatus() == 1) {
                    // When isLogin() is true, neither onSuccess nor onFail runs, so the callback
                    // hears nothing about this result.
                    if (!netWordResult.isLogin()) {//判断是否再其他地方登录
                        if (callBack != null) {
                            callBack.onSuccess(netWordResult);
                        }
                    }
                } else {
                    String message = "未知错误";
                    Logutil.printE("result:" + GsonUtil.GsonToString(netWordResult.getError()));
                    // A blank server message, or no error object at all, keeps the generic
                    // unknown-error text.
                    if (netWordResult.getError() != null && !StringUtil.isBlank(netWordResult.getError().getMessage())) {
                        message = netWordResult.getError().getMessage();
                    }
                    // 11000 / 11012: 登录失效，需要重新登录
                    if (netWordResult.getError() != null && (netWordResult.getError().getCode() == 11000 || netWordResult.getError().getCode() == 11012)) {
                        ReloginUtil.relogin();

                    }
                    if (callBack != null) {
                        callBack.onFail(netWordResult, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public NetWorkSubscriber getNetWorkSubscriber() {
        return netWorkSubscriber;
    }

    public interface BaseCallBack {
        void onBegin();

        void onEnd();

        void onSuccess(NetWordResult netWordResult);

        void onFail(NetWordResult netWordResult, String err);


    }
}
