/*
 * Records a share action on the server and tells a ShareView whether it worked. share passes the
 * user, behavior type, related id and udid to NetWorkRequest.addBehavior. A success carries no
 * parsed body, so shareSuccess takes no arguments, while a failure passes the message. The
 * request's begin and end, like start and stop, map to the view's onBegin and onFinish.
 */
package com.selrono.lovet.mvp.share;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.lovet.network.NetWorkRequest;

public class SharePresenter implements BasePresenter {
    private ShareView shareView;

    public SharePresenter(ShareView shareView) {
        this.shareView = shareView;
    }

    @Override
    public void start() {
        shareView.onBegin();
    }

    @Override
    public void stop() {
        shareView.onFinish();
    }

    /**
     * userId and relationId are boxed Long values and are passed to addBehavior as given.
     */
    public void share(Long userId, int behaviorType, Long relationId, String udid) {
        // behaviorType is forwarded unchanged; this presenter sets no value of its own.
        NetWorkRequest.addBehavior(userId, behaviorType, relationId, udid, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                shareView.shareSuccess();
            }

            @Override
            public void onFail(NetWordResult result, String errMsg) {
                shareView.shareFailed(errMsg);
            }

            @Override
            public void onBegin() {
                shareView.onBegin();
            }

            @Override
            public void onEnd() {
                shareView.onFinish();
            }
        }));
    }
}
