/*
 * Callback that reports progress as a current size measured against a total size.
 */
package com.teldalin.campo.view.handler;

public interface ProgressListener {
	void onProgressChanged(int totalSize, int currentSize);
}
