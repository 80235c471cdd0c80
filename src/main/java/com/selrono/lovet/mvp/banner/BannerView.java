/*
 * Callbacks a banner screen implements; failure may arrive with a null error when the result body
 * was missing.
 */
package com.selrono.lovet.mvp.banner;

import com.selrono.base.base.BaseView;
import com.selrono.lovet.model.vo.BannerVo;

import java.util.List;

public interface BannerView extends BaseView {
    // 获取banner成功
    void getBannerSuccess(List<BannerVo> list);

    // 获取banner失败
    void getBannerFailed(String error);
}
