/*
 * The enterprise edition: edition number 2, with start and end dates that are both -1 until set.
 */
package com.ixrarel.mobile.android.model;

public class SoftwareEnterpriseEditionInfo extends SoftwareEditionInfo {
    public SoftwareEnterpriseEditionInfo() {
        super();
        this.setSoftwareEdition(2);
    }

    private long startDate = -1;

    public SoftwareEnterpriseEditionInfo(boolean activated, long startDate, long endDate) {
        // this() sets edition 2 and runs the date field initializers before the dates below
        // replace them. With activated true, resolveEdition then gives 3, while getType still
        // gives 2.
        this();
        setActivated(activated);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    private long endDate = -1;

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        return "CEIMSoftwareEnterpriseEditionInfo{" +
                super.toString() +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }
}
