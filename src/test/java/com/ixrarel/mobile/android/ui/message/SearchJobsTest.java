package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.support.v7.widget.RecyclerView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.db.message.UserLocation;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.db.model.MessageRecord;
import com.ixrarel.mobile.android.ui.message.activity.FtsSearchActivity;
import com.ixrarel.mobile.android.ui.message.adapter.MessageListAdapter2;
import com.ixrarel.mobile.android.ui.message.convert.SearchResultItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The full-text search over the stored messages, as the search's "messages" entry opens it (type 101). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private ActivityController<FtsSearchActivity> search;

    @Before
    public void login() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
        CompanyRecord company = new CompanyRecord();
        company.domain = "c9";
        UserSession.getInstance().setCompanyInfo(company);
    }

    @After
    public void logout() {
        if (search != null && !search.get().isDestroyed()) {
            search.pause().stop().destroy();
        }
        UserSession.getInstance().reset();
    }

    @Test
    public void aStoredMessageIsFoundByAWordOfIt() throws Exception {
        // a location the peer shared in the single chat, as the chat's store keeps it
        SucMsg message = new SucMsg();
        message.setJid("u2@c9");
        message.setType(0);
        message.setMsg("");
        message.setStamp(System.currentTimeMillis());
        UserLocation place = new UserLocation();
        place.setText("Harbour cafe on Pier street");
        place.setTimestamp(System.currentTimeMillis());
        assertTrue(ServiceLocator.getAttachmentStore().updateAttachmentTask(message, place));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FtsSearchActivity.class);
        intent.putExtra("fts_type", 101);
        search = Robolectric.buildActivity(FtsSearchActivity.class, intent).setup();
        ((EditText) search.get().findViewById(com.ralmetro.R.id.searchuser_edittext)).setText("harbour");

        MessageListAdapter2 results = (MessageListAdapter2) ((RecyclerView) search.get().findViewById(R.id.search_listview)).getAdapter();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        } while (results.getItemCount() < 2 && System.currentTimeMillis() < end);

        assertEquals(2, results.getItemCount());
        SearchResultItem found = results.getItem(1);
        assertEquals(101, found.getType());
        MessageRecord record = (MessageRecord) found.getData();
        assertEquals("Harbour cafe on Pier street", record.getMessage());
        assertEquals("u2@c9", record.getSubjectId());
    }
}
