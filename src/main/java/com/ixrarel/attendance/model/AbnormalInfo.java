/*
 * Serializable holder for a record's abnormal type, appeal text and processing result.
 */
package com.ixrarel.attendance.model;

import java.io.Serializable;

public class AbnormalInfo implements Serializable{

	public int abnormal_type;
	public String abnormal_appeal;
	public String abnormal_process_result;

}
