/*
 * Counts connect and login errors for a connection. reset() sets both counters and connectAttempts
 * back to zero and errorType to UNDIFINE, and the constructor calls it so each new instance starts
 * from that state.
 */
package com.ixrarel.mobile.android.xmpp;

/** 链接服务器监听器状态 */
public class ConnectionStats {

	private int connectAttempts = 0;
	private int connectErrors = 0;
	private int loginErrors = 0;
	private ErrorType errorType = ErrorType.UNDIFINE;
	
	public ConnectionStats(){
		reset();
	}
	
	public void incrementConnectErrors() {
		connectErrors = connectErrors + 1;
	}
	
	public void incrementLoginErrors() {
		loginErrors = loginErrors + 1;
	}
	
	public void reset() {
		connectAttempts = 0;
		connectErrors = 0;
		loginErrors = 0;
		errorType = ErrorType.UNDIFINE;
	}
	
	
	public int getConnectErrors() {
		return connectErrors;
	}

	public int getLoginErrors() {
		return loginErrors;
	}
	
	public enum ErrorType{
		UNDIFINE,ERROR_CONNECT,ERROR_LOGIN
	}
}
