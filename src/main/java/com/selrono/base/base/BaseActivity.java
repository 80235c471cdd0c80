/*
 * Base for activities built on RxAppCompatActivity. onCreate records the screen metrics into
 * static fields, registers the activity with ActivityCollector when control is true, and applies
 * the light status-bar mode. onStop pauses Glide requests; onDestroy unregisters, clears Glide
 * memory and drops RxUtils subscriptions. The helpers cover toasts, a lazily created progress
 * dialog, status-bar styling, permission checks and the soft keyboard, and dispatchTouchEvent
 * hides the keyboard when a touch starts outside the focused EditText.
 */
package com.selrono.base.base;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrono.base.network.CustomProgressDlg;
import com.selrono.base.network.RxUtils;
import com.selrono.base.utils.ActivityCollector;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.StatusBarUtil;

public abstract class BaseActivity extends RxAppCompatActivity {
    /**
     * Static and overwritten by every activity's onCreate, so they hold the metrics of the most
     * recently created activity and stay 0 before the first one.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;
    public static float mDensity;
    /**
     * Created lazily by showProgressDlg and set back to null on dismiss, so the next show builds a
     * fresh dialog.
     */
    private CustomProgressDlg dlg;
    /**
     * Read in both onCreate and onDestroy; a subclass must set it before super.onCreate runs and
     * keep it unchanged, so the ActivityCollector add and remove stay paired.
     */
    protected boolean control = true;
    public boolean isStatusBarTextBlack = true;

    public void goDeliver(){

    }

    /**
     * 显示土司
     * @param str
     */
    public void  showCustomToast(String str){
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框
     */
    public void showProgressDlg() {
        if (dlg == null) {
            dlg = new CustomProgressDlg(this,com.selrono.base.R.style.DialogStyle,false);
        }
        dlg.show();
    }

    /**
     * 取消加载框
     */
    public void dissmissProgressDlg() {
        // A dialog that exists but is not showing is kept and reused by the next show.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
            dlg = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        mDensity = metric.density;

        if (control) {
            ActivityCollector.addActivity(this);
        }
        setStatusBarTextBlack();
    }

    /**
     * 设置状态栏颜色
     * @param color
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(int color){
        // The translucent flag is cleared and the draw-background flag added before the color is
        // set, because the window paints a status-bar color only with the second flag on and the
        // first off.
        Window window = getWindow();
        //取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                                                        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                                       //设置状态栏颜色
        window.setStatusBarColor(color);
    }

    /**
     * 设置状态栏文字为黑色
     */
    public void setStatusBarTextBlack(){
        StatusBarUtil.setStatusBarLightMode(getWindow());
    }

    /**
     * 全屏
     */
    public void fullScreen(){
        StatusBarUtil.fullScreen(this,true);
    }


    @Override
    public void onStart() {
        Log.d("baseActivity", this + " start");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("baseActivity", this + " resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("baseActivity", this + " pause");
    }

    @Override
    public void onStop() {
        Log.d("baseActivity", this + " stop");
        // Pauses this activity's Glide image requests once it is no longer visible.
        Glide.with(this).pauseRequests();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("baseActivity", this + "destory remove this from broadcast");
        if (control) {
            ActivityCollector.removeActivity(this);
        }
        // The memory caches and the bitmap pool are cleared, a GC is requested and the RxUtils
        // subscriptions are dropped, all before super.onDestroy.
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
        System.gc();
        RxUtils.getInstance().unSubscription();
        super.onDestroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(this.getClass().getName(), "keydown:" + keyCode);
        // Back finishes the activity directly instead of going through onBackPressed, and menu
        // opens the options menu; both are consumed. Other keys return false without reaching
        // super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                return true;
            case KeyEvent.KEYCODE_MENU:
                openOptionsMenu();
                return true;

        }
        return false;
    }

    //6.0的权限请求
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean checkPersmissionAvaiable(String permission) {// 传递权限
        // The permission is checked once for the log line and again for the returned value.
        boolean havePermission = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

        Logutil.printD( "havePermission:" + havePermission);

        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 验证所有权限通过
     *
     * @param grantResults
     * @return
     */
    public boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array yields true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    /**
     * 隐藏软键盘
     */
    public void hidenSoftInput() {
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view, getCurrentFocus() returns null; the resulting exception is caught
        // and printed.
        if (inputMethod.isActive()) {
            try {
                inputMethod.hideSoftInputFromWindow(this
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示软键盘
     *
     * @param et
     */
    public void showSoftInput(EditText et) {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            et.requestFocus();
            inputMethodManager.showSoftInput(et, 0);
        }
    }


    /**
     * 当前应用进程是否处于前台运行状态
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Returns true only when a process with this app's main process name has foreground
        // importance.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (info.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is examined, and the event is always passed on to super
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Example: an EditText at window position (100, 200) sized 300x80 keeps the keyboard
            // only for touches with 100<x<400 and 200<y<280; the borders themselves count as
            // outside.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token is ignored, so no hide request is made.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
