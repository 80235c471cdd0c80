/*
 * A plain getter and setter holder for one column.
 */
package com.selrono.lovet.model.vo;

/**
 * A course column: its id, name and cover image.
 */
public class ColumnVo {
    /**
     * A primitive, so a missing id reads as 0, unlike the boxed column id that ColumnAlbumVo
     * holds.
     */
    private long columnId;
    private String name;
    private String imageUrl;

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
