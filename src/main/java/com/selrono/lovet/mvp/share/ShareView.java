/*
 * Tells the share screen whether addBehavior succeeded, with a message on failure.
 */
package com.selrono.lovet.mvp.share;

import com.selrono.base.base.BaseView;

public interface ShareView extends BaseView {
    void shareSuccess();

    void shareFailed(String errMsg);
}
