/*
 * Wraps a list of InformationVo in one data field, and getData returns null until setData is
 * called.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.InformationVo;

import java.util.List;

public class InformationListResponse {
    private List<InformationVo> data;

    public List<InformationVo> getData() {
        return data;
    }

    public void setData(List<InformationVo> data) {
        this.data = data;
    }
}
