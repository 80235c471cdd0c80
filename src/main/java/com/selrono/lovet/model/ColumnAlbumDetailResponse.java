/*
 * Holds one album's detail together with a list of albums, both as ColumnAlbumVo, through plain
 * getters and setters with no checks. Either field stays null until it is set.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.ColumnAlbumVo;

import java.util.List;

public class ColumnAlbumDetailResponse {
    private ColumnAlbumVo albumDetail;
    private List<ColumnAlbumVo> data;

    public ColumnAlbumVo getAlbumDetail() {
        return albumDetail;
    }

    public void setAlbumDetail(ColumnAlbumVo albumDetail) {
        this.albumDetail = albumDetail;
    }

    public List<ColumnAlbumVo> getData() {
        return data;
    }

    public void setData(List<ColumnAlbumVo> data) {
        this.data = data;
    }
}
