/*
 * Callbacks for a feedback screen: a success that carries no data, or a failure that carries a
 * message.
 */
package com.selrono.lovet.mvp.feedback;

import com.selrono.base.base.BaseView;

public interface FeedbackView extends BaseView {
    void postFeedback();

    void postFailed(String errMsg);
}
