package app.download;

/**
 * 下载状态回调
 */
public interface DownloadCallback {
	/**
	 * 下载状态改变回调
	 * @param status 下载的状态
	 * @param owner 下载对象
	 */
	public void onStatusChanged(byte status,Object owner);
}
