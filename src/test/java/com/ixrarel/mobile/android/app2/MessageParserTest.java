package com.ixrarel.mobile.android.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrarel.mobile.android.model.ItemExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The chat text parser: emotions (/:id/) and labels found in a message's text, and its segments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageParserTest {

    @Test
    public void aSlashRunAfterAnEmotionIsNoLabel() {
        ArrayList<Object> segments = new ArrayList<>();
        Map<Integer, String> markUps = new HashMap<>();
        Map<Integer, String> labels = new HashMap<>();
        String text = MessageParser.parseMessageText("/:12/ a/b/", segments, markUps, labels, 1000, false);

        assertEquals("/:12/ a/b/", text);
        assertEquals(1, markUps.size());
        assertTrue(labels.toString(), labels.isEmpty());
        // the segment still holds an emotion, so its faces are drawn
        assertTrue(((ItemExtra) segments.get(0)).pinned);
    }
}
