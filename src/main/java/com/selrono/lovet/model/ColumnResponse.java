/*
 * Wraps a list of ColumnVo in a data field with a plain getter and setter, null until set.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.ColumnVo;

import java.util.List;

public class ColumnResponse {
    private List<ColumnVo> data;

    public List<ColumnVo> getData() {
        return data;
    }

    public void setData(List<ColumnVo> data) {
        this.data = data;
    }
}
