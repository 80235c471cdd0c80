/*
 * Runs an Alipay payment on a background thread and sends the SDK's result string back to the
 * caller as a Handler message tagged SDK_PAY_FLAG.
 */
package com.selrono.lovet.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AlipayUtil {
    private Activity context;

    private Handler mHandler;

    public static final int SDK_PAY_FLAG = 1;

    public AlipayUtil(Activity context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    public void start(final String requestUrl){

        Runnable payRunnable = new Runnable(){

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                String aliInfo = alipay.pay(requestUrl,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = aliInfo;
                mHandler.sendMessage(msg);
            }
        };

        // PayTask.pay blocks until the payment ends, so it runs on its own thread, and the Handler
        // delivers the result on the looper it was created with.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
