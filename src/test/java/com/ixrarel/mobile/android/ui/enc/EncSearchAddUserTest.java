package com.ixrarel.mobile.android.ui.enc;

import static com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.enc.activity.AddEncActivity;
import com.ixrarel.mobile.android.ui.enc.activity.CropResultListActivity;
import com.ixrarel.mobile.android.ui.enc.activity.EncAddCropOrUserActivity;
import com.ixrarel.mobile.android.ui.enc.activity.EncContactListActivity;
import com.ixrarel.mobile.android.ui.enc.activity.EncSearchContactActivity;
import com.ixrarel.mobile.android.ui.enc.activity.EncSearchCropActivity;
import com.ixrarel.mobile.android.ui.im.activity.CompanyAndGroupActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.person.MatchContactTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;


import standin.ScreensRoutes;
import standin.StandInServer;

/**
 * From the typed login (otto; its management login gives the enterprise contacts' service its token), by taps: the
 * contacts tab's enterprise contacts, its "+" (the add page). "Find contact": the phone's contacts, one tapped opens
 * the add screen, which asks the server who holds that phone; the user found may be asked, and the request typed goes
 * to the server with the user's and the signed-in user's jids. "Find company": the name typed finds the company.
 */
@RunWith(RobolectricTestRunner.class)
public class EncSearchAddUserTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void signOut() {
        TypedLogin.logout(opened);
    }

    private static String received() {
        StringBuilder paths = new StringBuilder();
        synchronized (StandInServer.start().received) {
            for (StandInServer.Request r : StandInServer.start().received) {
                paths.append(r.path).append(' ');
            }
        }
        return paths.toString();
    }

    /** The typed login (otto), the contacts tab's second entry (enterprise contacts), its "+": the add page. */
    public static AddEncActivity addPage(List<ActivityController<?>> opened) throws Exception {
        ActivityController<MainFrame> frame = TypedLogin.as("otto", "otto1357");
        opened.add(frame);
        com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.contactsEntry(frame.get(), 1);
        CompanyAndGroupActivity companies = TypedLogin.open(opened, CompanyAndGroupActivity.class, TypedLogin.next(CompanyAndGroupActivity.class, 5));
        companies.findViewById(R.id.title_button_oper).performClick();
        return TypedLogin.open(opened, AddEncActivity.class, TypedLogin.next(AddEncActivity.class, 5));
    }

    /**
     * The add page's "find contact" (the device's contacts: MatchContactTest's), the contact of that name tapped: the
     * add screen, which asks the server who holds its phone; the user found may be asked: the text typed, applied.
     */
    public static EncAddCropOrUserActivity ask(List<ActivityController<?>> opened, AddEncActivity page, String contact, String text)
            throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(MatchContactTest.Contacts.class, ContactsContract.AUTHORITY);
        page.findViewById(R.id.layout_find_peop).performClick();
        EncContactListActivity list = TypedLogin.open(opened, EncContactListActivity.class, TypedLogin.next(EncContactListActivity.class, 5));
        View row = row(list.findViewById(R.id.enccontactlist_listview), contact);
        assertNotNull("the contact is not listed", row);
        row.performClick();
        EncAddCropOrUserActivity add = TypedLogin.open(opened, EncAddCropOrUserActivity.class, TypedLogin.next(EncAddCropOrUserActivity.class, 5));

        // the server's answer: a user who may be asked (the request box and the apply button)
        View commit = add.findViewById(R.id.encaddcroporuser_btn_commit);
        View box = add.findViewById(R.id.encaddcroporuser_rl_authen);
        View phone = add.findViewById(R.id.phone_layout);
        for (int i = 0; i < 200 && phone.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the server's answer was not shown; the stand-in got " + received(), View.VISIBLE, phone.getVisibility());
        assertEquals("the found user's request box", View.VISIBLE, box.getVisibility());
        assertEquals(View.VISIBLE, commit.getVisibility());
        ((EditText) add.findViewById(R.id.encaddcroporuser_et_authen)).setText(text);
        commit.performClick();
        for (int i = 0; i < 100 && !add.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return add;
    }

    @Test
    public void aPhoneContactFoundIsAskedWithTheRequestTyped() throws Exception {
        AddEncActivity page = addPage(opened);
        // one of the device's contacts is a user the server knows
        ScreensRoutes.USERS.add(new String[]{"dan@corp4", "Dan Ma", "13700000001", "corp4"});
        int before = ScreensRoutes.applies.size();
        EncAddCropOrUserActivity add = ask(opened, page, "Dan", "  otto of the stand-in ");
        assertEquals("the apply did not reach the server", before + 1, ScreensRoutes.applies.size());
        JsonObject sent = ScreensRoutes.applies.get(before);
        assertEquals("1006@2001", sent.get("source_jid").getAsString());
        assertEquals("dan@corp4", sent.get("dest_jid").getAsString());
        assertEquals("otto of the stand-in", sent.get("authen_info").getAsString());
        // answered: the screen closes with "applied" (3) for the list
        assertTrue(add.isFinishing());
        assertEquals("3", shadowOf(add).getResultIntent().getStringExtra("value"));
    }

    /** The row of the list (laid out as the user scrolls it) that shows the text, waited for a while; else null. */
    private static View row(ListView rows, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            for (int c = 0; c < rows.getChildCount(); c++) {
                if (texts(rows.getChildAt(c)).contains(text)) {
                    return rows.getChildAt(c);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void thePhoneContactsSearchFindsByNameAndNumber() throws Exception {
        AddEncActivity page = addPage(opened);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(MatchContactTest.Contacts.class, ContactsContract.AUTHORITY);
        page.findViewById(R.id.layout_find_peop).performClick();
        EncContactListActivity list = TypedLogin.open(opened, EncContactListActivity.class, TypedLogin.next(EncContactListActivity.class, 5));
        assertNotNull("the contacts are not listed", row(list.findViewById(R.id.enccontactlist_listview), "Cai"));
        // the list's search bar: a part of a name (any case), then a part of a number; a text that is neither
        list.findViewById(R.id.cnccontctlist_rl_search).performClick();
        EncSearchContactActivity search = TypedLogin.open(opened, EncSearchContactActivity.class, TypedLogin.next(EncSearchContactActivity.class, 5));
        EditText box = search.findViewById(com.ralmetro.R.id.searchuser_edittext);
        ListView found = search.findViewById(R.id.search_listview_res);
        box.setText("CA");
        assertNotNull("not found by name", row(found, "Cai"));
        box.setText("70000");
        assertNotNull("not found by number", row(found, "Dan"));
        assertTrue(texts(found).toString(), !texts(found).contains("Cai"));
        box.setText("zq");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_textview_empty).getVisibility());
    }

    /** The add page's "find company": the name typed searched; its result list, once a row shows the company named. */
    private ActivityController<CropResultListActivity> search(EncSearchCropActivity search, String name, String company)
            throws Exception {
        ((EditText) search.findViewById(R.id.encsearch_edittext)).setText(name);
        search.findViewById(R.id.encsearch_button).performClick();
        TypedLogin.open(opened, CropResultListActivity.class, TypedLogin.next(CropResultListActivity.class, 5));
        ActivityController<CropResultListActivity> found = (ActivityController<CropResultListActivity>) opened.get(opened.size() - 1);
        assertNotNull(company + " was not listed; the stand-in got " + received(),
                row(found.get().findViewById(R.id.cropresult_listview), company));
        return found;
    }

    /**
     * A partner company asked: the company found by its name tapped, the add screen's request typed and applied; the
     * server keeps the request of otto's company, the screen closes and the list shows the company added, as does the
     * server's answer to the next search.
     */
    @Test
    public void aCompanyFoundIsAskedAsPartner() throws Exception {
        ScreensRoutes.CORPS.add(new String[]{"3105", "Quay Logistics", "Ningbo"});
        AddEncActivity page = addPage(opened);
        page.findViewById(R.id.layout_find_company).performClick();
        EncSearchCropActivity search = TypedLogin.open(opened, EncSearchCropActivity.class, TypedLogin.next(EncSearchCropActivity.class, 5));
        String added = search.getString(R.string.IDS_ENC_0014);
        ActivityController<CropResultListActivity> found = search(search, "quay", "Quay Logistics");
        ListView rows = found.get().findViewById(R.id.cropresult_listview);
        assertTrue(!texts(row(rows, "Quay Logistics")).contains(added));
        row(rows, "Quay Logistics").performClick();
        EncAddCropOrUserActivity add = TypedLogin.open(opened, EncAddCropOrUserActivity.class, TypedLogin.next(EncAddCropOrUserActivity.class, 5));
        TypedLogin.left(found);
        assertEquals(View.VISIBLE, add.findViewById(R.id.encaddcroporuser_rl_authen).getVisibility());
        ((EditText) add.findViewById(R.id.encaddcroporuser_et_authen)).setText(" Shipping partners? ");
        int before = ScreensRoutes.corpApplies.size();
        add.findViewById(R.id.encaddcroporuser_btn_commit).performClick();
        for (int i = 0; i < 100 && !add.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the request did not reach the server; it got " + received(), before + 1, ScreensRoutes.corpApplies.size());
        JsonObject sent = ScreensRoutes.corpApplies.get(before);
        assertEquals("2001", sent.get("source_cid").getAsString());
        assertEquals("3105", sent.get("dest_cid").getAsString());
        assertEquals("Shipping partners?", sent.get("authen_info").getAsString());
        // answered: the screen closes with "applied" (3), and the list, shown again, has the company added
        assertTrue(add.isFinishing());
        assertEquals("3", shadowOf(add).getResultIntent().getStringExtra("value"));
        found.restart().resume();
        assertTrue(texts(row(rows, "Quay Logistics")).contains(added));
        // the server's answer to the next search: the company asked is added
        found.get().finish();
        ListView again = search(search, "Quay", "Quay Logistics").get().findViewById(R.id.cropresult_listview);
        assertTrue(texts(row(again, "Quay Logistics")).contains(added));
    }

    @Test
    public void aCompanySearchedIsListed() throws Exception {
        AddEncActivity page = addPage(opened);
        page.findViewById(R.id.layout_find_company).performClick();
        EncSearchCropActivity search = TypedLogin.open(opened, EncSearchCropActivity.class, TypedLogin.next(EncSearchCropActivity.class, 5));
        ((EditText) search.findViewById(R.id.encsearch_edittext)).setText(" company ");
        search.findViewById(R.id.encsearch_button).performClick();
        CropResultListActivity found = TypedLogin.open(opened, CropResultListActivity.class, TypedLogin.next(CropResultListActivity.class, 5));
        ListView rows = found.findViewById(R.id.cropresult_listview);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 100 && !listed.contains("Third Company"); i++) {
            ShadowLooper.idleMainLooper();
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            listed = texts(rows);
            Thread.sleep(50);
        }
        assertTrue("the company was not listed; the stand-in got " + received(), listed.contains("Third Company"));
        // otto's own company is listed as added, the other one not
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> row = texts(rows.getChildAt(i));
            assertEquals(row.toString(), row.contains("Stand-in Company"), row.contains(found.getString(R.string.IDS_ENC_0014)));
        }
        assertTrue(listed.contains("Stand-in Company"));
    }
}
