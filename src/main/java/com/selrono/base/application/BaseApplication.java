/*
 * Application subclass that keeps itself in a static field during onCreate and then sets up
 * routing, configuration and analytics in a fixed order. getProxy lazily builds one
 * HttpProxyCacheServer per application instance and hands back that same one on later calls.
 */
package com.selrono.base.application;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.baidu.mobstat.StatService;
import com.danikula.videocache.HttpProxyCacheServer;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.PropertiesUtil;
import com.selrono.base.utils.SystemUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import unnamed.qi;

public class BaseApplication extends Application {
    private static BaseApplication application;


    private HttpProxyCacheServer proxy;

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getInstance(){
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application=this;

        init();
    }


    private void init() {

        if (Constant.DEBUG){
            ARouter.openLog();
            ARouter.openDebug();
        }

        // 没有 dex 可扫描时，像 arouter-register 插件一样先注册路由分组
        try {
            // Route groups are registered by hand before ARouter.init; a failure here is only
            // printed and startup continues.
            LogisticsCenter.addRouteGroupDynamic("app", new ARouter$$Group$$app());
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ARouter.init(this);
        // Whatever SystemUtil returns for the URL key is stored in the static
        // Constant.PROXY_SERVER_URL for use elsewhere.
        Constant.PROXY_SERVER_URL = SystemUtil.getMetaDataString(this, "URL");
        PropertiesUtil.getInstance().init(this);
        qi.a(this);
        // 百度统计
        StatService.start(this);
        // The logging and uncaught-exception flags surround TCAgent.init, with LOG_ON set before
        // it.
        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }


    /**
     * 获取缓存代理（首次调用时创建），本地缓存上限 1G
     * @param context
     * @return
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Throws ClassCastException if the application context is not a BaseApplication.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        if (application.proxy == null) {
            // The cache limit is 1024L*1024*1024 = 1,073,741,824 bytes, and the cache directory
            // comes from Constant.getCachePath.
            application.proxy = new HttpProxyCacheServer.Builder(application)
                    .cacheDirectory(new File(Constant.getCachePath(application)))
                    .maxCacheSize(1024L * 1024 * 1024)
                    .build();
            return application.proxy;
        } else {
            return application.proxy;
        }
    }


}
