package com.selrono.base.application;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's Application under Robolectric: ARouter's state outlives one test, so it is reset
 * before the app starts again.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notYetStarted) {
            // first start in this JVM
        }
        super.onCreate();
    }
}
