// Stand-in for TalkingData's analytics agent com.tendcloud.tenddata.TCAgent (not served by any
// registry). Plain: it keeps the settings the app gives it and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = false;

    private static Context context;
    private static boolean reportUncaughtExceptions;

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (LOG_ON) {
            Log.d("TCAgent", "init " + context.getPackageName());
        }
    }

    public static synchronized void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
        if (LOG_ON) {
            Log.d("TCAgent", "reportUncaughtExceptions " + report);
        }
    }
}
