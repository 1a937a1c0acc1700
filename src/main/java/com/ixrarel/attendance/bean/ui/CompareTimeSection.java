/*
 * Pairs a shift index and a section index with a time difference.
 */
package com.ixrarel.attendance.bean.ui;

/**
 * 最大和最小时间段记录类
 */
@SuppressWarnings("all")
public class CompareTimeSection
{
    public int shift_index;
    
    public int section_index;
    
    public long timeDiff;
    
    /**
     * Both indexes are set to 0 here, and timeDiff keeps Java's default of 0 as well.
     */
    public CompareTimeSection()
    {
        shift_index = 0;
        section_index = 0;
        
    }
}
