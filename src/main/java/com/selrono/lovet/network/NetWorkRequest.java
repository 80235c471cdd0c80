/*
 * Builds and sends every server call the app makes. Each public method starts from
 * CommonParams.commonParams, adds its own fields, serializes the map to JSON with GsonUtil,
 * AES-encrypts it through NetWorkStringUtil.requestString and stores the result as the single form
 * field req. Most methods also place the user's id and token from CommonParams.userInfo beside
 * req, unencrypted. The map then goes to the matching BaseApi method, and addObservable subscribes
 * the caller's NetWorkCallBack subscriber, so the request runs off the main thread and its results
 * arrive on it.
 */
package com.selrono.lovet.network;

import com.selrono.base.network.NetWorkCallBack;
import com.selrono.base.network.RxUtils;
import com.selrono.base.utils.GsonUtil;
import com.selrono.base.utils.Logutil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 服务器请求
 */
public class NetWorkRequest {
    /**
     * Subscribes the request on RxJava's io scheduler and delivers its events on the Android main
     * thread, then hands the returned Subscription to RxUtils' shared instance. subscribeOn moves
     * the network work off the UI thread, while observeOn keeps the callback, and so the view
     * updates, on the main thread.
     */
    private static <M> void addObservable(Observable<M> observableApi, Subscriber<M> subscriber) {
        RxUtils.getInstance().addSubscription(observableApi
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    public static void getCode(String phone, long time, String randStr, String sign, boolean reg, NetWorkCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("time", time + "");
        params.put("randStr", randStr);
        params.put("sign", sign);
        params.put("reg", reg + "");
        String reqStr = GsonUtil.GsonToString(params);
        Map<String, String> map = new HashMap<>();
        map.put("req", reqStr);
    }

    /**
     * No user fields are sent: the outer map is a fresh HashMap, so only req is posted.
     */
    public static void initApi(NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        // The whole commonParams map is serialized, so the encrypted payload carries channel, os,
        // the version fields and the device identifiers.
        String json = GsonUtil.GsonToString(map);
        String reqStr = NetWorkStringUtil.requestString(json);
        Map<String, String> params = new HashMap<>();
        params.put("req", reqStr);
        addObservable(Network.getApi().init(params), callBack.getNetWorkSubscriber());
    }

    /**
     * 获取课程列表
     * @param callBack
     */
    public static void getCourseData(NetWorkCallBack callBack) {
        // Identical to initApi apart from the endpoint: no user fields, only req.
        Map<String, String> map = CommonParams.commonParams();
        String json = GsonUtil.GsonToString(map);
        String reqStr = NetWorkStringUtil.requestString(json);
        Map<String, String> params = new HashMap<>();
        params.put("req", reqStr);
        addObservable(Network.getApi().getCourseData(params), callBack.getNetWorkSubscriber());
    }

    /**
     * 获取课程内容
     * @param columnId
     * @param page
     * @param size
     * @param callBack
     */
    public static void getCourseListData( Long columnId, int page, int size, NetWorkCallBack callBack){
        Map<String, String> map = CommonParams.commonParams();
        // "" + columnId turns a null Long into the text null rather than throwing.
        map.put("columnId", "" + columnId );
        map.put("page", "" + page);
        map.put("size", "" + size);
        String json = GsonUtil.GsonToString(map);
        // The credentials map is fetched after the JSON is built, so userId and token sit only
        // outside the encrypted payload.
        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        // Logs the encrypted req; requestString has already logged the plain JSON before
        // encrypting it.
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().getCourseListContent(params), callBack.getNetWorkSubscriber());
    }

    //提交用户意见反馈
    public static void postFeedback(final String content, final String contact, NetWorkCallBack callBack) {
        // content and contact go into the encrypted payload. A null argument is stored in the map
        // as a null value, and how that serializes is up to GsonUtil.
        Map<String, String> map = CommonParams.commonParams();
        map.put("content", content);
        map.put("contact", contact);
        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().postFeedback(params), callBack.getNetWorkSubscriber());
    }

