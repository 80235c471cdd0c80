/*
 * Declares the Retrofit service that NetWorkRequest calls. Each method is a form-encoded POST
 * whose fields come from a map, and each returns an RxJava Observable of NetWordResult for the
 * caller to subscribe to. The nested Api class holds the relative path for every endpoint plus a
 * base value from Constant. Callers put one encrypted field named req into that map, and sometimes
 * userId and token as well.
 */
package com.selrono.lovet.network;

import com.selrono.base.constant.Constant;
import com.selrono.base.network.NetWordResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface BaseApi {
    @FormUrlEncoded
    @POST(Api.INIT)
    Observable<NetWordResult> init(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.GET_COURSE_DATA)
    Observable<NetWordResult> getCourseData(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.GET_COURSE_LIST_CONTENT)
    Observable<NetWordResult> getCourseListContent(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.ADD_FEEDBACK)
    Observable<NetWordResult> postFeedback(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.USER_LOGIN)
    Observable<NetWordResult> userLogin(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.USER_INFO_UPDATE)
    Observable<NetWordResult> userInfoUpdate(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.AUTO_LOGIN)
    Observable<NetWordResult> autoLogin(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.GET_COURSE_DETAIL)
    Observable<NetWordResult> getCourseDetail(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.GET_BANNER)
    Observable<NetWordResult> getBanner(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.VIP_ORDER_ITEM)
    Observable<NetWordResult> getVipOrderItem(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.PAY_ORDER)
    Observable<NetWordResult> payOrder(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.USER_GET)
    Observable<NetWordResult> userGet(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.INFORMATION_LIST)
    Observable<NetWordResult> informationList(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.INFORMATION_DETAIL)
    Observable<NetWordResult> informationDetail(@FieldMap Map<String, String> param);

    /**
     * The Java method is named albumDetail but posts to the verify path, not to GET_COURSE_DETAIL.
     */
    @FormUrlEncoded
    @POST(Api.ALBUM_DETAIL_VERIFY)
    Observable<NetWordResult> albumDetail(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.BEHAVIOR_ADD)
    Observable<NetWordResult> addBehavior(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST(Api.APP_UPDATE)
    Observable<NetWordResult> appUpdate(@FieldMap Map<String, String> param);

    class Api {
        /**
         * Package-private copy of Constant.PROXY_SERVER_URL, reachable from this package.
         */
        static final String BASE_API_TICK = Constant.PROXY_SERVER_URL;
        /**
         * Each path starts with a slash, so Retrofit resolves it from the host root of the base
         * URL and drops any path segment the base carries. For example, a base ending in a /v1/
         * segment still yields the host followed by /api/global/config.
         */
        static final String INIT = "/api/global/config";
        static final String GET_COURSE_DATA = "/api/column/list";
        static final String GET_COURSE_LIST_CONTENT = "/api/column/album/list";
        static final String ADD_FEEDBACK = "/api/feedback/add";
        static final String USER_LOGIN = "/api/user/login";
        static final String USER_INFO_UPDATE = "/api/user/update";
        static final String AUTO_LOGIN = "/api/user/autoLogin";
        static final String GET_COURSE_DETAIL = "/api/column/album/detail";//课程详情
        static final String GET_BANNER = "/api/banner/list";
        static final String VIP_ORDER_ITEM = "/api/pay/getVipItem";//获取VIP充值选项
        static final String PAY_ORDER = "/api/pay/order";//生成充值订单
        static final String USER_GET = "/api/user/get";//用户详情
        static final String INFORMATION_LIST = "/api/information/list";//资讯列表
        static final String INFORMATION_DETAIL = "/api/information/detail";//资讯详情
        static final String ALBUM_DETAIL_VERIFY = "/api/column/album/detail/verify";//音频播放凭证校验
        static final String BEHAVIOR_ADD = "/api/behavior/add";//用户行为统计
        static final String APP_UPDATE = "/api/update";//app更新
    }
}
