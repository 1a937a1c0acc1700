/*
 * A paged result that carries an error message along with code, error code, result code, state,
 * task and file ids, limit and offset.
 */
package com.ixrarel.mobile.android.model2;

public class ErrorInfo extends Paging {

	public ErrorInfo() {
	}

	public String errorMessage;

    public int code;
    public String errorCode;
    public String fileId;
    public int limit;
    public int offset;
    public int resultCode;
    public int state;
    public String taskId;
}