    /**
     * 用户登陆
     *
     * @param wechat
     * @param qq
     * @param sex
     * @param userName
     * @param face
     * @param callBack
     */
    public static void userLogin(final String wechat, final String qq, final byte sex, final String userName, final String face, NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        map.put("wechat", wechat);
        map.put("qq", qq);
        // sex is a byte, so it goes out as its signed decimal text; for example, 1 becomes "1".
        map.put("sex", sex + "");
        map.put("userName", userName);
        map.put("face", face);
        String json = GsonUtil.GsonToString(map);
        // Login posts only req. The outer map is new, so no id or token from an earlier session is
        // attached.
        Map<String, String> params = new HashMap<String, String>();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().userLogin(params), callBack.getNetWorkSubscriber());
    }

    /**
     * 用户信息更新
     *
     * @param userId
     * @param userName
     * @param face
     * @param callBack
     */
    public static void userUpdate(final Long userId, final String  userName, final String face, NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        // The id given here goes inside the encrypted payload, separate from the signed-in id that
        // userInfo adds outside it. A null Long becomes the text null.
        map.put("userId", userId + "");
        map.put("userName", userName);
        map.put("face", face);
        String json = GsonUtil.GsonToString(map);

        // userInfo returns an empty map when no user is signed in, and the update then carries
        // only req.
        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().userInfoUpdate(params), callBack.getNetWorkSubscriber());
    }

    /**
     * Unlike most calls, reqStr is built before the credentials map is fetched. The order has no
     * effect because the two maps are separate objects.
     */
    public static void autoLogin(Long userId, NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        map.put("userId", userId + "");
        String json = GsonUtil.GsonToString(map);

        String reqStr = NetWorkStringUtil.requestString(json);
        Map<String, String> params = CommonParams.userInfo();
        params.put("req", reqStr);
        addObservable(Network.getApi().autoLogin(params), callBack.getNetWorkSubscriber());
    }

    //课程详情
    public static void getCourseDetail(Long userId, long albumId, String udid, NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        map.put("userId", userId + "");
        map.put("albumId", albumId + "");
        // Putting udid replaces the udid that commonParams already set, so the caller's value is
        // the one sent.
        map.put("udid", udid);
        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().getCourseDetail(params), callBack.getNetWorkSubscriber());
    }

    /**
     * Same envelope as the other calls, with type as its only extra payload field.
     */
    public static void getBanner(int type, NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        map.put("type", type + "");
        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().getBanner(params), callBack.getNetWorkSubscriber());
    }

    /**
     * 获取VIP 充值选项
     *
     * @param callBack
     */
    public static void getVipOrder(NetWorkCallBack callBack) {
        // There are no call-specific fields: the payload is commonParams alone, and the user is
        // identified only by the userId and token outside it.
        Map<String, String> map = CommonParams.commonParams();
        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().getVipOrderItem(params), callBack.getNetWorkSubscriber());
    }

    /**
     * VIP 充值下单
     * @param userId
     * @param payType
     * @param itemId
     * @param type
     * @param sourceType
     * @param callBack
     */
    public static void payOrder(Long userId, int payType, Long itemId, Integer type, Integer sourceType, NetWorkCallBack callBack) {
        // Every argument is stringified with "" + x, so a null itemId, type or sourceType is sent
        // as the text null rather than omitted. payType is a primitive and is always a number.
        Map<String, String> map = CommonParams.commonParams();
        map.put("userId", "" + userId);
        map.put("payType", "" + payType);
        map.put("itemId", "" + itemId);
        map.put("type", "" + type);
        map.put("sourceType", "" + sourceType);
        String json = GsonUtil.GsonToString(map);

        // With a signed-in user the post carries userId, token and req; without one, it carries
        // only req.
        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().payOrder(params), callBack.getNetWorkSubscriber());
    }

    /**
     * 用户详情
     * @param userId
     * @param callBack
     */
    public static void userGet(Long userId, NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        map.put("userId", "" + userId);
        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().userGet(params), callBack.getNetWorkSubscriber());
    }

    /**
     * page and size are passed through as given. No range check is made here, so 0 or negative
     * values reach the server unchanged.
     */
    public static void informationList(int page, int size, NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        map.put("page", "" + page);
        map.put("size", "" + size);

        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().informationList(params), callBack.getNetWorkSubscriber());
    }

    /**
     * informationId is a primitive long, so unlike the Long ids elsewhere it can never be sent as
     * null.
     */
    public static void informationDetail(long informationId, NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        map.put("informationId", "" + informationId);

        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().informationDetail(params), callBack.getNetWorkSubscriber());
    }

    /**
     * 音频播放凭证校验
     *
     * @param userId
     * @param albumId
     * @param udid
     * @param callBack
     */
    public static void albumDetailVerify(Long userId, Long albumId, String udid, NetWorkCallBack callBack) {
        // "" + udid sends the text null for a null udid, where getCourseDetail would instead put a
        // null value into the map.
        Map<String, String> map = CommonParams.commonParams();
        map.put("userId", "" + userId);
        map.put("albumId", "" + albumId);
        map.put("udid", "" + udid);
        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().albumDetail(params), callBack.getNetWorkSubscriber());
    }

    /**
     * 用户行为统计
     *
     * @param userId
     * @param behaviorType
     * @param relationId
     * @param udid
     * @param callBack
     */
    public static void addBehavior(Long userId, int behaviorType, Long relationId, String udid, NetWorkCallBack callBack) {
        // behaviorType and relationId travel inside the encrypted payload, alongside the caller's
        // udid, which again overrides the value from commonParams.
        Map<String, String> map = CommonParams.commonParams();
        map.put("userId", "" + userId);
        map.put("behaviorType", "" + behaviorType);
        map.put("relationId", "" + relationId);
        map.put("udid", "" + udid);
        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().addBehavior(params), callBack.getNetWorkSubscriber());
    }

    /**
     * Sends only the common fields, which include appVersion and version, inside req.
     */
    public static void appUpdate(NetWorkCallBack callBack) {
        Map<String, String> map = CommonParams.commonParams();
        String json = GsonUtil.GsonToString(map);

        Map<String, String> params = CommonParams.userInfo();
        String reqStr = NetWorkStringUtil.requestString(json);
        Logutil.printE("reqStr:" + reqStr);
        params.put("req", reqStr);
        addObservable(Network.getApi().appUpdate(params), callBack.getNetWorkSubscriber());
    }
}
