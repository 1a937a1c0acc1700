/*
 * Adds no fields; it exposes only the inherited status, error code and input parameter.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class GetAtteNofityEntity extends StatusBean
{
    
}
