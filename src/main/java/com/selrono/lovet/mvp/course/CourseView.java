/*
 * Callbacks the column list screen implements; list results come back with the refreshMode given
 * to the request.
 */
package com.selrono.lovet.mvp.course;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.vo.ColumnVo;

import java.util.List;

public interface CourseView extends BaseView {
    // 获取列表成功
    void getListSuccess(List<ColumnVo> list, int refreshMode);

    // 获取列表失败
    void getListFailed(String error);
}
