/*
 * View callbacks for when work begins and finishes, and for showing message text.
 */
package com.selrono.base.base;

public interface BaseView {
     void  onBegin();
     void onFinish();
     void onMessageShow(String message);

}
