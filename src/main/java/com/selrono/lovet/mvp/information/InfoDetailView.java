/*
 * Receives either the parsed detail response or the error message from InfoDetailPresenter.
 */
package com.selrono.lovet.mvp.information;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.InformationDetailResponse;

public interface InfoDetailView extends BaseView {
    void getDataSuccess(InformationDetailResponse response);

    void getDataFailed(String errMsg);
}
