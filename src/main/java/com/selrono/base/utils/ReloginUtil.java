package com.selrono.base.utils;

import unnamed.wl;

public class ReloginUtil {
    public static void relogin(){
        // Posts the "userClear" event; receivers must match this exact string.
        wl.a().c(MessageWrap.getInstance("userClear"));
    }
}
