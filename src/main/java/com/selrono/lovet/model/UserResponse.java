/*
 * Holds one UserVo, which stays null until the reply or a caller sets it.
 */
package com.selrono.lovet.model;

import com.selrono.lovet.model.vo.UserVo;

/**
 * The reply to a user query.
 */
public class UserResponse {
    private UserVo userVo;

    public UserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(UserVo userVo) {
        this.userVo = userVo;
    }
}
