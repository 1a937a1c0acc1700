/*
 * Configuration fetched through FetchConfig: identity, name, description, device type and nested
 * auto-locate settings.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class ConfigEntity
{
    public String id;
    
    public String name;
    
    public String description;
    
    public int device_type;
    
    public AutoLocateEntity auto_locate;
}
