/*
 * Wraps a list of VipItemVo. Unlike the other response types here, it receives its list through
 * the constructor, and setData can replace it later.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.VipItemVo;

import java.util.List;

public class VipItemResponse {
    private List<VipItemVo> data;

    public VipItemResponse(List<VipItemVo> data) {
        this.data = data;
    }

    public List<VipItemVo> getData() {
        return data;
    }

    public void setData(List<VipItemVo> data) {
        this.data = data;
    }
}
