/*
 * startDownload fetches the APK on a new thread and writes it to a temporary file. When the file
 * is complete it posts install back to the main thread through mainHandler; otherwise it posts a
 * failure toast. Every run uses the same fixed path, so each download replaces the previous APK.
 * Only one download should run at a time, because two would write the same .part file.
 */
package com.selrono.lovet.activity.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK on a background thread into the app's own files, then hands it to the
 * package installer through UpdateFileProvider.
 */
public class UpdateManager {
    /**
     * The authority UpdateFileProvider is declared with in the manifest.
     */
    public static final String AUTHORITY = "com.selrono.lovet.fileprovider";
    /**
     * The folder under the app's external files (or, without external storage, its cache) that
     * the provider's paths must share.
     */
    private static final String APK_DIR = "upgrade_apk";
    /**
     * A fixed name, so each new download replaces the last one instead of adding another file.
     */
    private static final String APK_NAME = "lovet_update.apk";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        // The application context outlives any screen, so neither the worker thread nor the
        // install intent keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    public void startDownload(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalFilesDir returns null when external storage is not available; the
                // app's cache folder is then used instead.
                File dir = context.getExternalFilesDir(APK_DIR);
                if (dir == null) {
                    dir = new File(context.getCacheDir(), APK_DIR);
                }
                final File apk = new File(dir, APK_NAME);
                // Written under another name first, so a broken download is never installed.
                File part = new File(dir, APK_NAME + ".part");
                try {
                    // The directory is created only if it is missing, and a false result from
                    // mkdirs means it could not be made.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("无法创建下载目录");
                    }
                    download(url, part);
                    // Read as (apk exists and cannot be deleted) or (the rename fails). An old APK
                    // is removed first so the rename has a free name, and either failure ends up
                    // in the catch below.
                    if (apk.exists() && !apk.delete() || !part.renameTo(apk)) {
                        throw new IOException("无法保存安装包");
                    }
                    // install starts an activity, so it is posted to the main thread instead of
                    // running on this worker.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure deletes the partial file, whether it came from the folder, HTTP
                    // or the copy, so the next run starts clean.
                    part.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The toast is shown on the main thread, and its message carries the
                            // exception text, for example "HTTP 404" from download.
                            Toast.makeText(context, "下载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, which releases the connection, whether the copy
        // ends normally or throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx status or a missing body throws before the output file is opened, so no
            // empty .part file is created for it.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB blocks until read returns -1 at the end of the body. A dropped
                // connection throws IOException and leaves the .part file for the caller to
                // delete.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }

    private void install(File apk) {
        // The URI comes from the provider registered under AUTHORITY. The file must lie in a path
        // that provider declares, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because the
        // context is the application, not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
