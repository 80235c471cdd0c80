// Stand-in for bga-update's cn.bingoogolapple.update.BGAUpgradeUtil (not served by any registry):
// downloads an APK (on the io thread, delivered on the main thread) into the app's files as
// "<version>.apk" while publishing progress events, and hands a file to the package installer.
// The real library brings its own FileProvider; this one uses a FileProvider the app declares.
package cn.bingoogolapple.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.selrono.base.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class BGAUpgradeUtil {
    private static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    private static final String APK_DIR = "upgrade_apk";

    private static final Subject<BGADownloadProgressEvent, BGADownloadProgressEvent> progressBus =
            PublishSubject.<BGADownloadProgressEvent>create().toSerialized();

    public static Observable<BGADownloadProgressEvent> getDownloadProgressEventObservable() {
        // Only the latest progress matters when the main thread falls behind.
        return progressBus.onBackpressureLatest().observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<File> downloadApkFile(final String url, final String version) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return download(url, version);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void installApk(File apkFile) {
        Context context = appContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = fileProviderAuthority(context);
            if (authority != null) {
                uri = FileProvider.getUriForFile(context, authority, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, MIME_TYPE_APK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Context appContext() {
        BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            throw new IllegalStateException("The application has not been created");
        }
        return application;
    }

    private static String fileProviderAuthority(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return null;
            }
            for (ProviderInfo provider : info.providers) {
                try {
                    Class<?> cls = Class.forName(provider.name);
                    if (FileProvider.class.isAssignableFrom(cls)) {
                        return provider.authority.split(";")[0];
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static File download(String url, String version) throws IOException {
        Context context = appContext();
        File dir = context.getExternalFilesDir(APK_DIR);
        if (dir == null) {
            dir = new File(context.getCacheDir(), APK_DIR);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建下载目录");
        }
        File apk = new File(dir, version + ".apk");
        File part = new File(dir, version + ".apk.part");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        InputStream in = null;
        OutputStream out = null;
        boolean complete = false;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败，HTTP " + code);
            }
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long progress = 0;
            long lastPublished = -1;
            int read;
            // At most one event per percent (per 64 KB when the size is unknown).
            long step = total > 0 ? Math.max(total / 100, 1) : 64 * 1024;
            progressBus.onNext(new BGADownloadProgressEvent(total, 0));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress += read;
                if (progress - lastPublished >= step) {
                    lastPublished = progress;
                    progressBus.onNext(new BGADownloadProgressEvent(total, progress));
                }
            }
            out.flush();
            if (total > 0 && progress != total) {
                throw new IOException("下载不完整");
            }
            if (lastPublished != progress) {
                progressBus.onNext(new BGADownloadProgressEvent(total > 0 ? total : progress, progress));
            }
            complete = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            connection.disconnect();
            if (!complete) {
                part.delete();
            }
        }
        if (apk.exists() && !apk.delete() || !part.renameTo(apk)) {
            part.delete();
            throw new IOException("无法保存安装包");
        }
        return apk;
    }
}
