/*
 * Loads the full column list, with no paging arguments, and hands it to the CourseView. The JSON
 * result is parsed into a ColumnResponse, whose data list goes to getListSuccess. Failures pass
 * only the message, and the callback's begin and end drive the view's onBegin and onFinish.
 */
package com.selrono.lovet.mvp.course;

import com.selrono.base.base.BasePresenter;
import com.selrono.base.network.NetWordResult;
import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.model.ColumnResponse;
import com.selrono.lovet.network.NetWorkRequest;

public class CoursePresenter implements BasePresenter {
    private CourseView courseView;

    public CoursePresenter(CourseView courseView) {
        this.courseView = courseView;
    }

    // 获取专栏列表
    public void getDataList(final int refreshMode) {
        // refreshMode is not sent to the server. It returns unchanged with the list.
        NetWorkRequest.getCourseData(new NetWorkCallBack(new NetWorkCallBack.BaseCallBack() {
            @Override
            public void onSuccess(NetWordResult result) {
                ColumnResponse columnResponse = GsonUtil.GsonToBean(result.getResult(), ColumnResponse.class);
                courseView.getListSuccess(columnResponse.getData(), refreshMode);
            }

            @Override
            public void onFail(NetWordResult result, String message) {
                // Unlike the other course presenters, no error code is read here, so the view gets
                // the message alone.
                courseView.getListFailed(message);
            }

            @Override
            public void onBegin() {
                courseView.onBegin();
            }

            @Override
            public void onEnd() {
                courseView.onFinish();
            }
        }));
    }

    /**
     * start and stop send no request and only call the view's loading hooks.
     */
    @Override
    public void start() {
        courseView.onBegin();
    }

    @Override
    public void stop() {
        courseView.onFinish();
    }
}
