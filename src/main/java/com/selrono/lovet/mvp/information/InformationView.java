/*
 * Receives a page of InformationVo entries with the refreshMode that was given to getInfoList, or
 * an error message.
 */
package com.selrono.lovet.mvp.information;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.vo.InformationVo;

import java.util.List;

public interface InformationView extends BaseView {
    void getListSuccess(List<InformationVo> list,int refreshMode);

    void getListFailed(String errMsg);
}
