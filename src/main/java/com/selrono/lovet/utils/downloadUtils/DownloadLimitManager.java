/*
 * Downloads album files one at a time into a per-user folder under Constant.FILE_PATH, resuming
 * partial files and queueing further requests. download builds an Rx chain that runs on the io
 * thread. A filter admits or queues the item, createDownInfo asks the server for the size, and
 * getRealFileName picks the target file and resume offset. DownloadSubscribe then streams the
 * bytes in append mode. Progress and status changes go out as DownloadInfo or MessageWrap events
 * on EventBus. Each finished, failed or paused transfer calls downNext, which frees the slot and
 * starts the oldest waiting item.
 */
package com.selrono.lovet.utils.downloadUtils;

import android.text.TextUtils;

import com.selrono.base.constant.Constant;
import com.selrono.base.utils.MessageWrap;
import com.selrono.lovet.model.vo.ColumnAlbumVo;
import com.selrono.lovet.utils.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide download queue. At most maxCount (1) requests run at once, tracked in downCalls.
 * The rest wait in downWait in arrival order. downCalls matches by ColumnAlbumVo equality,
 * downWait by id. Both are changed on the io thread and read on the main thread, so they are
 * concurrent collections.
 */
public class DownloadLimitManager {
    /**
     * Holds the lazily created singleton.
     */
    private static final AtomicReference<DownloadLimitManager> INSTANCE = new AtomicReference<>();
    public Map<ColumnAlbumVo, Call> downCalls;//用来存放各个下载的请求
    public List<ColumnAlbumVo> downWait;
    private int maxCount = 1;

    private DownloadLimitManager() {
        downCalls = new ConcurrentHashMap<>();//创建集合
        downWait = new CopyOnWriteArrayList<>();
    }

    public static DownloadLimitManager getInstance() {
        // Compare-and-set loop: if two threads both construct an instance, only the first CAS
        // stores it. The loser's object is dropped and the next pass returns the stored one.
        for (; ; ) {
            DownloadLimitManager instance = INSTANCE.get();
            if (instance != null) return instance;
            instance = new DownloadLimitManager();
            if (INSTANCE.compareAndSet(null, instance)) return instance;
        }
    }

    /**
     * Uses map key lookup, so it is true only for an item whose request is registered and running.
     */
    public boolean getDownloadUrl(ColumnAlbumVo key) {
        return downCalls.containsKey(key);
    }

    /**
     * Linear scan matching by id, so ids of queued items must be non-null.
     */
    public boolean getWaitUrl(ColumnAlbumVo key) {
        for (ColumnAlbumVo vo : downWait) {
            if (vo.getId().equals(key.getId())) {
                return true;
            }
        }

        return false;
    }

