/*
 * Receives the parsed AppUpdateResponse on success, or the failure message through updateNone.
 */
package com.selrono.lovet.mvp.update;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.AppUpdateResponse;

public interface AppUpdateView extends BaseView {

    void update(AppUpdateResponse response);

    void updateNone(String errMsg);
}
