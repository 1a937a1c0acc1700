package com.ixrarel.mobile.android.repository.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrarel.mobile.android.db.cache.UrlCache;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web container's cache repository, through the real campo database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordDaoTest {

    @Before
    public void setUp() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() {
        FlowManager.close();
    }

    @Test
    public void savesAndLoadsACachedResponse() {
        RecordDaoImpl dao = new RecordDaoImpl();
        UrlCache row = new UrlCache();
        row.setUrl("https://h/a?b=1");
        row.setResponse("{\"ok\":1}");
        row.setStampMillis(1700000000123L);
        assertTrue(dao.saveGroup(row));

        UrlCache read = dao.loadGroup("https://h/a?b=1");
        assertEquals("{\"ok\":1}", read.getResponse());
        assertEquals(1700000000123L, read.getStampMillis());
        assertNull(dao.loadGroup("https://h/other"));

        // Saving the same url again replaces the row.
        row.setResponse("{\"ok\":2}");
        assertTrue(dao.saveGroup(row));
        assertEquals("{\"ok\":2}", dao.loadGroup("https://h/a?b=1").getResponse());

    }
}
