/*
 * Plain triple of resource id, resource type id and value string.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class GetResourceVersionEntity
{
    public String res_id;
    
    public String res_type_id;
    
    public String res_value;
    
}