    public void download(final ColumnAlbumVo vo) {
        Observable.just(vo).filter(new Predicate<ColumnAlbumVo>() {
            @Override
            public boolean test(ColumnAlbumVo vo) throws Exception {
                // An item that is already running is dropped here, and downNext is called to fill
                // any free slot.
                if (downCalls.containsKey(vo)) {
                    downNext();
                    return false;
                }
                // With maxCount 1, any running download sends this item to the wait list. An id
                // already waiting is not added again, and its "wait" event is posted only once.
                if (downCalls.size() >= maxCount) {
                    if (!getWaitUrl(vo)) {
                        downWait.add(vo);

                        DownloadInfo downloadInfo = new DownloadInfo(vo, "wait");
                        EventBus.getDefault().post(downloadInfo);
                    }
                    return false;
                }
                return true;
            }
        }).flatMap(new Function<ColumnAlbumVo, ObservableSource<DownloadInfo>>() {
            @Override
            public ObservableSource<DownloadInfo> apply(ColumnAlbumVo vo) throws Exception {
                // createDownInfo makes a blocking size request; this runs on the io thread.
                return Observable.just(createDownInfo(vo));
            }
        }).map(new Function<DownloadInfo, DownloadInfo>() {
            @Override
            public DownloadInfo apply(DownloadInfo downloadInfo) throws Exception {
                return getRealFileName(downloadInfo);
            }
        }).flatMap(new Function<DownloadInfo, ObservableSource<DownloadInfo>>() {
            @Override
            public ObservableSource<DownloadInfo> apply(DownloadInfo downloadInfo) throws Exception {
                // DownloadSubscribe.subscribe runs synchronously on the same io thread and emits
                // the same DownloadInfo many times.
                return Observable.create(new DownloadSubscribe(downloadInfo));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadLimitObserver());
    }

    /**
     * Called after a download finishes, fails, is paused, or is found already running.
     */
    public void downNext() {
        // "RefreshWait" tells listeners to redraw the waiting list when nothing is running.
        if (downCalls.size() <= 0) {// 如果为空，刷新等待队列
            EventBus.getDefault().post(MessageWrap.getInstance("RefreshWait"));
        }

        // Takes the head of the list, the oldest queued item, and removes it once it is handed to
        // download.
        if (downCalls.size() < maxCount && downWait.size() > 0) {// 有空闲名额则开始下一个等待任务
            download(downWait.get(0));
            downWait.remove(0);
        }
    }

    /**
     * 暂停下载
     */
    public void pauseDownload(ColumnAlbumVo key) {
        //这个下载任务也有可能是在等待中
        Call call = downCalls.get(key);
        // Cancelling makes the blocking execute or read in DownloadSubscribe throw. Its catch sees
        // isCanceled and skips the error handling.
        if (call != null) call.cancel();//取消这个任务的请求

        downCalls.remove(key);//集合中也移除

        // Only when the map is still full after the removal, meaning the key was not the running
        // item, are the waiting entries with its id taken out.
        if (downCalls.size() == maxCount && getWaitUrl(key)) {
            for (int i = 0; i < downWait.size(); i++) {
                if (key.getId().equals(downWait.get(i).getId())) {
                    downWait.remove(i);
                    EventBus.getDefault().post(MessageWrap.getInstance("RefreshWait"));
                }
            }
        }

        downNext();//开始下一个下载任务
    }

    public void cancelDownload(DownloadInfo downloadInfo) {
        // Pausing frees the slot and may start the next item before the cancel event and file
        // deletion below.
        pauseDownload(downloadInfo.getColumnAlbumVo());
        downloadInfo.setProgress(0);
        downloadInfo.setDownloadStatus("cancel");
        EventBus.getDefault().post(downloadInfo);

        // The name keeps its leading "/". The partial file still has the name it is written under;
        // the "hd_v" name belongs to a finished download.
        String fileName = downloadInfo.getColumnAlbumVo().getHdUrl().substring(downloadInfo.getColumnAlbumVo().getHdUrl().lastIndexOf("/"));
        // Same per-user folder that DownloadSubscribe and getRealFileName write to.
        String path = Constant.FILE_PATH + UserUtil.user().getUserId() + File.separator;
        String oldPath = new File(path, fileName).getAbsolutePath();
        Constant.deleteFile(oldPath);
    }

    /**
     * 进行网络下载
     */
    class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {

        /**
         * Shared instance whose progress and status fields are mutated while it is emitted.
         */
        private DownloadInfo downloadInfo;

        public DownloadSubscribe(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> emitter) throws Exception {
            InputStream is = null;
            FileOutputStream fos = null;
            Call call = null;
            try {
                String downloadUrl = downloadInfo.getColumnAlbumVo().getHdUrl();
                long downloadLength = downloadInfo.getProgress();//已经下载好的长度
                long contentLength = downloadInfo.getTotal();//文件的总长度
                if (contentLength <= 0) {// -1: the size request failed or the file is empty
                    throw new IOException("no size for " + downloadUrl);
                }
                String path = Constant.FILE_PATH + UserUtil.user().getUserId() + File.separator;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                file = new File(path, downloadInfo.getFileName());
                //初始进度信息
                downloadInfo.setProgress(downloadLength * 100 / contentLength);
                emitter.onNext(downloadInfo);
                Request request = new Request.Builder()
                        //确定下载的范围,添加此头,则服务器就可以跳过已经下载好的部分
                        .addHeader("RANGE", "bytes=" + downloadLength + "-" + contentLength)
                        .url(downloadUrl)
                        .build();

                call = new OkHttpClient().newCall(request);
                // Registering the call before execute lets pauseDownload cancel it mid-transfer.
                // From here the item also counts against maxCount.
                downCalls.put(downloadInfo.getColumnAlbumVo(), call);//把这个添加到call里,方便取消
                EventBus.getDefault().post(MessageWrap.getInstance("RefreshWait"));

                Response response = call.execute();
                if (!response.isSuccessful()) {// an error status has no part of the file in its body
                    response.close();
                    throw new IOException("HTTP " + response.code() + " for " + downloadUrl);
                }
                if (response != null) {
                    is = response.body().byteStream();
                    //使用带进度的方式写文件
                    fos = new FileOutputStream(file, true);//设置true,使用追加模式
                    byte[] buffer = new byte[2048];
                    int len;
                    long currentLength = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        currentLength += len;
                        // Percent of the whole file. With 500 bytes resumed, a total of 2000 and
                        // 300 new bytes, it is (300 + 500) * 100 / 2000 = 40. The long arithmetic
                        // keeps large files from overflowing.
                        long progress = (currentLength + downloadLength) * 100 / contentLength;
                        downloadInfo.setProgress(progress);
                        emitter.onNext(downloadInfo);
                    }
                    fos.flush();

                    response.body().close();
                    //意味着这个下载任务已经完成了.那就移除了吧
                    downCalls.remove(downloadInfo.getColumnAlbumVo());//这个队列移除了表示下载完成了
                    String oldPath = file.getAbsolutePath();
                    // String.replace changes every "hd" in the full path. For example, a file
                    // ".../hd1.mp4" becomes ".../hd_v1.mp4".
                    String newPath = oldPath.replace("hd", "hd_v");
                    // Arguments are target first, then source.
                    renameFile(newPath, oldPath);

                    //下载完成
                    downloadInfo.setDownloadStatus("success");
                    EventBus.getDefault().post(downloadInfo);

                    List<DownloadInfo> downloadList = UserUtil.getDownloadData();
                    // Newest download goes first in the saved list.
                    downloadList.add(0, downloadInfo);
                    UserUtil.saveDownloadData(downloadList);

                    EventBus.getDefault().post(MessageWrap.getInstance("showRedPoint"));

                    downNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A paused or cancelled call has been dealt with by pauseDownload; any other
                // failure frees the slot, is reported and lets the next waiting item start.
                if (call == null || !call.isCanceled()) {
                    downCalls.remove(downloadInfo.getColumnAlbumVo());
                    downloadInfo.setDownloadStatus("error");
                    EventBus.getDefault().post(downloadInfo);
                    downNext();
                }
            } finally {
                // Streams are closed whether the transfer succeeded, failed or was cancelled.
                DownloadIO.closeAll(is, fos);
            }
            // Every exception in the method body is caught, so this stream completes rather than
            // errors.
            emitter.onComplete();
        }
    }


    /**
     * 下载进度回调（主线程），把下载中的进度发给界面
     */
    class DownloadLimitObserver implements Observer<DownloadInfo> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(DownloadInfo downloadInfo) {
            // Only "download" status is forwarded from here; "wait", "success", "error" and
            // "cancel" are posted directly elsewhere.
            if ("download".equals(downloadInfo.getDownloadStatus())) {
                EventBus.getDefault().post(downloadInfo);
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
        }
    }

    private DownloadInfo createDownInfo(ColumnAlbumVo vo) {
        DownloadInfo downloadInfo = new DownloadInfo(vo);
        // A size of -1 is kept as is; DownloadSubscribe then fails the item.
        long contentLength = getContentLength(vo.getHdUrl()); //得到下载内容的大小
        downloadInfo.setTotal(contentLength);
        // The name keeps the leading "/", so the URL must contain one. For example,
        // ".../a/hd1.mp4" gives "/hd1.mp4".
        String fileName = vo.getHdUrl().substring(vo.getHdUrl().lastIndexOf("/"));
        downloadInfo.setFileName(fileName);
        return downloadInfo;
    }

    /**
     * Sets progress to the bytes already on disk. If that file is complete (length >= total), it
     * tries name(1), name(2) and so on until it finds a shorter or absent file, where absent means
     * length 0. For example, with a total of 100, a complete "/v.mp4" and a 40-byte "v(1).mp4", it
     * resumes "v(1).mp4" at 40. With a total <= 0 the loop is skipped.
     */
    private DownloadInfo getRealFileName(DownloadInfo downloadInfo) {
        long downloadLength = 0;//已经下载好的长度
        String fileName = downloadInfo.getFileName();//文件名
        long contentLength = downloadInfo.getTotal();//根据响应头获取到文件大小

        String path = Constant.FILE_PATH + UserUtil.user().getUserId() + File.separator;//文件保存路径
        File file = new File(path);
        if (!file.exists()) {//创建文件路径
            // mkdir creates only the last folder level, unlike the mkdirs in DownloadSubscribe.
            file.mkdir();
        }
        //获取文件名，创建下载文件
        int i = 1;
        File file1 = new File(path, fileName);
        if (file1.exists()) {
            //找到了文件,代表已经下载过,则获取其长度
            downloadLength = file1.length();
        }
        //之前下载过,需要重新来一个文件

        while (contentLength > 0 && downloadLength >= contentLength) {
            int dotIndex = fileName.lastIndexOf(".");
            String fileNameOther;
            if (dotIndex == -1) {
                fileNameOther = fileName + "(" + i + ")";
            } else {
                fileNameOther = fileName.substring(0, dotIndex)
                        + "(" + i + ")" + fileName.substring(dotIndex);
            }

            file1 = new File(path, fileNameOther);
            //文件不存在时长度为0
            downloadLength = file1.length();

            i++;
        }
        //设置改变过的文件名/大小
        downloadInfo.setProgress(downloadLength);
        // getName drops the leading "/", so the stored name is bare from here on.
        downloadInfo.setFileName(file1.getName());
        return downloadInfo;
    }


    /**
     * 获取下载内容的长度
     */
    private long getContentLength(String downloadUrl) {

        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        Response response = null;
        try {
            // Plain GET whose body is not read. Closing the response releases it.
            response = new OkHttpClient().newCall(request).execute();

            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // OkHttp reports an unknown length as -1, and 0 is mapped to -1 too, so
                // DownloadSubscribe rejects both.
                return contentLength == 0 ? -1 : contentLength;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;

    }


    /*
     * 重命名文件
     * */
    private void renameFile(String newName, String oldName) {
        // An empty name on either side makes this a no-op.
        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(oldName)) {
            return;
        }
        File file = new File(newName);
        if (!file.exists()) {
            try {
                // The empty target file is created first, then the source is renamed onto it.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        new File(oldName).renameTo(new File(newName));
    }
}
