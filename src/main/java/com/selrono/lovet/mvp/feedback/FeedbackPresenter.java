/*
 * Sends a user's feedback text and contact details to the server and reports the outcome to a
 * FeedbackView. The presenter holds only the view. start and stop call the view's onBegin and
 * onFinish directly. postFeedback wraps four callbacks in a NetWorkCallBack, so the request's
 * begin, end, success and failure reach those same view methods.
 */
package com.selrono.lovet.mvp.feedback;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.lovet.network.NetWorkRequest;

public class FeedbackPresenter implements BasePresenter {

    private FeedbackView feedbackView;

    public FeedbackPresenter(FeedbackView feedbackView) {
        this.feedbackView = feedbackView;
    }

    @Override
    public void start() {
        feedbackView.onBegin();
    }

    @Override
    public void stop() {
        feedbackView.onFinish();
    }

    /**
     * Both strings go to NetWorkRequest.postFeedback unchanged. A success parses no body, so the
     * view's postFeedback takes no arguments.
     */
    public void postFeedback(String feedback, String contact) {
        NetWorkRequest.postFeedback(feedback, contact, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                feedbackView.postFeedback();
            }

            @Override
            public void onFail(NetWordResult result, String errMsg) {
                feedbackView.postFailed(errMsg);
            }

            @Override
            public void onBegin() {
                feedbackView.onBegin();
            }

            @Override
            public void onEnd() {
                feedbackView.onFinish();
            }
        }));
    }
}
