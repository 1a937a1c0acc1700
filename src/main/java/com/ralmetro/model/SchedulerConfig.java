package com.ralmetro.model;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Groups a scheduled executor with its pool size, group name and key.
 */
public class SchedulerConfig {

    public ScheduledExecutorService executor;

    public int poolSize;

    public String groupName;

    public String key;
}
