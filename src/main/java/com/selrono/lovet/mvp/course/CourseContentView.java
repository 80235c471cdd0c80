/*
 * Callbacks the column content screen implements. getListFailed receives the error code and
 * message for every failed request of its presenter, not only list loads.
 */
package com.selrono.lovet.mvp.course;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.model.vo.ColumnAlbumVo;

import java.util.List;

public interface CourseContentView extends BaseView {
    // 获取列表成功
    void getListSuccess(List<ColumnAlbumVo> list, int refreshMode);

    // 获取列表失败
    void getListFailed(int code, String error);

    // 播放联动操作
    void play();

    // 分享联动操作
    void share();

    // 获取用户信息
    void userInfo(UserResponse user);
}
