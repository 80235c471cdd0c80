/*
 * A plain holder for an update-check reply, read through getters and filled through setters.
 */
package com.selrono.lovet.model;

/**
 * A newer app version: dialog title and text, whether the update is forced, and the APK address.
 */
public class AppUpdateResponse {
    private String title;
    private String tip;
    /**
     * A primitive, so a reply without this field leaves false, the same as an update that is not
     * forced.
     */
    private boolean force;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
