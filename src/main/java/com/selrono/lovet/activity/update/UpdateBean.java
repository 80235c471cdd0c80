/*
 * Holds the version-check reply: a code and, in data, the fields for the update screen. The fields
 * keep the snake_case names of the reply's keys, with matching getters and setters, so a JSON
 * mapper that goes by field or property names can fill them.
 */
package com.selrono.lovet.activity.update;

/**
 * The version-check reply (plain JSON). code 1000 means a newer version is listed; data then
 * describes the update screen.
 */
public class UpdateBean {
    private int code;
    /**
     * Null when the reply carries no data, so code should be checked before data is read.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every field is a String, color and app_channel_status included. Nothing here checks or
     * converts the values, and a key missing from the reply leaves its field null.
     */
    public static class Data {
        private String title;
        private String description;
        private String app_download_url;
        private String color;
        private String background_image;
        private String app_channel_status;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getApp_download_url() {
            return app_download_url;
        }

        public void setApp_download_url(String app_download_url) {
            this.app_download_url = app_download_url;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBackground_image() {
            return background_image;
        }

        public void setBackground_image(String background_image) {
            this.background_image = background_image;
        }

        public String getApp_channel_status() {
            return app_channel_status;
        }

        public void setApp_channel_status(String app_channel_status) {
            this.app_channel_status = app_channel_status;
        }
    }
}
