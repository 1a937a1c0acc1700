/*
 * Status-bearing config fetch result with rule version, config entity, request identity and
 * request and server timestamps.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class FetchConfig extends StatusBean
{
    public String rule_version;
    
    public ConfigEntity config;
    
    public String requestID;
    
    public long requestStamp;
    
    // 返回nDate午夜配置成功后，告知服务是否要停止
    public boolean isYesDayConfig;
    
    public long server_timestamp;
}
