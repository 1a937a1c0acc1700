package com.ixrarel.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrarel.track.core.Tracker;
import com.ixrarel.track.dao.EventLogDao;
import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.model.EventLog2;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tracked event, as the web container's EmbedPoint plug-in sends it, is stored for the batch upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackedEventTest {

    @Test
    public void sentEventIsStoredWithItsTags() {
        Application app = RuntimeEnvironment.getApplication();
        Tracker.getInstance().init(new AppContextProvider(app, "test"));

        Tracker.builder().productTag("campo").actionTag("openForm").currPage("form/edit").send();

        List<EventLog2> stored = new EventLogDao(app).loadEvents();
        assertEquals(1, stored.size());
        String content = stored.get(0).getLogContent();
        assertTrue(content, content.contains("\"actionTag\":\"openForm\"") && content.contains("\"productTag\":\"campo\"")
                && content.contains("\"currPage\":\"form/edit\""));
    }

    @Test
    public void anEventsTimeIsWhenItWasSentOnADeviceOutsideUtcPlus8() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Tracker.getInstance().init(new AppContextProvider(app, "test"));
            long sent = System.currentTimeMillis();
            Tracker.builder().productTag("campo").actionTag("openForm").currPage("form/view").send();

            EventLogDao store = new EventLogDao(app);
            List<EventLog2> stored = store.loadEvents();
            // the store is the process's, and the other case counts its own event
            store.deleteEvents(stored);
            String content = stored.get(stored.size() - 1).getLogContent();
            Matcher time = Pattern.compile("\"time\":\"(\\d{17}\\+0800)\"").matcher(content);
            assertTrue(content, time.find());
            long stamped = new SimpleDateFormat("yyyyMMddHHmmssSSSZ", Locale.US).parse(time.group(1)).getTime();
            assertTrue(content, Math.abs(stamped - sent) < 60000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
