/*
 * Holds the global configuration reply as six independent String fields with getters and setters.
 * Nothing here validates them, so each stays null when the reply omits it and callers must check
 * before use. The WeChat fields and the QQ fields come in id-and-key pairs.
 */
package com.selrono.lovet.model;

/**
 * The app's global configuration: the WeChat and QQ app keys, the protocol page and the share URL.
 */
public class ConfigResponse {
    private String wechatAppId;
    private String wechatAppSecret;
    private String qqAppId;
    private String qqAppKey;
    private String protocolAddress;
    /**
     * Kept verbatim; no format check is made here.
     */
    private String shareUrl;

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public void setWechatAppSecret(String wechatAppSecret) {
        this.wechatAppSecret = wechatAppSecret;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public void setQqAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
    }

    public String getProtocolAddress() {
        return protocolAddress;
    }

    public void setProtocolAddress(String protocolAddress) {
        this.protocolAddress = protocolAddress;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
