/*
 * A single-field holder whose order string stays null until the reply or a caller sets it.
 */
package com.selrono.lovet.model;

/**
 * An Alipay order: requestUrl is the order string handed to PayTask.
 */
public class AlipayModel {
    private String requestUrl;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
