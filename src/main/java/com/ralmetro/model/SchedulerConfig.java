package com.ralmetro.model;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Groups a scheduled executor with the countdown it ticks and the shift and time section it counts for.
 */
public class SchedulerConfig {

    public ScheduledExecutorService executor;

    public int countdown;

    public String shiftId;

    public String sectionId;
}
