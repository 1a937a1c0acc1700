package com.talrabex.model;

import java.util.List;

/**
 * Records sent in one request: their topic, their ids, the JSON body and the records themselves (put back when the
 * request fails).
 */
public class StatBatch {
    public String topic;
    public int[] ids;
    public String body;
    public List<StatRecord> records;
}
