/*
 * Wraps a list of ColumnAlbumVo in one data field, and getData returns null until setData is
 * called.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.ColumnAlbumVo;

import java.util.List;

public class ColumnAlbumResponse {
    private List<ColumnAlbumVo> data;

    public List<ColumnAlbumVo> getData() {
        return data;
    }

    public void setData(List<ColumnAlbumVo> data) {
        this.data = data;
    }
}
