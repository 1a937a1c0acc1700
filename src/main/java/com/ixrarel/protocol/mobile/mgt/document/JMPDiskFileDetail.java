/*
 * Carries the same fields as JMPDiskFileInfo plus a remark, a list of JMPDiskFolderInfo paths and
 * a list of JMPDiskRecordInfo records; every field starts null or zero.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPDiskFileDetail {
	public String id;
	public String type;
	public String name;
	public int version;
	public JMPDiskUser create_user;
	public long create_time;
	public long update_time;
	public long space;
	public String remark;
	public ArrayList<JMPDiskFolderInfo> paths;
	/**
	 * Like paths, this list starts null rather than empty, so readers must check it first.
	 */
	public ArrayList<JMPDiskRecordInfo> records;
	public JMPDiskFileDetail() {
		this.id = null;
		this.type = null;
		this.name = null;
		this.version = 0;
		this.create_user = null;
		this.create_time = 0;
		this.update_time = 0;
		this.space = 0;
		this.remark = null;
		this.paths = null;
		this.records = null;
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
