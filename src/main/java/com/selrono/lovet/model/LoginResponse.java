/*
 * Wraps the login reply's data object; getData returns null when the reply has none.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.UserTokenVo;

/**
 * The reply to a login: the user with the new token.
 */
public class LoginResponse {
    private UserTokenVo data;

    public UserTokenVo getData() {
        return data;
    }

    public void setData(UserTokenVo data) {
        this.data = data;
    }
}
