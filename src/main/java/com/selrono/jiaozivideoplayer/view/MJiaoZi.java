/*
 * Subclass of the JzvdStd video player that only forwards the code and XML-inflation constructors.
 */
package com.selrono.jiaozivideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class MJiaoZi extends JzvdStd {
    public MJiaoZi(Context context) {
        super(context);
    }

    public MJiaoZi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
