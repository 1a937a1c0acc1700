package com.ixrarel.mobile.android.ui.message;

import static com.ixrarel.mobile.android.ui.im.TypedChat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrarel.mobile.android.db.model.MessageRecord;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.FtsSearchActivity;
import com.ixrarel.mobile.android.ui.message.adapter.MessageListAdapter2;
import com.ixrarel.mobile.android.ui.message.convert.SearchResultItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-text search after a typed login: a place a colleague shared in the chat, and a text she wrote, are found by a
 * word of them from the messages tab's search row. (In a JVM of its own: pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private TypedChat user;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
    }

    @After
    public void logout() {
        user.close();
    }

    /** The search's row of that kind (101: a message), or null. */
    private static SearchResultItem found(MessageListAdapter2 results, int type) {
        for (int i = 0; i < results.getItemCount(); i++) {
            if (results.getItem(i).getType() == type) {
                return results.getItem(i);
            }
        }
        return null;
    }

    /** The messages tab's search row tapped, the word typed into the search that opens: its results. */
    private MessageListAdapter2 search(String word) throws Exception {
        MainFrame frame = user.main.get();
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        waitFor(() -> frame.findViewById(R.id.search_item_ll) != null);
        // the row in the list that holds the search field
        android.view.View search = frame.findViewById(R.id.search_item_ll);
        while (!(search.getParent() instanceof RecyclerView)) {
            search = (android.view.View) search.getParent();
        }
        search.performClick();
        Intent open = TypedLogin.next(FtsSearchActivity.class, 5);
        assertNotNull(open);
        screen = Robolectric.buildActivity(FtsSearchActivity.class, open).setup().get();
        ((EditText) screen.findViewById(com.ralmetro.R.id.searchuser_edittext)).setText(word);
        return (MessageListAdapter2) ((RecyclerView) screen.findViewById(R.id.search_listview)).getAdapter();
    }

    private FtsSearchActivity screen;

    @Test
    public void aPlaceSharedInAChatIsFoundByAWordOfIt() throws Exception {
        user.lenaSends("<body face='0'></body><x xmlns='eicms:location'><location><type>1</type><info><longitude>9.993682"
                + "</longitude><latitude>53.551086</latitude><timestamp>1700000000000</timestamp><text>Harbour cafe on Pier"
                + " street</text></info></location></x>");
        MessageListAdapter2 results = search("harbour");
        waitFor(() -> found(results, 101) != null);
        MessageRecord record = (MessageRecord) found(results, 101).getData();
        assertEquals("Harbour cafe on Pier street", record.getMessage());
        assertEquals(TypedChat.LENA, record.getSubjectId());
        // and its row shows the text found
        RecyclerView shown = screen.findViewById(R.id.search_listview);
        waitFor(() -> {
            for (int i = 0; i < shown.getChildCount(); i++) {
                android.widget.TextView text = shown.getChildAt(i).findViewById(com.prilaria.R.id.message);
                if (text != null && text.getText().toString().contains("Harbour cafe")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aColleaguesTextIsFoundByAWordOfIt() throws Exception {
        user.lenaWrites("the quarterly figures are due on Thursday");
        // her text has come: the messages tab's row shows it
        ((ViewGroup) user.main.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        waitFor(() -> com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts(user.main.get()
                .findViewById(R.id.mess_listview_message)).contains("the quarterly figures are due on Thursday"));
        MessageListAdapter2 results = search("quarterly");
        waitFor(() -> found(results, 101) != null);
        MessageRecord record = (MessageRecord) found(results, 101).getData();
        assertEquals("the quarterly figures are due on Thursday", record.getMessage());
        assertEquals(TypedChat.LENA, record.getSubjectId());
    }
}
