/*
 * Callbacks a profile-update screen implements to hear the update's outcome.
 */
package com.selrono.lovet.mvp.userUpdate;

import com.selrono.base.base.BaseView;

public interface UserUpdateView extends BaseView {
    public void updateSuccess();

    public void updateFailed(String str);
}
