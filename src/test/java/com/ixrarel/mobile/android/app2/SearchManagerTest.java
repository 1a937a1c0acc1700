package com.ixrarel.mobile.android.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixrarel.mobile.android.model.ImLocContact;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The local search of the choose-user and friend screens: names found by pinyin and by initials. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchManagerTest {

    @Before
    public void setUp() {
        // the data control's stores, as the service facade starts them before it
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws InterruptedException {
        // a new user database gets its pinyin index from a thread that FtsIndexMigration starts
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("dict-thread".equals(t.getName())) {
                t.join(10000);
            }
        }
        FlowManager.close();
    }

    private static ImLocContact contact(String name) {
        ImLocContact contact = new ImLocContact();
        contact.name = name;
        return contact;
    }

    @Test
    public void findsContactsByTheirPinyinAndInitials() {
        SearchManager search = SearchManager.getInstance();
        search.setDataControl(SearchDataControl.getInstance(RuntimeEnvironment.getApplication()));
        ImLocContact zhang = contact("张三");
        ImLocContact li = contact("李四");
        ImLocContact anna = contact("Anna Smith");
        search.loadItems(new ArrayList<Object>(Arrays.asList(zhang, li, contact(""), anna)));

        assertEquals(Arrays.asList(zhang), search.search("zhangsan"));
        assertEquals(Arrays.asList(zhang), new ArrayList<>(search.search("zs")));
        assertEquals(Arrays.asList(li), new ArrayList<>(search.search("lis")));
        assertEquals(Arrays.asList(anna), new ArrayList<>(search.search("as")));
        assertEquals(0, search.search("wang").size());

        search.clearLists();
        assertNull(search.search("zs"));
    }
}
