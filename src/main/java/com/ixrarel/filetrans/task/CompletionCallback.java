package com.ixrarel.filetrans.task;

/**
 * Called once a download's final chunk is written.
 */
public interface CompletionCallback {
	void onComplete();
}
