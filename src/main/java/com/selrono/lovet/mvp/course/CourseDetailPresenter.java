/*
 * Drives an album detail screen through four network requests whose outcomes all go to the
 * CourseDetailView it holds. The four are: album detail, recording a share behavior, a
 * play-permission check, and user info. Each request wraps an anonymous callback in
 * NetWorkCallBack, whose begin and end go to the view's onBegin and onFinish. Any failure, from
 * whichever request, reaches getDataFailed with the code from the result's error and the
 * callback's message. The presenter keeps no state besides the view, so requests are not ordered
 * or tracked against each other. Overlapping calls each fire their own begin, end and outcome on
 * the same view.
 */
package com.selrono.lovet.mvp.course;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.ColumnAlbumDetailResponse;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class CourseDetailPresenter implements BasePresenter {
    private CourseDetailView courseDetailView;

    public CourseDetailPresenter(CourseDetailView courseDetailView) {
        this.courseDetailView = courseDetailView;
    }

    // 获取专栏详情
    public void getDetailData(Long userId, long albumId, String udid, final int refreshMode) {
        // The whole ColumnAlbumDetailResponse parsed from the JSON result is passed on, rather
        // than just a data list as in the content presenter. refreshMode is not sent and comes
        // back unchanged, which is why it is final.
        NetWorkRequest.getCourseDetail(userId, albumId, udid, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                ColumnAlbumDetailResponse columnAlbumDetailResponse = GsonUtil.GsonToBean(result.getResult(), ColumnAlbumDetailResponse.class);
                courseDetailView.getDataSuccess(columnAlbumDetailResponse, refreshMode);
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                courseDetailView.getDataFailed(result.getError().getCode(), message);
            }

            @Override
            public void onBegin() {
                courseDetailView.onBegin();
            }

            @Override
            public void onEnd() {
                courseDetailView.onFinish();
            }
        }));
    }

    // 记录分享行为
    public void share(Long userId, int behaviorType, Long relationId, String udid) {
        // The view's share runs only after addBehavior succeeds. A failed record goes to
        // getDataFailed instead, and share is not called.
        NetWorkRequest.addBehavior(userId, behaviorType, relationId, udid, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                courseDetailView.share();
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                courseDetailView.getDataFailed(result.getError().getCode(), message);
            }

            @Override
            public void onBegin() {
                courseDetailView.onBegin();
            }

            @Override
            public void onEnd() {
                courseDetailView.onFinish();
            }
        }));
    }


    // 校验专栏播放权限
    public void albumVerify(Long userId, Long albumId, String udid) {
        // Success is decided by the callback alone: the reply body is not read before the view's
        // play is called.
        NetWorkRequest.albumDetailVerify(userId, albumId, udid, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                courseDetailView.play(); // 进行播放操作；
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                courseDetailView.getDataFailed(result.getError().getCode(), message);
            }

            @Override
            public void onBegin() {
                courseDetailView.onBegin();
            }

            @Override
            public void onEnd() {
                courseDetailView.onFinish();
            }
        }));
    }

    // 获取用户信息
    public void userGet(Long userId) {
        // The JSON result is parsed into a UserResponse and handed over whole to userInfo.
        NetWorkRequest.userGet(userId, new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                UserResponse userResponse = GsonUtil.GsonToBean(result.getResult(), UserResponse.class);
                courseDetailView.userInfo(userResponse);
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                courseDetailView.getDataFailed(result.getError().getCode(), message);
            }

            @Override
            public void onBegin() {
                courseDetailView.onBegin();
            }

            @Override
            public void onEnd() {
                courseDetailView.onFinish();
            }
        }));
    }

    /**
     * start and stop only call the view's loading hooks; no request is sent.
     */
    @Override
    public void start() {
        courseDetailView.onBegin();
    }

    @Override
    public void stop() {
        courseDetailView.onFinish();
    }
}
