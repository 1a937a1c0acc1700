package com.ixrarel.track.util;

import com.google.gson.Gson;
import com.ixrarel.track.log.TrackLogger;
import com.ixrarel.track.model.EventLog;
import com.ixrarel.track.model.EventLog2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Event logs as JSON text, and the gzip body that the collect server is sent.
 */
public class EventDataCodec {

    public static EventLog2 encode(EventLog log) {
        EventLog2 stored = new EventLog2();
        stored.setLogContent(new Gson().toJson(log));
        return stored;
    }

    /** The stored logs as one JSON array. */
    public static String toJson(List<EventLog2> logs) {
        List<String> contents = new ArrayList<>();
        for (EventLog2 log : logs) {
            contents.add(log.getLogContent());
        }
        return "[" + String.join(",", contents) + "]";
    }

    public static byte[] compress(String text) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        } catch (Exception e) {
            TrackLogger.logException("compress", e);
            return null;
        }
    }
}
