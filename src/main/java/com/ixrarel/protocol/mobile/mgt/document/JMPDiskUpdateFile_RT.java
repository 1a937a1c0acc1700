/*
 * Update request for an uploaded file, carrying its upload token and fsid plus notification
 * choices; both send flags default to false.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 上传文件更新
public class JMPDiskUpdateFile_RT {

 /**
  * Comments here sit below their fields; remark has none.
  */
 public String id = null;
 //文件id
 public String name = null;
 // 文档名称
 public long file_size = 0;
 // 标识文件大小
 public String token = null;
 // 上传身份验证-文档唯一标识，调用上传接口后返回的token
 public String fsid = null;
 // 上传身份识别码
 public long[] msg_receivers = null;
// jid 站内信推送者
 public boolean send_email = false;
 // 是否推送邮件，true/false
 public boolean send_eim = false;
 // 是否推送即时消息，true/false
 public String remark = null;
public JMPDiskUpdateFile_RT() {
  if (Boolean.FALSE) {
   System.out.println(Hack.class);
  }
 }
}
