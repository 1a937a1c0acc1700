/*
 * Builds a flat, time-ordered list of one day's attendance punches and location reports, and hands
 * each row to one of three renderers. setRecords passes the AttendanceRecordSet to buildItems.
 * buildItems turns each time section's sign-in and sign-out into a ListItem, adds placeholder
 * records for some absent punches, appends the location reports that matched no punch, and sorts
 * by stamp. Building the list changes the input: matched reports are removed from the set's own
 * list, and punch fields are overwritten. After each rebuild the record renderer gets the new row
 * count and record date, and it alone receives click callbacks.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetro.util.DateTimeUtil;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.attendance.model.AbnormalInfo;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance2.AttendanceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AttendanceListAdapter extends BaseInflaterAdapter {

    /**
     * Rows backing the adapter. setRecords replaces them all; getCount, getItem, getView and
     * findRecordById read them.
     */
    List<ListItem> items = new ArrayList<ListItem>();
    /**
     * Updated only for a non-null set. Passing null empties the rows but still forwards the
     * previous date to the record renderer.
     */
    private long recordDate;
    Context context2 ;
    
    private ShiftTrackAdapter orgRenderer;
    private TrackTimeSectionAdapter headerRenderer;
    private TrackAdapter recordRenderer;

    public AttendanceListAdapter(Context context) {

        this.inflater = obtainInflater(context);
        this.context2 = context;
        this.orgRenderer = new ShiftTrackAdapter(context);
        this.headerRenderer = new TrackTimeSectionAdapter(context);

        // new Handler() binds to the calling thread's Looper, so this constructor has to run on a
        // thread that has one, normally the UI thread.
        recordRenderer = new TrackAdapter(this, context, new Handler());

    }

    public void setRecords(AttendanceRecordSet attendanceRecordSet) {
        if (attendanceRecordSet != null) {
            recordDate = attendanceRecordSet.date;
        }
        // The rows are replaced before getCount is read on the next lines, so the record renderer
        // receives the new size and not the old one.
        items.clear();
        items.addAll(buildItems(attendanceRecordSet));
        recordRenderer.setCount(getCount());
        recordRenderer.setRecordDate(recordDate);
        notifyDataSetChanged();
    }

   
    /**
     * Returns an empty list for a null set. Otherwise each shift's rows are collected in a
     * temporary list and appended, and the whole list is then sorted by stamp.
     */
    private List<ListItem> buildItems(AttendanceRecordSet attendanceRecordSet) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();

        if (attendanceRecordSet != null) {
            // Today and the record date are compared as year/month/day arrays, so the time of day
            // does not affect the check.
            int[] nowInt = DateTimeUtil.toYmdArray(context2, AttendanceUtils.getElapsedMillis(context2));
            int[] startInt = DateTimeUtil.toYmdArray(attendanceRecordSet.date);
            
            // missing punches are only generated for days before today
            boolean isNowDay = false;
            // On the same calendar day the flag is false. On another day it is true only when the
            // record date is earlier than now. Example: yesterday's set gives true, tomorrow's
            // gives false.
            if ((nowInt[0] == startInt[0])&&(nowInt[1] == startInt[1])&&(nowInt[2] == startInt[2])) {
                isNowDay = false;
            }else{
                if (attendanceRecordSet.date < AttendanceUtils.getElapsedMillis(context2)) {
                    isNowDay = true;
                }
            }
            
            
            // Keeps the day-level value so that each new shift starts from it, even after a
            // special shift id cleared the flag for the previous shift.
            boolean isPastDay = isNowDay;
            for (int i = 0; i < attendanceRecordSet.attendance_record.size(); i++) {
                isNowDay = isPastDay;
                ArrayList<ListItem> tempitems = new ArrayList<ListItem>();

                for (int j = 0; j < attendanceRecordSet.attendance_record.get(i).time_section_records.size(); j++) {

                    ShiftEntity shift = attendanceRecordSet.attendance_record.get(i);

                    TimeEntry timeEntry = shift.time_section_records.get(j);
                    
                    
                    // Shift ids "0", "-200" and "-2" clear the flag for this shift only; it is
                    // restored for each following shift.
                    if (shift.shift_id.equals("0")||shift.shift_id.equals("-200")||shift.shift_id.equals("-2")) {//休息日状态特殊处理
                        isNowDay = false;
                    }

                    
                    if (timeEntry.sign_in_info != null) {
                        
                        // A location report whose stamp equals the punch stamp is removed through
                        // the iterator, which avoids a ConcurrentModificationException, and the
                        // punch action becomes 2. Because the report is removed, it is not
                        // appended again as a standalone row below.
                        if (attendanceRecordSet.location_report_list != null&& attendanceRecordSet.location_report_list.size() > 0) {
                            Iterator<LocationReport> itlocation = attendanceRecordSet.location_report_list
                                    .iterator();
                            while (itlocation.hasNext()) {
                                LocationReport locreport = itlocation.next();
                                if (timeEntry.sign_in_info.stamp == locreport.stamp) {
                                    timeEntry.sign_in_info.action = 2;
                                    itlocation.remove();
                                }
                            }
                        }

                        boolean bfrist = false;
                        // For punches whose type contains 7, the stamp is moved to the section's
                        // scheduled start so the row sorts there. The row is dropped entirely when
                        // the section starts at or before the start of the record day.
                        if (TimeFormatter.containsType7(timeEntry.sign_in_info.attendance_type)) {
                            
                            bfrist =  isBeforeStart(attendanceRecordSet, timeEntry);
                            String timestr =TimeFormatter.formatDateWithPattern(attendanceRecordSet.date, 0)+" "+ TimeFormatter.formatDateWithPattern(timeEntry.start_date, 2);
                            timeEntry.sign_in_info.stamp = timeEntry.start_date;
                        }
                        
                        if (bfrist == false) {
                            ListItem recordItem = new ListItem();
                            recordItem.section = timeEntry;
                            recordItem.payload = timeEntry.sign_in_info;
                            tempitems.add(recordItem);
                        }
                    } else {

                        // When there is no sign-in, a placeholder of record type 1 is added only
                        // on past days and only when isOnTime is false.
                        if (isNowDay) {
                            if (!isOnTime(attendanceRecordSet, timeEntry)) {
                                AttendanceRecord notSignedOnSection = createMissingRecord(
                                        attendanceRecordSet.attendance_id,
                                        timeEntry.sign_in_status, shift.shift_id, timeEntry, 1);

                                ListItem recordItem = new ListItem();
                                recordItem.section = timeEntry;
                                recordItem.payload = notSignedOnSection;
                                tempitems.add(recordItem);
                            }
                        }
                    }

                    if (timeEntry.sign_out_info != null) {
                        
                        // Same matching as for sign-in, but a matched report sets the sign-out
                        // action to 3.
                        if (attendanceRecordSet.location_report_list != null&& attendanceRecordSet.location_report_list.size() > 0) {
                            Iterator<LocationReport> itlocation2 = attendanceRecordSet.location_report_list
                                    .iterator();
                            while (itlocation2.hasNext()) {
                                LocationReport locreport2 = itlocation2.next();
                                if (timeEntry.sign_out_info.stamp == locreport2.stamp) {
                                    timeEntry.sign_out_info.action = 3;
                                    itlocation2.remove();
                                }
                            }
                        }

                        boolean bfrist2 = false;
                        if (TimeFormatter.containsType7(timeEntry.sign_out_info.attendance_type)) {
                            
                            bfrist2 =  isBeforeStart(attendanceRecordSet, timeEntry);
                            String timestr2 =TimeFormatter.formatDateWithPattern(attendanceRecordSet.date, 0)+" "+ TimeFormatter.formatDateWithPattern(timeEntry.end_date, 2);
                            // The stamp becomes the scheduled section end, so the placeholder-like
                            // row sorts at the end time.
                            timeEntry.sign_out_info.stamp = timeEntry.end_date;
                        }
                        
                        if (bfrist2 == false) {
                            ListItem recordItem3 = new ListItem();
                            recordItem3.section = timeEntry;
                            recordItem3.payload = timeEntry.sign_out_info;
                            tempitems.add(recordItem3);
                        }
                    } else {
                        // When there is no sign-out, a placeholder of record type 2 is added under
                        // the same day and isOnTime conditions as for sign-in.
                        if (isNowDay) {
                            if (!isOnTime(attendanceRecordSet, timeEntry)) {
                                AttendanceRecord notSignedOffSection = createMissingRecord(
                                        attendanceRecordSet.attendance_id,
                                        timeEntry.sign_out_status, shift.shift_id, timeEntry, 2);

                                ListItem recordItem2 = new ListItem();
                                recordItem2.section = timeEntry;
                                recordItem2.payload = notSignedOffSection;
                                tempitems.add(recordItem2);
                            }
                        }
                    }

                }
                
                if (tempitems.size() > 0) {
                      items.addAll(tempitems);
                }
               

            }

            // now loop through any location data and add it in.
            if(attendanceRecordSet.location_report_list!=null&&attendanceRecordSet.location_report_list.size()>0){
                for (LocationReport report : attendanceRecordSet.location_report_list) {
                    ListItem item2 = new ListItem();
                    item2.payload = report;
                    items.add(item2);
                }

            }
            //最后都不为空 ，进行排序
            if (items.size()>0) {
                // Collections.sort is stable, so rows with equal stamps keep their insertion
                // order: sign-in before sign-out, and punches before standalone reports.
                sortItems(new StampComparator(), items);
            }
            
        }
        return items;
    }

    
    /**
     * Returns true exactly when the section's start_date is at or before the start of the record
     * day, as computed by AttendanceUtils.startOfDay. Example: a section starting at 23:00 the day
     * before the record date gives true.
     */
    private boolean isBeforeStart(AttendanceRecordSet attendanceRecordSet, TimeEntry section){
        boolean bfrist2 = false;
        
        long startd = section.start_date;
        long endd = section.end_date;
        
        long startDay = AttendanceUtils.startOfDay(context2, attendanceRecordSet.date);
        long endDay = AttendanceUtils.endOfDay(context2, attendanceRecordSet.date);
        long now = AttendanceUtils.getElapsedMillis(context2);
        
        long startdayss = AttendanceUtils.startOfDay(context2, section.start_date);
        long enddayss = AttendanceUtils.endOfDay(context2, section.start_date);
        
        long startdaysssends = AttendanceUtils.startOfDay(context2, section.end_date);
        long enddaysssend = AttendanceUtils.endOfDay(context2, section.end_date);

        if (startd<=startDay) {
            bfrist2 = true;
        }
        
        return bfrist2;
        
    }
    
    //是否在上／下班时间内
    private boolean isOnTime(AttendanceRecordSet attendanceRecordSet, TimeEntry section){
        boolean btime = false;
        
        if ((section.start_date <= AttendanceUtils.endOfDay(context2, attendanceRecordSet.date))&&section.end_date >=AttendanceUtils.endOfDay(context2, attendanceRecordSet.date)) {
            
            btime = true;
        }
        
        if (isBeforeStart(attendanceRecordSet, section)) {
            btime = true;
        }
        
        if (AttendanceUtils.getElapsedMillis(context2)>AttendanceUtils.endOfDay(context2, section.end_date)) {//已过当天截止时间
            btime = false;
        }
        return btime;
        
    }
    
    /**
     * Builds a placeholder punch. msgType 2 maps to attendance type 16, 3 to 17, and any other
     * value to 7. The stamp is the section start for recordType 1 and the section end for 2; any
     * other recordType leaves the stamp at its default.
     */
    public AttendanceRecord createMissingRecord(String aRecordID, int msgType, String shift_id, TimeEntry timesection, int recordType) {
        AttendanceRecord missing = new AttendanceRecord();
        missing.Shift_id = shift_id;
        missing.timesection_id = timesection.section_id;
        missing.record_type = recordType;

        int[] partint = new int[1];

        if (msgType == 2) {
            partint[0] = 16;
        } else if (msgType == 3) {
            partint[0] = 17;
        } else {
            partint[0] = 7;
        }

        missing.attendance_type = partint;
        AbnormalInfo abnormalinfo = new AbnormalInfo();
        abnormalinfo.abnormal_type = 0;

        missing.attendance_id = aRecordID;
        // Every placeholder shares RecordID -100, so findRecordById(-100) returns the first one in
        // sorted order.
        missing.RecordID = -100;
        
        if (recordType == 1) {
            missing.stamp = timesection.start_date;
        }else if(recordType == 2){
            missing.stamp = timesection.end_date;
        }
        
        return missing;
    }
    
    /**
     * Linear scan that returns the first AttendanceRecord payload with a matching id, or null if
     * there is none. Location-report rows are skipped.
     */
    public AttendanceRecord findRecordById(int recordID) {
        if (items != null) {
            Iterator<ListItem> i = items.iterator();
            while (i.hasNext()) {
                ListItem item2 = i.next();
                if (item2.payload instanceof AttendanceRecord
                        && ((AttendanceRecord) item2.payload).RecordID  == recordID) {
                    return (AttendanceRecord) item2.payload;
                }
            }
        }
        return null;
    }

    private void sortItems(StampComparator stampComparator,ArrayList<ListItem> items){
        Collections.sort(items, stampComparator);
    }
    /**
     * Orders rows by stamp in ascending order. Payloads that are neither AttendanceRecord nor
     * LocationReport count as stamp 0 and sort first. The arguments must be ListItem, or the cast
     * throws.
     */
    public class StampComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            long o1Stamp = 0;
            long o2Stamp = 0;
            
            ListItem item1 = (ListItem)object1;
            ListItem item2 = (ListItem)object2;

            if (item1.payload instanceof AttendanceRecord) {
                o1Stamp = ((AttendanceRecord) item1.payload).stamp;
            }

            if (item1.payload instanceof LocationReport) {
                o1Stamp = ((LocationReport) item1.payload).stamp;
            }

            if (item2.payload instanceof AttendanceRecord) {
                o2Stamp = ((AttendanceRecord) item2.payload)
                        .stamp;
            }

            if (item2.payload instanceof LocationReport) {
                o2Stamp = ((LocationReport) item2.payload).stamp;
            }

            // Uses explicit comparison because subtracting two long stamps and narrowing the
            // result to int could overflow and flip the order.
            if (o1Stamp > o2Stamp) {
                return 1;
            } else if (o1Stamp < o2Stamp) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    class HeaderItem {
        String title;
    }

    /**
     * Payload is the object shown in the row. Section links punch rows to their TimeEntry and is
     * null for standalone location reports.
     */
    public class ListItem {
        Object payload;
        HeaderItem header;
        long sortKey;
        public TimeEntry section;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position).payload : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or unrecognised payload falls back to type 0, which is the shift renderer.
        Object item = items.get(position).payload;
        if (item != null) {
            if (item instanceof ShiftEntity) {
                return 0;
            } else if (item instanceof HeaderItem) {
                return 1;
            } else if (item instanceof AttendanceRecord || item instanceof LocationReport) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The renderers receive the whole ListItem, not only its payload, together with the
        // previous row (null at position 0), so they can compare a row with the one before it.
        Object o = items.get(position);
        Object previous = null;
        if (position != 0) {
            previous = items.get(position - 1);
        }
        switch (this.getItemViewType(position)) {
            case 0:
                return this.orgRenderer.getView(position, convertView, parent, o, previous);
            case 1:
                return this.headerRenderer.getView(position, convertView, parent, o, previous);
            case 2:
                return this.recordRenderer.getView(position, convertView, parent, o, previous);
        }

        return convertView;
    }

    public static interface ItemCallback {
        public void onItemClick(int _position, Object o, long _itemid, ListItem item);

        public void onItemLongClick(int _position, Object o, long _itemid, ListItem item);
    }

    /**
     * Only record rows can report clicks, because the callback goes to the record renderer alone.
     */
    public void setItemCallback(ItemCallback itemCallback) {
        recordRenderer.setItemCallback(itemCallback);

    }

   
}
