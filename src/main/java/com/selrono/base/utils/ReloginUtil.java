/*
 * Posts a "userClear" MessageWrap on the default EventBus for its subscribers.
 */
package com.selrono.base.utils;

import org.greenrobot.eventbus.EventBus;

public class ReloginUtil {
    public static void relogin(){
        EventBus.getDefault().post(MessageWrap.getInstance("userClear"));
    }
}
