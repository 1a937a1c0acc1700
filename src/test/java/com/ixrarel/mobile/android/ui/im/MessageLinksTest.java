package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertEquals;

import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** The links found in a notice or chat message, as the link dialog lists them: phone numbers (copied) apart from web links (opened). */
@RunWith(RobolectricTestRunner.class)
public class MessageLinksTest {

    @Test
    public void phoneLinksLoseTheirSchemeAndAreTypeZeroOthersOpen() {
        UrlListAdapter adapter = new UrlListAdapter(RuntimeEnvironment.getApplication());
        adapter.setUrls(new LinkedHashSet<>(Arrays.asList("tel:13800001111", "http://example.invalid/a?tel:1", "www.x.invalid")));
        assertEquals(3, adapter.getCount());
        ListItem phone = (ListItem) adapter.getItem(0);
        assertEquals("13800001111", phone.text);
        assertEquals(0, phone.type);
        ListItem web = (ListItem) adapter.getItem(1);
        assertEquals("http://example.invalid/a?tel:1", web.text);
        assertEquals(1, web.type);
        assertEquals(1, ((ListItem) adapter.getItem(2)).type);

        adapter.setUrls(new LinkedHashSet<>(Arrays.asList("tel:1")));
        assertEquals(1, adapter.getCount());
    }
}
