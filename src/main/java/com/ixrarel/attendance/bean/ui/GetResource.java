/*
 * Status-bearing resource result; res_list nests maps from string keys to lists of string lists,
 * alongside locale, version and res_array strings.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.List;
import java.util.Map;

/**
 * GetResource 返回的实体类
 */
@SuppressWarnings("all")
public class GetResource extends StatusBean
{
    
    public String res_id;
    
    public List<Map<String, List<List<String>>>> res_list;
    
    public String locale;
    
    public String version;
    
    public String res_array;
}
