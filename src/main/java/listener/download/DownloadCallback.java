package listener.download;

/**
 * Told by a download task (the work log's background image, DownloadTask) how it goes: a status (1 finished) and
 * what it has for that status.
 */
public interface DownloadCallback {
    void onStatusChanged(byte status, Object resultObject);
}
