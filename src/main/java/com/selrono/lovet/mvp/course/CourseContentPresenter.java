/*
 * Serves a column content screen through four network requests whose outcomes all go to the one
 * CourseContentView it holds. The four are: a column's album list, a play-permission check for an
 * album, recording a share behavior, and loading user info. Each request wraps an anonymous
 * callback in NetWorkCallBack, whose begin and end map to the view's onBegin and onFinish. Every
 * failure, whichever request caused it, goes to getListFailed with the code from the result's
 * error and the callback's message. The view therefore cannot tell from the callback alone which
 * request failed. No state is kept between requests, so overlapping calls each fire their own
 * begin, end and outcome on the same view.
 */
package com.selrono.lovet.mvp.course;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.ColumnAlbumResponse;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class CourseContentPresenter implements BasePresenter {
    private CourseContentView courseContentView;

    public CourseContentPresenter(CourseContentView courseContentView) {
        this.courseContentView = courseContentView;
    }

    // 获取专栏
    public void getContentData(final Long columnId, int page, int size, final int refreshMode) {
        // page and size are forwarded unchanged to the request. refreshMode is never sent: it is
        // captured by the callback, which is why it is final, and handed back unchanged with the
        // list.
        NetWorkRequest.getCourseListData(columnId, page, size, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                // The JSON result is parsed into a ColumnAlbumResponse, and only its data list is
                // passed on.
                ColumnAlbumResponse columnAlbumResponse = GsonUtil.GsonToBean(result.getResult(), ColumnAlbumResponse.class);
                courseContentView.getListSuccess(columnAlbumResponse.getData(), refreshMode);
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                courseContentView.getListFailed(result.getError().getCode(), message);
            }

            @Override
            public void onBegin() {
                courseContentView.onBegin();
            }

            @Override
            public void onEnd() {
                courseContentView.onFinish();
            }
        }));
    }

    // 是否具有专栏具有播放权
    public void albumVerify(Long userId, Long albumId, String udid) {
        // The success reply body is never read; reaching onSuccess alone is treated as permission,
        // and the view's play is called.
        NetWorkRequest.albumDetailVerify(userId, albumId, udid, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                courseContentView.play(); // 进行播放操作；
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                courseContentView.getListFailed(result.getError().getCode(), message);
            }

            @Override
            public void onBegin() {
                courseContentView.onBegin();
            }

            @Override
            public void onEnd() {
                courseContentView.onFinish();
            }
        }));
    }

    // 记录分享行为
    public void share(Long userId, int behaviorType, Long relationId, String udid) {
        // behaviorType and relationId are forwarded unchanged to addBehavior. The view's share
        // runs only after the request succeeds; a failed record reaches getListFailed, and share
        // is not called.
        NetWorkRequest.addBehavior(userId, behaviorType, relationId, udid, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                courseContentView.share();
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                courseContentView.getListFailed(result.getError().getCode(), message);
            }

            @Override
            public void onBegin() {
                courseContentView.onBegin();
            }

            @Override
            public void onEnd() {
                courseContentView.onFinish();
            }
        }));
    }

    // 获取用户信息
    public void userGet(Long userId) {
        // The whole parsed UserResponse, not only a data list, is handed to userInfo.
        NetWorkRequest.userGet(userId, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                UserResponse userResponse = GsonUtil.GsonToBean(result.getResult(), UserResponse.class);
                courseContentView.userInfo(userResponse);
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                courseContentView.getListFailed(result.getError().getCode(), message);
            }

            @Override
            public void onBegin() {
                courseContentView.onBegin();
            }

            @Override
            public void onEnd() {
                courseContentView.onFinish();
            }
        }));
    }

    /**
     * start and stop drive only the view's loading hooks and send no request.
     */
    @Override
    public void start() {
        courseContentView.onBegin();
    }

    @Override
    public void stop() {
        courseContentView.onFinish();
    }
}
