package com.ixrarel.mobile.android.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixrarel.mobile.android.start.TypedLogin.openClickGuard;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFBindContactActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFListActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFMatchContactActivity;
import com.ixrarel.mobile.android.ui.person.service.MatchContactService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.XmppStandIn;

/**
 * The phone's contacts matched, from the typed login: the friend list's add page, its "find contacts" row, the bind
 * page's agreement, the match screen, the chat server's matched users.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchContactTest {

    /** The device's contacts provider (a device part): two contacts, one number each. */
    public static class Contacts extends ContentProvider {
        static final String[][] PEOPLE = {{"1", "Cai", "139 1234 5678"}, {"2", "Dan", "+8613700000001"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean phones = uri.getPath().startsWith("/data/phones");
            String[] columns = projection != null ? projection : new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] person : PEOPLE) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    String c = columns[i];
                    row[i] = c.equals(ContactsContract.Contacts.DISPLAY_NAME) ? person[1]
                            : phones && c.equals(ContactsContract.CommonDataKinds.Phone.DATA) ? person[2]
                            : c.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) || c.equals("_id") ? person[0]
                            : person[1];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private XmppStandIn eim;

    private ActivityController<com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame> frame;

    @Before
    public void login() throws Exception {
        frame = TypedLogin.as("demo", "demo1234");
        opened.add(frame);
        eim = XmppStandIn.running();
        // the device: its contacts, its own number, the user's permissions granted when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13600000000");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void logout() {
        TypedLogin.logout(opened);
    }

    @Test
    public void thePhonesContactsGoToTheServerAndItsMatchedUserIsShown() throws Exception {
        XmppStandIn.addFriendUser("u8@c8", "Cai Lin", null, "13912345678", null);
        // the contacts tab's third entry (friends): the friend list, its "+": the add page
        com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.contactsEntry(frame.get(), 2);
        PFListActivity friends = open(PFListActivity.class, TypedLogin.next(PFListActivity.class, 5));
        openClickGuard();
        friends.findViewById(R.id.title_button_oper).performClick();
        PFAddFriendActivity add = open(PFAddFriendActivity.class, TypedLogin.next(PFAddFriendActivity.class, 5));
        openClickGuard();
        add.findViewById(R.id.layout_find_contact).performClick();
        // not agreed yet: the bind page asks, its dialog's OK agrees and opens the match screen
        PFBindContactActivity bind = open(PFBindContactActivity.class, TypedLogin.next(PFBindContactActivity.class, 5));
        openClickGuard();
        bind.findViewById(R.id.btn_match_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();
        PFMatchContactActivity match = open(PFMatchContactActivity.class, TypedLogin.next(PFMatchContactActivity.class, 5));

        // the screen starts the matching service (its work runs on the service's own thread)
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !MatchContactService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("the match service was not started", service);
        ServiceController<MatchContactService> running = Robolectric.buildService(MatchContactService.class, service).create();
        running.startCommand(0, 1);

        XmppStandIn.Stanza sent = eim.await("eicms:friend:contacts add", 5000);
        assertNotNull("no contacts reached the IM server", sent);
        assertEquals("13912345678,13700000001", sent.text("contacts"));

        RecyclerView list = match.findViewById(R.id.rv_contact_list);
        long end = System.currentTimeMillis() + 5000;
        TextView status = null;
        // (the rows are read beside the cache's list, which the service's thread may still be filling)
        while (System.currentTimeMillis() < end && (status == null
                || !match.getString(R.string.IDS_PERSONALFRIEND_052).contentEquals(status.getText()))) {
            shadowOf(Looper.getMainLooper()).idle();
            status = statusOf(list, "u8@c8");
            Thread.sleep(20);
        }
        assertNotNull("the matched user is not shown", status);
        // the user found may be asked to be a friend (level 1, another company): the row's "add" button
        assertEquals(match.getString(R.string.IDS_PERSONALFRIEND_052), status.getText().toString());
        assertTrue(status.isClickable());

        // the match screen's search: letters of a contact's name find that contact
        openClickGuard();
        match.findViewById(R.id.search_item_ll).performClick();
        com.ixrarel.mobile.android.ui.person.activity.PFSearchListActivity search = open(
                com.ixrarel.mobile.android.ui.person.activity.PFSearchListActivity.class,
                TypedLogin.next(com.ixrarel.mobile.android.ui.person.activity.PFSearchListActivity.class, 5));
        ((android.widget.EditText) search.findViewById(R.id.searchuser_edittext)).setText("an");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = search.findViewById(R.id.search_listview_res);
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(found.findViewHolderForAdapterPosition(0).itemView).contains("Dan"));
        // the matched one found by its number: its user may be asked there too ("add", as the list showed)
        ((android.widget.EditText) search.findViewById(R.id.searchuser_edittext)).setText("1391");
        shadowOf(Looper.getMainLooper()).idle();
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(found.findViewHolderForAdapterPosition(0).itemView).toString(),
                texts(found.findViewHolderForAdapterPosition(0).itemView).contains(match.getString(R.string.IDS_PERSONALFRIEND_052)));
        running.destroy();
    }

    @Test
    public void backClosesTheMatchScreensLoadingDialog() {
        // the match screen shows its waiting dialog, made cancelable: the user's Back closes it
        open(PFMatchContactActivity.class, new Intent(RuntimeEnvironment.getApplication(), PFMatchContactActivity.class));
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(loading.isShowing());
    }

    /** The status button of the row of the contact matched to that user, once the screen shows it. */
    private static TextView statusOf(RecyclerView list, String jid) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            com.ixrarel.mobile.android.model.ContactDetail contact =
                    com.ixrarel.mobile.android.ui.person.cache.PersonListCache.backupItems.get(i);
            if (row != null && jid.equals(contact.jid)) {
                return row.itemView.findViewById(R.id.tv_ok);
            }
        }
        return null;
    }

    private static List<String> texts(android.view.View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private <A extends android.app.Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }
}
