/*
 * Task lifecycle states, each carrying a fixed int code from 0 to 4.
 */
package com.ixrarel.filetrans;

public enum TaskStatus{ 
	waiting(0), starting(1), stoped(2), complete(3), error(4);
	int code;
	private TaskStatus(int code) {
		this.code = code;
	}
	public int getCode(){
		return code;
	}
}
