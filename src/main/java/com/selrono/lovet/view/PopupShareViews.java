/*
 * Shows a share popup whose four buttons send one image, downloaded from Constant.SHARE_URL, to
 * WeChat chat, WeChat Moments, QQ or QZone. Each tap checks that the server config is loaded,
 * shows the progress dialog and starts a background thread. That thread decodes the image into the
 * bitmap field and posts it to the UI-thread handler with a message code: 1 for WeChat with the
 * target scene, or 2 for QQ with a QZone flag. The handler builds the SDK request, creating the
 * WeChat client or the static MainActivity.tencent on demand. QQ results come back through
 * shareListener.
 */
package com.selrono.lovet.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.NetworkStateUtils;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.model.ConfigResponse;
import com.selrono.lovet.mvp.start.StartPresenter;
import com.selrono.lovet.mvp.start.StartView;
import com.selrono.lovet.utils.BaseUiListener;
import com.selrono.lovet.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PopupShareViews extends FrameLayout implements StartView {
    /**
     * Edge length in pixels of the square WeChat thumbnail; the image is stretched to 150 by 150
     * whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    @BindView(R.id.weChatMoment)
    LinearLayout weChatMoment;
    @BindView(R.id.weChatGroup)
    LinearLayout weChatGroup;
    @BindView(R.id.qZone)
    LinearLayout qZone;
    @BindView(R.id.qqGroup)
    LinearLayout qqGroup;
    /**
     * Written by the download threads and read back into each message, so it works only as a
     * hand-off slot; the handler uses the bitmap carried in the message.
     */
    private Bitmap bitmap = null;
    /**
     * Path of the latest PNG written for a QQ share; each QQ share replaces it with a new
     * timestamped name.
     */
    private String sharePath;
    
    private BaseActivity activity;
    
    private IWXAPI iwxapi;
    
    private StartPresenter startPresenter;
    
    public PopupShareViews(@NonNull Context context) {
        super(context);
        activity = (BaseActivity) context;
        // Binding comes before anything else touches the button fields. The permission check runs
        // during construction, so the prompt appears when the popup opens rather than at the first
        // QQ share.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.popup_share, this));
        checkPermission();
        init();
    }
    
    /**
     * Write permission is needed because QQ sharing goes through a PNG file on external storage.
     * This class never reads the request result; if access is refused, the later file write fails
     * and the share fails with a message.
     */
    private void checkPermission() {
        int permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }
    
    private void init() {
        // Clients are built here only when config and network are both present. Any client still
        // missing is created by the handler at share time.
        if (Constant.initialize && NetworkStateUtils.isNetworkConnected(activity)) {
            if (iwxapi == null) {
                iwxapi = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_ID, true);
                iwxapi.registerApp(Constant.WX_APP_ID);
            }
            if (MainActivity.tencent == null) {
                MainActivity.tencent = Tencent.createInstance(Constant.QQ_APP_ID, activity.getApplicationContext());
            }
        }
        startPresenter = new StartPresenter(this);
    }
    
    @OnClick({R.id.weChatMoment, R.id.weChatGroup, R.id.qZone, R.id.qqGroup})
    public void onViewClicked(View view) {
        // A tap without config only starts the config fetch; no download thread starts, and the
        // user must tap again.
        if (!Constant.initialize) {
            startPresenter.initApi();
            return;
        }
        switch (view.getId()) {
            case R.id.qZone:
                activity.showProgressDlg();
                // The download and decode run on a worker thread, where network access is allowed;
                // only the result crosses to the handler.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(Constant.SHARE_URL);
                            // If openStream throws, the bitmap field keeps whatever an earlier
                            // share left in it; the handler refuses a null or recycled one.
                            InputStream stream = url.openStream();
                            bitmap = BitmapFactory.decodeStream(stream);
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
        
                        Message msg = new Message();
                        // Code 2 sends the handler into the QQ branch, and the qZone flag set to
                        // true later adds cflag to the share params.
                        msg.what = 2;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        bundle.putBoolean("qZone", true);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }.start();
                break;
            case R.id.qqGroup:
                activity.showProgressDlg();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(Constant.SHARE_URL);
                            InputStream stream = url.openStream();
                            bitmap = BitmapFactory.decodeStream(stream);
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        // Same as the QZone case except that the flag is false, so the params go
                        // to QQ without cflag.
                        bundle.putBoolean("qZone", false);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }.start();
                break;
            case R.id.weChatGroup:
                //分享到WeChat好友
                activity.showProgressDlg();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(Constant.SHARE_URL);
                            InputStream stream = url.openStream();
                            bitmap = BitmapFactory.decodeStream(stream);
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        // Code 1 selects the WeChat branch, and the scene constant decides between
                        // chat (WXSceneSession here) and Moments (WXSceneTimeline below).
                        bundle.putInt("mTargetScene", SendMessageToWX.Req.WXSceneSession);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }.start();
                break;
            case R.id.weChatMoment:
                activity.showProgressDlg();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(Constant.SHARE_URL);
                            InputStream stream = url.openStream();
                            bitmap = BitmapFactory.decodeStream(stream);
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        bundle.putInt("mTargetScene", SendMessageToWX.Req.WXSceneTimeline);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }.start();
                break;
            default:
                break;
        }
    }
    
    /**
     * A Handler built without a Looper binds to the constructing thread, which is the UI thread
     * here, so all SDK share calls below run on the main thread. A share whose image could not be
     * had (null, or recycled by an earlier WeChat share) fails here with a message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The image is taken from the message rather than the field, so a later download
            // overwriting the field does not change the image for this share.
            Bitmap image = msg.getData().getParcelable("bitmap");
            if (image == null || image.isRecycled()) {
                activity.dissmissProgressDlg();
                activity.showCustomToast("分享失败");
                return;
            }
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    // The scene was set by the tapped button: WXSceneSession for the chat button
                    // and WXSceneTimeline for Moments.
                    int mTargetScene = bundle.getInt("mTargetScene");
                    //用WXImageObject对象初始化一个WXMediaMessage对象
                    WXImageObject imgObj = new WXImageObject(image);
                    //自定义自己的msg
                    WXMediaMessage mediaMessage = new WXMediaMessage();
                    mediaMessage.mediaObject = imgObj;
                    // The thumbnail has to be scaled before the recycle on the next line, because
                    // a recycled bitmap's pixels can no longer be read. The same reason makes a
                    // reused, already recycled bitmap fail the check above.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
                    image.recycle();
                    //设置缩略图
                    mediaMessage.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    if (iwxapi == null) {
                        iwxapi = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_ID, true);
                        iwxapi.registerApp(Constant.WX_APP_ID);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction id is img followed by the current millisecond count, so
                    // shares started in different milliseconds get different ids.
                    req.transaction = buildTransaction("img");
                    req.message = mediaMessage;
                    req.scene = mTargetScene;
                    iwxapi.sendReq(req);
                    break;
                case 2:
                    boolean qZone = msg.getData().getBoolean("qZone");
                    
                    try {
                        // The PNG goes to the root of external storage, named with the current
                        // millisecond count plus .png. Quality 100 has no effect here because PNG
                        // is lossless.
                        String saveDir = Environment.getExternalStorageDirectory().getPath();
                        sharePath = saveDir + File.separator + System.currentTimeMillis() + ".png";
                        File file = new File(sharePath);
                        FileOutputStream fos = new FileOutputStream(file);
                        image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        
                        final Bundle params = new Bundle();
                        params.putString("imageLocalUrl", sharePath);
                        params.putString("appName", "恋爱话术泡妞聊天");
                        // req_type and cflag are handed to the QQ SDK as given, and cflag is added
                        // only for the QZone button.
                        params.putInt("req_type", 5);
                        if (qZone) {
                            params.putInt("cflag", 1);
                        }
                        if (MainActivity.tencent == null) {
                            MainActivity.tencent = Tencent.createInstance(Constant.QQ_APP_ID, activity.getApplicationContext());
                        }
                        MainActivity.tencent.shareToQQ(activity, params, shareListener);
                    } catch (Exception e) {
                        // e.g. the file can't be written without the storage permission
                        e.printStackTrace();
                        activity.dissmissProgressDlg();
                        activity.showCustomToast("分享失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Each of the three callbacks broadcasts Constant.SHARE_RESULT, so a receiver learns that a QQ
     * share ended, but the intent carries no outcome.
     */
    public IUiListener shareListener = new BaseUiListener(activity) {
        @Override
        public void onComplete(Object o) {
            super.onComplete(o);
            activity.showCustomToast("分享成功");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }
    
        @Override
        public void onCancel() {
            super.onCancel();
            activity.showCustomToast("分享成功");
            Logutil.printE("shareFailed");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }
    
        @Override
        public void onError(UiError e) {
            super.onError(e);
            activity.showCustomToast("分享失败");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }
    };
    
    /**
     * Appends the current millisecond count to type; for example, img gives img followed by the
     * digits, and a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    /**
     * Stores the fetched config in the shared static Constant fields. Unlike the login popup it
     * builds no SDK clients here, since the handler creates them on first use. A null response
     * leaves initialize false, so the next tap fetches the config again.
     */
    @Override
    public void onConfigSuccess(ConfigResponse response) {
        if (response == null) {
            return;
        }
        Constant.initialize = true;
        Constant.WX_APP_ID = response.getWechatAppId();
        Constant.WX_APP_SECRET = response.getWechatAppSecret();
        Constant.QQ_APP_ID = response.getQqAppId();
        Constant.QQ_APP_KEY = response.getQqAppKey();
        Constant.PROTOCOL_ADDRESS = response.getProtocolAddress();
        Constant.SHARE_URL = response.getShareUrl();
        activity.showCustomToast("出现错误咯~请重试！");
    
    }
    
    @Override
    public void onConfigFailed(String message) {
        activity.showCustomToast(message);
    }
    
    @Override
    public void onMessageShow(String message) {
        activity.showCustomToast(message);
    }
    
    @Override
    public void onBegin() {
    
    }
    
    @Override
    public void onFinish() {
    
    }
}
