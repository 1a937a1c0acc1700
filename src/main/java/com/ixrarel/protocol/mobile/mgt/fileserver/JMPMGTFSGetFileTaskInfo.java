/*
 * Holds transfer-task state for the file server: a task id, the transferred offset as a long, and
 * a temporary upload id.
 */
package com.ixrarel.protocol.mobile.mgt.fileserver;

public class JMPMGTFSGetFileTaskInfo extends JMPMGTFileServerBase {
	/**
	 * 任务ID，新建任务，TaskID为-1
	 */
	public String task_id = null;

	/**
	 * 已经传输的文件偏移量
	 */
	public long offset = 0;

	/**
	 * 临时上传文件id, 非-1才有意义
	 */
	public String temp_file_id = null;

	public JMPMGTFSGetFileTaskInfo() {

	}
}
