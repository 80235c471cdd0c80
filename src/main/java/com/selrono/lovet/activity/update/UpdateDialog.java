/*
 * Drives the in-app upgrade from MainActivity. showDialog shows the prompt in a TxDialog, and its
 * confirm button opens a horizontal progress dialog, subscribes it to BGAUpgradeUtil's download
 * progress events, then starts the download. downloadApkFile needs WRITE_EXTERNAL_STORAGE first;
 * without it, it asks through EasyPermissions and returns, and MainActivity must later call
 * onPermissionResult to resume or close the progress. A downloaded file is installed and both
 * dialogs close; an error shows a toast and closes only the progress. A forced update hides the
 * decline button and makes the prompt non-cancelable.
 */
package com.selrono.lovet.activity.update;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.base.constant.Constant;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.PropertiesUtil;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.model.AppUpdateResponse;

import java.io.File;

import cn.bingoogolapple.update.BGADownloadProgressEvent;
import cn.bingoogolapple.update.BGAUpgradeUtil;
import rx.Subscriber;
import rx.functions.Action1;

public class UpdateDialog {

    /**
     * Public so MainActivity can match the incoming permission result to this download request.
     */
    public static final int RC_PERMISSION_DOWNLOAD = 1;

    private static final int RC_PERMISSION_DELETE = 2;

    private MainActivity activity;
    private TxDialog txDialog;
    private ProgressDialog pBar;
    private int size; // 屏幕的宽度

    private PropertiesUtil prop;

    private String mNewVersion = "1.0.0";
    private AppUpdateResponse update;
    public UpdateDialog(MainActivity activity, AppUpdateResponse update) {

        this.activity = activity;
        this.update = update;
        size = ScreenUtil.getScreenWidth(activity);
        // Replaces the default above. If Constant.versionCode is 12, the name passed to the
        // download becomes "sexCat_12".
        mNewVersion = "sexCat_" + Constant.versionCode;
    }

    public void showDialog() {
        RelativeLayout rl = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
        initView(rl);
    }


    private TextView tip, content;
    private TextView buttonOk;

    private TextView buttonNo;

    private void initView(RelativeLayout rl) {

        // Cancels any earlier prompt so repeated showDialog calls do not stack dialogs.
        if (txDialog != null) {
            txDialog.cancel();
            txDialog = null;
        }

        tip = rl.findViewById(R.id.tip);
        buttonOk = rl.findViewById(R.id.ok);
        content = rl.findViewById(R.id.content);
        buttonNo = rl.findViewById(R.id.cancle);

        tip.setText(update.getTitle());

        content.setText(update.getTip());
        buttonOk.setText("抢先体验");

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress("正在下载", "请稍等");
            }
        });

        // A forced update leaves no decline button, so confirming is the only action offered.
        if (update.isForce()) {
            buttonNo.setVisibility(View.GONE);
        }

        buttonNo.setText("暂不更新");
        buttonNo.setOnClickListener(buttonNoOnclick);

        txDialog = new TxDialog(activity, R.style.DialogStyle);
        // The first size is 92% of the screen width, truncated by the cast: 1080 px gives 993. The
        // second is the full screen width.
        txDialog.setDialogSize((int) (size * 0.92), ScreenUtil.getScreenWidth(activity));
        txDialog.setMyContentView(rl);

        // Only a forced update changes cancelability; otherwise TxDialog keeps its default.
        if (update.isForce()) {
            txDialog.setCancelable(!update.isForce());
        }

        txDialog.show();
    }

    private View.OnClickListener buttonNoOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the field lets a later showDialog or dismiss see that no prompt is open.
            if (txDialog != null) {
                txDialog.cancel();
                txDialog = null;
            }
        }
    };

    private void progress(String title, String msg) {

        // Each confirm tap builds a fresh dialog and overwrites pBar.
        pBar = new ProgressDialog(activity);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setMessage(msg);
        pBar.setTitle(title);
        pBar.setProgress(0);
        pBar.setCancelable(false);
        pBar.setOnKeyListener(onKeyListener);
        pBar.show();

        // The progress subscription is set up before the download starts. Total and progress are
        // both narrowed to int by the casts.
        BGAUpgradeUtil.
                getDownloadProgressEventObservable().
                subscribe(new Action1<BGADownloadProgressEvent>() {
                    @Override
                    public void call(BGADownloadProgressEvent info) {
                        if (pBar != null) {
                            pBar.setMax((int) info.getTotal());
                            pBar.setProgress((int) info.getProgress());
                        }

                    }
                })
        ;

        downloadApkFile();
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Back on key-down still closes the progress even though it is not cancelable.
            // Returning false leaves the event to the dialog's normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                pBar.dismiss();
            }
            return false;
        }
    };

    /**
     * MainActivity hands on the answer to the storage request that downloadApkFile makes: granted,
     * the download starts; refused, the progress dialog closes.
     */
    public void onPermissionResult(boolean granted) {
        if (granted) {
            // Calls downloadApkFile again, which re-checks the permission before downloading.
            downloadApkFile();
        } else if (pBar != null) {
            pBar.dismiss();
        }
    }

    private void downloadApkFile() {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Returning here leaves pBar showing until MainActivity reports the answer through
        // onPermissionResult.
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            EasyPermissions.requestPermissions(activity, "需要授权读写外部存储权限!", RC_PERMISSION_DOWNLOAD, perms);

            return;
        }

        BGAUpgradeUtil
                .downloadApkFile(update.getUrl(), mNewVersion)
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onStart() {
                        Logutil.printD("update:  " + "onStart");
                    }

                    @Override
                    public void onCompleted() {
                        Logutil.printD("update:  " + "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the progress closes on error; the prompt dialog stays open.
                        Logutil.printD("update:  " + "onError:" + e.getMessage());
                        activity.showCustomToast("出现错误 : " + e.getMessage());
                        if (pBar != null) {
                            pBar.dismiss();
                        }

                    }

                    @Override
                    public void onNext(File file) {

                        // A null file is ignored, leaving both dialogs as they were.
                        if (file != null) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                String[] perms = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
                                if (!EasyPermissions.hasPermissions(activity, perms)) {
                                    BGAUpgradeUtil.installApk(file);
                                } else {
                                    BGAUpgradeUtil.installApk(file);
                                }

                            } else {
                                BGAUpgradeUtil.installApk(file);
                            }
                            // After the install is launched, the prompt closes first, then the
                            // progress.
                            dismiss();

                            if (pBar != null) {
                                pBar.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * Same cleanup as the decline button, reused after a successful download.
     */
    private void dismiss() {
        if (txDialog != null) {
            txDialog.cancel();
            txDialog = null;
        }
    }



}
