package com.ixrarel.download.task;

import com.ixrarel.mobile.android.management.model.ComplexMessage;

import java.util.concurrent.Callable;

/**
 * 传输任务的基类
 */
public abstract class DownloadTask implements Callable<ComplexMessage> {

}
