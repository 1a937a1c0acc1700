/*
 * Reply to folder creation that names the new folder and gives an id with its id_type; all fields
 * start null.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskNewFolder {
	
	//文件夹或者网盘id 可为任意id，不一定为父文件夹id。但新建文件夹只能在id所属网盘下的父文件夹中添加，不能在网盘外或网盘下文件柜目录中添加
	public String id = null;
	public String id_type = null;
	//新建的文件夹名称
	public String name = null;
	
	public JMPDiskNewFolder(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
