// Stand-in for bga-update's cn.bingoogolapple.update.BGADownloadProgressEvent (not served by any
// registry): the progress of an APK download, in bytes.
package cn.bingoogolapple.update;

public class BGADownloadProgressEvent {
    private final long total;
    private final long progress;

    public BGADownloadProgressEvent(long total, long progress) {
        this.total = total;
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public long getProgress() {
        return progress;
    }
}
