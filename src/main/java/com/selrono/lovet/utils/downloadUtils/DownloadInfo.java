/*
 * A mutable record of one download. Status and progress change as it runs, while the album
 * reference is fixed at construction because it has no setter.
 */
package com.selrono.lovet.utils.downloadUtils;

import com.selrono.lovet.model.vo.ColumnAlbumVo;

/**
 * One album's download. downloadStatus is "download" (running), "wait", "pause", "cancel",
 * "error", "over" or "success". progress is a percent once the transfer runs (before that,
 * DownloadLimitManager keeps the bytes already on disk in it); total is the file's length in bytes.
 * The finished list is stored as JSON by UserUtil.
 */
public class DownloadInfo {
    private ColumnAlbumVo columnAlbumVo;
    /**
     * Plain text, not an enum, so an unlisted or mistyped value is stored as given.
     */
    private String downloadStatus;
    private long progress;
    /**
     * Stays 0 until setTotal is called.
     */
    private long total;
    /**
     * Null until setFileName is called; nothing here derives it from the album.
     */
    private String fileName;

    public DownloadInfo(ColumnAlbumVo columnAlbumVo) {
        // Without a status, a new download starts as "download", the running state.
        this(columnAlbumVo, "download");
    }

    public DownloadInfo(ColumnAlbumVo columnAlbumVo, String downloadStatus) {
        this.columnAlbumVo = columnAlbumVo;
        this.downloadStatus = downloadStatus;
    }

    public ColumnAlbumVo getColumnAlbumVo() {
        return columnAlbumVo;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
