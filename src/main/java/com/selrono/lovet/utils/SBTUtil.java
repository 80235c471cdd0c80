/*
 * Opens a link in the way a numeric type code selects, taking the target URL, source and title
 * from a Bundle.
 */
package com.selrono.lovet.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.base.enums.TargetEnum;

public class SBTUtil {

    /**
     * app跳转
     */
    public static void appSkip(Activity context, byte type, Bundle bundle) {
        String target = bundle.getString("target");
        String from = bundle.getString("from");
        String title = bundle.getString("title");
        // A null result from getType, or any case other than the two web views, does nothing.
        TargetEnum targetEnum = TargetEnum.getType(type);
        if (targetEnum != null) {
            switch (targetEnum) {
                case OUTER_WEBVIEW:
                    Intent webIntent = new Intent();
                    webIntent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(target);
                    webIntent.setData(content_url);
                    // Wraps the VIEW intent in a chooser titled "please choose a browser", and the
                    // calling activity stays open.
                    context.startActivity(Intent.createChooser(webIntent, "请选择浏览器"));
                    break;
                case INNER_WEBVIEW:
                    ARouter.getInstance().build("/app/web")
                            .withString("url", target)
                            .withString("from", from)
                            .withString("title", title).navigation();
                    // Finishes the calling activity after routing to the in-app page at /app/web,
                    // so back does not return to it.
                    context.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
