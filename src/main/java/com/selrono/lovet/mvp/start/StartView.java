/*
 * Receives the parsed ConfigResponse from initApi, or the failure message.
 */
package com.selrono.lovet.mvp.start;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.ConfigResponse;

public interface StartView extends BaseView {

    void onConfigSuccess(ConfigResponse response);

    void onConfigFailed(String errMsg);

}
