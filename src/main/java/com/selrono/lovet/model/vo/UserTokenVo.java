/*
 * Adds only a token to UserVo, so it can stand wherever a UserVo is expected.
 */
package com.selrono.lovet.model.vo;

/**
 * The signed-in user together with the token the server issued at login.
 */
public class UserTokenVo extends UserVo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
