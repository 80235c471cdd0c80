/*
 * A data holder for an album whose identity is its id alone. equals and hashCode ignore every
 * other field, so two copies with different titles or URLs still count as the same album in sets
 * and maps.
 */
package com.selrono.lovet.model.vo;

import java.io.Serializable;
import java.util.Objects;

/**
 * One album (video) of a column. hdUrl and sdUrl are the high and normal quality sources.
 * Serializable so it can travel as the "columnAlbumVo" intent extra. Two albums are equal when
 * their ids are, so a copy parsed from another reply finds the same DownloadLimitManager entry.
 */
public class ColumnAlbumVo implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null; see equals for how null ids compare.
     */
    private Long id;
    private Long columnId;
    private String title;
    private String imageUrl;
    private String hdUrl;
    private String sdUrl;
    /**
     * A primitive, 0 when the reply has no count.
     */
    private int playNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getColumnId() {
        return columnId;
    }

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHdUrl() {
        return hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public int getPlayNumber() {
        return playNumber;
    }

    public void setPlayNumber(int playNumber) {
        this.playNumber = playNumber;
    }

    @Override
    public boolean equals(Object o) {
        // Two albums with null ids are equal, since Objects.equals(null, null) is true.
        return o instanceof ColumnAlbumVo && Objects.equals(id, ((ColumnAlbumVo) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals.
        return Objects.hashCode(id);
    }
}
