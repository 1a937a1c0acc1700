/*
 * Reply after a disk is created; it mirrors JMPDiskGetInfo but has no size fields and no extra
 * per-action user lists.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

//返回结果
public class JMPDiskNew {
	   public String  id = null ;
	   //id的类型
	   public String  id_type = null;
	   //创建网盘人
	   public JMPDiskUser create_user = null;
	   //创建网盘名称
	   public String name  = null ;
	   //创建网盘描述
	   public String desc  = null ;
	   //样式
	   public int sort = 0 ;
	   //创建时间
	   public long create_time = 0 ;
	   //最后一次的修改时间
	   public long update_time = 0 ;
	   //只读权限
	   public  ArrayList <JMPDiskUser> read_users = null;
	   //只写权限
	   public  ArrayList <JMPDiskUser> write_users = null;
	   //主权人权限
	   public  ArrayList <JMPDiskUser> principal_users = null;
	   public JMPDiskNew() {
	        // Boolean.FALSE unboxes to false, so the print never runs; the branch's only effect is
	        // that this constructor refers to Hack.
	        if (Boolean.FALSE) {
	            System.out.println(Hack.class);
	        }
	    }
}
