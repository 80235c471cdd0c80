// Stand-in for danikula's AndroidVideoCache com.danikula.videocache.HttpProxyCacheServer (not
// served by any registry). Instead of a local proxy it caches whole files: getProxyUrl answers a
// local copy in the cache directory once one is complete, else the url itself, and fills the cache
// in the background (one thread), keeping the directory within the maximum size by dropping the
// least recently used files.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpProxyCacheServer {
    private static final String TEMP_POSTFIX = ".download";
    private static final int MAX_EXTENSION_LENGTH = 4;

    private final File cacheRoot;
    private final long maxCacheSize;
    private final Set<String> inProgress = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "video-cache");
            thread.setDaemon(true);
            return thread;
        }
    });

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    /**
     * Unlike AndroidVideoCache's server, which also offers isCached, shutdown and cache listener
     * registration, this stub has only getProxyUrl, so a caller can learn whether a file is cached
     * only by whether the answer is a file uri.
     */
    public String getProxyUrl(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        File cached = new File(cacheRoot, fileName(url));
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            startCaching(url, cached);
        }
        return url;
    }

    private void startCaching(final String url, final File target) {
        if (!inProgress.add(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, target);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    inProgress.remove(url);
                }
            }
        });
    }

    private void download(String url, File target) throws IOException {
        if (target.isFile()) {
            return;
        }
        if (!cacheRoot.isDirectory() && !cacheRoot.mkdirs()) {
            throw new IOException("Can't create cache directory " + cacheRoot);
        }
        File temp = new File(cacheRoot, target.getName() + TEMP_POSTFIX);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        InputStream in = null;
        OutputStream out = null;
        long written = 0;
        boolean complete = false;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Response " + code + " for " + url);
            }
            long length = connection.getContentLength();
            if (length > maxCacheSize) {
                return;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                written += read;
                if (written > maxCacheSize) {
                    return;
                }
                out.write(buffer, 0, read);
            }
            out.flush();
            complete = length < 0 || written == length;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            connection.disconnect();
            if (!complete) {
                temp.delete();
            }
        }
        synchronized (this) {
            trimTo(maxCacheSize - written, temp);
            if (!temp.renameTo(target)) {
                temp.delete();
                throw new IOException("Can't rename " + temp + " to " + target);
            }
            target.setLastModified(System.currentTimeMillis());
        }
    }

    private void trimTo(long limit, File keep) {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            if (isTrimmable(file, keep)) {
                total += file.length();
            }
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = a.lastModified() - b.lastModified();
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        for (File file : files) {
            if (total <= limit) {
                break;
            }
            if (!isTrimmable(file, keep)) {
                continue;
            }
            long size = file.length();
            if (file.delete()) {
                total -= size;
            }
        }
    }

    /** A finished cache file other than keep. */
    private static boolean isTrimmable(File file, File keep) {
        return file.isFile() && !file.equals(keep) && !file.getName().endsWith(TEMP_POSTFIX);
    }

    private static String fileName(String url) {
        String path = Uri.parse(url).getPath();
        String extension = "";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            int slash = path.lastIndexOf('/');
            if (dot > slash && dot != -1 && path.length() - dot - 1 <= MAX_EXTENSION_LENGTH) {
                extension = path.substring(dot);
            }
        }
        return md5(url) + extension;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The library's Builder can also set a limit on the number of cached files and a file name
     * generator; this Builder takes only the directory and the total size, and always names files
     * by the MD5 of the url plus a short extension.
     */
    public static final class Builder {
        private static final long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;

        private File cacheRoot;
        private long maxCacheSize = DEFAULT_MAX_SIZE;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("Max size must be positive number!");
            }
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
