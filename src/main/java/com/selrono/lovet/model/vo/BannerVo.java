/*
 * A plain holder for one banner with getters and setters. Nothing here checks targetType against
 * target.
 */
package com.selrono.lovet.model.vo;

/**
 * A banner: its image and title, the jump type (a TargetEnum type: 0 no jump, 1 inner web view,
 * 2 outer browser) and the target URL.
 */
public class BannerVo {
    /**
     * A primitive id, which reads as 0 when absent.
     */
    private long id;
    private String title;
    private String imageUrl;
    /**
     * A primitive, so a reply without this field gives 0, the no-jump type.
     */
    private int targetType;
    /**
     * May be null even for jump types, since no check is made here.
     */
    private String target;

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

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
