/*
 * Callbacks the album detail screen implements. getDataFailed is the single failure path for the
 * detail, share, play-check and user requests, and it receives the error code and message.
 */
package com.selrono.lovet.mvp.course;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.ColumnAlbumDetailResponse;
import com.selrono.lovet.model.UserResponse;

public interface CourseDetailView extends BaseView {
    // 获取的数据成功
    void getDataSuccess(ColumnAlbumDetailResponse columnAlbumDetailVo, int refreshMode);

    // 获取的数据失败
    void getDataFailed(int code, String error);

    // 播放联动操作
    void play();

    // 分享联动专栏
    void share();

    // 获取用户信息
    void userInfo(UserResponse user);
}
