/*
 * A plain holder for an article's id, title, cover image and read count, with getters and setters.
 */
package com.selrono.lovet.model.vo;

/**
 * One article of the knowledge list.
 */
public class InformationVo {
    /**
     * A primitive id, which reads as 0 when absent.
     */
    private long id;
    private String title;
    private String imageUrl;
    /**
     * A primitive, so an absent count reads as 0.
     */
    private int readNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }
}
