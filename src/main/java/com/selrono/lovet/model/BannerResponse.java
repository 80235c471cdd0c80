/*
 * A holder for a banner reply. data stays null when the reply carries no list, so readers must
 * check it before iterating.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.BannerVo;

import java.util.List;

/**
 * Wraps a list of banners. getData returns the held list itself.
 */
public class BannerResponse {
    private List<BannerVo> data;

    public List<BannerVo> getData() {
        return data;
    }

    public void setData(List<BannerVo> data) {
        this.data = data;
    }
}
