/*
 * Wraps the Android contacts provider and several system services behind one shared instance that
 * is created lazily from the application context. Contacts are read a page at a time: each contact
 * row from the contacts table triggers a separate phone query through loadPhones, plus email and
 * data-row queries through loadContactDetail in the detailed variant. Writing goes two ways:
 * addContacts feeds each card to insertContact, which submits one batch of provider operations per
 * card, while createContact issues separate single-row inserts. The remaining methods read build,
 * SIM, network, screen and locale values straight from the platform. getNetworkType also stores
 * the default proxy host and port in public fields as a side effect.
 */
package com.ixrarel.mobile.android.ac.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.contact.model.ContactCard;
import com.ixrarel.mobile.android.ac.contact.model.ContactDetail;
import com.ixrarel.mobile.android.ac.contact.model.ContactExtras;
import com.ixrarel.mobile.android.ac.contact.model.ContactItem;

import java.util.ArrayList;

/**
 * Reads and writes the device contacts and reports device, sim and network information.
 */
public class ContactHelper
{
    /**
     * Columns for the paging queries; values are later looked up by column name, so the order here
     * does not matter.
     */
    private static final String[] NAME_ID_PROJECTION = { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID };

    private static final String[] EMAIL_PROJECTION = { ContactsContract.CommonDataKinds.Email.DATA };

    /**
     * Columns read by loadPhones. SORT_KEY_ALTERNATIVE ends up in each item's unit field.
     */
    private static final String[] PHONE_PROJECTION = { ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE };

    /**
     * Columns for getAllPhones, which reads phone rows directly, so the display name and contact
     * id come back with every number.
     */
    private static final String[] PHONE_LIST_PROJECTION = { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE };

    /**
     * Lazily created singleton; once set it is returned for every later call regardless of the
     * context passed.
     */
    private static ContactHelper instance = null;

    /**
     * Only the application context is stored, so the long-lived instance does not keep the
     * caller's activity or service alive.
     */
    public static ContactHelper getInstance(Context c)
    {
        if (instance == null) instance = new ContactHelper(c.getApplicationContext());
        return instance;
    }

    /**
     * Plain value holder used only by getName and setName; nothing else in the class reads it.
     */
    private String name;

    /**
     * Application context used for every content resolver, resource and system service lookup
     * below.
     */
    private Context context;

    private ContactHelper(Context c)
    {
        context = c;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    /**
     * Counts the total number of contacts in local database
     *
     * @return The number of contacts
     */
    public int countContacts()
    {
        Cursor c = null;
        try
        {
            ContentResolver cr = context.getContentResolver();
            // A null projection is acceptable because only the row count is used. A null cursor
            // makes getCount throw, and the catch turns that into 0.
            c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            return c.getCount();
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
            return 0;
        }
        finally
        {
            if (c != null) c.close();
        }
    }

    /**
     * Contact page getter
     *
     * @param limit    the page size
     * @param pageSize the page number
     * @return a list of <code>ContactCard</code> object
     */
    public ArrayList<ContactCard> getContactPage(int limit, int pageSize)
    {
        // Despite the parameter names, limit is the page size and pageSize is the 1-based page
        // number. A non-positive size falls back to 20.
        if (limit <= 0) limit = 20;
        // Example: limit 20 and page 3 give " sort_key limit 20 offset 40", and page 1 gives
        // offset 0. Page 0 drops the limit clause and returns every contact.
        String orderExpr = (pageSize == 0) ? (" sort_key") : (" sort_key limit " + limit + " offset " + limit * (pageSize - 1));

        ContentResolver cr = context.getContentResolver();
        Cursor cc = null;
        try
        {
            try
            {
                // The limit/offset text rides on the sort order argument. If the provider rejects
                // it, the catch below retries with the plain sort, returning all contacts instead
                // of one page.
                cc = cr.query(ContactsContract.Contacts.CONTENT_URI, NAME_ID_PROJECTION, null, null, orderExpr);
            }
            catch (Exception e)
            {
                //fall back to default
                cc = cr.query(ContactsContract.Contacts.CONTENT_URI, NAME_ID_PROJECTION, null, null, " sort_key");
            }
            ArrayList<ContactCard> ret = new ArrayList<ContactCard>();

            ContactCard card;
            // Issues one extra phone query per contact, so the cost grows with the page size.
            while (cc.moveToNext())
            {
                card = new ContactCard();
                card.setName(cc.getString(cc.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                String id = cc.getString(cc.getColumnIndex(ContactsContract.Contacts._ID));

                /**
                 * load the phone numbers
                 */
                ArrayList<ContactItem> entries = new ArrayList<ContactItem>();
                // Contacts without phone numbers still produce a card, just with an empty entry
                // list.
                entries = loadPhones(id, null);
                card.setEntries(entries);

                ret.add(card);
            }
            // Any failure while iterating discards the partial result and the caller gets an empty
            // list.
            return ret;
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
            return new ArrayList<ContactCard>();
        }
        finally
        {
            if (cc != null) cc.close();
        }
    }

    /**
     * Contact page getter
     *
     * @param limit    the page size
     * @param pageSize the page number
     * @return a list of <code>ContactCard</code> object
     */
    public ArrayList<ContactCard> getContactPageDetailed(int limit, int pageSize)
    {
        // Same paging rules as getContactPage, for example a size of 20 on page 2 gives offset 20.
        if (limit <= 0) limit = 20;
        String orderExpr = (pageSize == 0) ? (" sort_key") : (" sort_key limit " + limit + " offset " + limit * (pageSize - 1));

        ContentResolver cr = context.getContentResolver();
        Cursor cc = null;
        try
        {
            try
            {
                cc = cr.query(ContactsContract.Contacts.CONTENT_URI, NAME_ID_PROJECTION, null, null, orderExpr);
            }
            catch (Exception e)
            {
                //fall back to default
                cc = cr.query(ContactsContract.Contacts.CONTENT_URI, NAME_ID_PROJECTION, null, null, " sort_key");
            }
            ArrayList<ContactCard> ret = new ArrayList<ContactCard>();

            ContactCard card;
            while (cc.moveToNext())
            {
                card = new ContactCard();
                card.setName(cc.getString(cc.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                // Besides the phone query, each contact here also costs the two queries inside
                // loadContactDetail, so every card carries both phones and details.
                String contactId = cc.getString(cc.getColumnIndex(ContactsContract.Contacts._ID));

                /**
                 * load the phone numbers
                 */
                ArrayList<ContactItem> entries = new ArrayList<ContactItem>();
                entries = loadPhones(contactId, null);
                card.setEntries(entries);

                /**
                 * load the detail
                 */
                card.setDetail(loadContactDetail(contactId));

                ret.add(card);
            }
            return ret;
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
            return new ArrayList<ContactCard>();
        }
        finally
        {
            if (cc != null) cc.close();
        }
    }

    /**
     * Tag shared by every error log in this class.
     */
    private final String logTag = "mobile contact";

    /**
     * Fills a ContactDetail from two independent queries. A failure in the email query is logged,
     * and the data-row query still runs, so callers always get a detail object, possibly with
     * empty fields.
     */
    private ContactDetail loadContactDetail(String contactId)
    {
        /**
         * load the detail
         */
        ContactDetail detail = new ContactDetail();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try
        {
            // The contact id is concatenated into the selection, not bound as an argument, so it
            // must be the numeric id taken from the contacts table.
            cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, EMAIL_PROJECTION, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);
            while (cursor.moveToNext())
            {
                String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                detail.setEmailAddresses(email != null ? email.trim() : email);
                // Only the first email row is used, trimmed. Any further addresses are ignored.
                break;
            }
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
        }
        finally
        {
            // The cursor must be closed here because the same variable is reassigned by the second
            // query.
            if (cursor != null) cursor.close();
        }

        try
        {
            // Reads every data row of the contact and dispatches on MIMETYPE. Rows of other types,
            // such as phones, are skipped.
            cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=" + contactId, null, null);
            while (cursor.moveToNext())
            {
                String type = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                if (type != null)
                {
                    // If a contact has several rows of one kind, each later row overwrites the
                    // earlier value, so the last row in cursor order wins.
                    if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(type))
                    {
                        String orgName = null;
                        // Looks up a column literally named "company" first. A missing column
                        // yields -1, and that case is guarded before reading.
                        int indexOrgName = cursor.getColumnIndex("company");
                        if (indexOrgName != -1)
                        {
                            orgName = cursor.getString(indexOrgName);
                        }
                        // An empty or missing company value falls back to the organization's
                        // generic DATA column.
                        if (TextUtils.isEmpty(orgName))
                        {
                            orgName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                        }
                        detail.setCompanyName(orgName);
                    }
                    else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(type))
                    {
                        // Stores the postal row's DATA column, which holds the address as a single
                        // text value.
                        detail.setAddress(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA)));
                    }
                    else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(type))
                    {
                        detail.setWebsite(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA)));
                    }
                    else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(type))
                    {
                        detail.setRemarks(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        return detail;
    }

    /**
     * Inserts cards one by one with a 500 ms pause after each, so n cards take at least n/2
     * seconds on the calling thread. An empty list returns true without touching the provider.
     */
    public final boolean addContacts(ArrayList<ContactCard> cards)
    {
        boolean ret = true;
        for (int i = 0, len = cards.size(); i < len; i++)
        {
            // Each card's result replaces the previous one, so the return value reflects only the
            // last card. The back-reference index 0 matches the raw contact's position in each
            // batch.
            ret = insertContact(cards.get(i), 0);
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                // An interrupted sleep is printed and the loop carries on with the next card.
                e.printStackTrace();
            }
        }
        return ret;
    }

    private boolean insertContact(ContactCard card, int indexOfAccount)
    {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        //insert the account data
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentResolver cr = context.getContentResolver();
        boolean ret;
        //insert contact

        ContentProviderOperation rawContact = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build();
        // Every data row uses a back-reference to operation indexOfAccount, which resolves
        // RAW_CONTACT_ID to the id of the raw contact inserted first in the batch. That raw
        // contact has a null account type and name. This only works while indexOfAccount is the
        // raw contact's index in ops.
        ContentProviderOperation displayName = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, card.getName()).build();
        //add phones
        String mobilePhoneNumber = null, workPhoneNumber = null, workMobilePhoneNumber = null;
        // Keeps one number per type: mobile, work and work mobile. A later entry of the same type
        // replaces an earlier one, and entries of any other type are dropped. Null entries are
        // skipped, but a null entry list throws before the try block.
        for (ContactItem item : card.getEntries())
        {
            if (item == null) continue;
            switch (item.getType())
            {
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    mobilePhoneNumber = item.getValue();
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    workPhoneNumber = item.getValue();
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                    workMobilePhoneNumber = item.getValue();
                    break;
                default:
                    break;
            }
        }
        ContentProviderOperation mobileNumberContact = null;
        ContentProviderOperation workNumberContact = null;
        ContentProviderOperation workMobileNumberContact = null;
        // Phone rows are added only for types that were found. The email, company, address,
        // website and remark rows below are always added, using blanks when values are missing.
        if (mobilePhoneNumber != null)
        {
            mobileNumberContact = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobilePhoneNumber).build();
        }
        if (workPhoneNumber != null)
        {
            workNumberContact = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, workPhoneNumber).build();
        }
        if (workMobilePhoneNumber != null)
        {
            workMobileNumberContact = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, workMobilePhoneNumber).build();
        }

        //add email
        ContentProviderOperation emailAddress = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .withValue(ContactsContract.CommonDataKinds.Email.DATA, card.getDetail().getEmailAddresses() == null ? " " : card.getDetail().getEmailAddresses()).build();

        /**
         * add company
         */
        ContentProviderOperation company = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.DATA, card.getDetail().getCompanyName() == null ? "" : card.getDetail().getCompanyName()).build();

        /**
         * add address
         */
        ContentProviderOperation address = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.DATA, card.getDetail().getAddress() == null ? "" : card.getDetail().getAddress()).build();

        /**
         * add website
         */
        ContentProviderOperation website = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK)
                .withValue(ContactsContract.CommonDataKinds.Website.DATA, card.getDetail().getWebsite() == null ? "" : card.getDetail().getWebsite()).build();

        /**
         * add remarks
         */
        ContentProviderOperation remark = ContentProviderOperation.newInsert(uri).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfAccount)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Note.NOTE, card.getDetail().getRemarks() == null ? "" : card.getDetail().getRemarks()).build();

        // Adding order sets the batch indexes: the raw contact must stay first for the
        // back-references above. In practice only the three phone operations can be null here. The
        // detail calls above also require card.getDetail() to be non-null, and a
        // NullPointerException there escapes to the caller.
        if (rawContact != null) ops.add(rawContact);
        if (displayName != null) ops.add(displayName);
        if (mobileNumberContact != null) ops.add(mobileNumberContact);
        if (workNumberContact != null) ops.add(workNumberContact);
        if (workMobileNumberContact != null) ops.add(workMobileNumberContact);
        if (emailAddress != null) ops.add(emailAddress);
        if (company != null) ops.add(company);
        if (address != null) ops.add(address);
        if (website != null) ops.add(website);
        if (remark != null) ops.add(remark);

        try
        {
            // The whole card goes to the contacts authority as one batch. Any exception is logged
            // and reported as false.
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
            ret = true;
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the non-blank phone numbers of one contact, bound safely through a selection
     * argument. When unit is non-null it is stored as every item's key. A query failure returns
     * whatever items were collected so far.
     */
    public ArrayList<ContactItem> loadPhones(String contactId, String unit)
    {
        ArrayList<ContactItem> ret = new ArrayList<ContactItem>();
        ContentResolver cr = context.getContentResolver();
        Cursor pCur = null;
        try
        {
            pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { contactId }, null);
            ContactItem item;
            String phone, phoneLabel, sortKey;
            int phoneType;
            while (pCur.moveToNext())
            {
                item = new ContactItem();
                phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Skips numbers that are null, empty or only whitespace, so the result can be
                // shorter than the number of phone rows.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim()))
                {
                    continue;
                }
                int indexLabel = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
                int indexType = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                int indexSort = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE);

                phoneType = pCur.getInt(indexType);
                // The label is derived from the numeric type through the platform's localized type
                // labels. For the custom type, that method returns the label passed in, which is
                // empty here.
                phoneLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, "").toString();
                pCur.getString(indexLabel);
                sortKey = pCur.getString(indexSort);

                item.setValue(phone);
                item.setLabel(phoneLabel);
                // The item's unit field carries the alternative sort key, not a measurement unit.
                item.setUnit(sortKey);
                // The type is narrowed to a byte. The platform's Phone TYPE_* constants are small
                // and keep their value, so the insert side can switch on them again.
                item.setType((byte) phoneType);

                if (unit != null)
                {
                    item.setKey(unit);
                }
                ret.add(item);
            }
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
        }
        finally
        {
            if (pCur != null) pCur.close();
        }
        return ret;
    }

    /**
     * Lists every phone row on the device, sorted by sort_key. A contact with three numbers yields
     * three items sharing the same name and id.
     */
    public ArrayList<ContactItem> getAllPhones()
    {
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContactItem> items = new ArrayList<ContactItem>();
        Cursor cur = null;
        try
        {
            cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_LIST_PROJECTION, null
                    , null, " sort_key");
            while (cur.moveToNext())
            {
                ContactItem item = new ContactItem();
                String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                //跳过空号码
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim()))
                {
                    continue;
                }
                //去掉+86和空格
                phone = phone.replace("+86", "").replaceAll(" ", "");
                // Example: "+86 10 1234 5678" has become "1012345678" after the removal above.
                // "+86" is removed wherever it occurs, not only as a prefix.
                String nameValue = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String sortKey = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE));
                long id = cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                item.setValue(phone);
                item.setKey(nameValue);
                item.setUnit(sortKey);
                // The contact id travels in the time field, so callers read it with the time
                // getter.
                item.setTime(id);
                items.add(item);
            }
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
        }
        finally
        {
            if (cur != null) cur.close();
        }
        return items;
    }

    /**
     * Public fields set only as a side effect of getNetworkType on a mobile network; they keep
     * their last values until the next such call.
     */
    public String proxyHost = "";

    public int proxyPort = 0;

    /**
     * Gets the primary sim information
     */
    public ArrayList<ContactExtras> getSimInfos()
    {
        // Always returns a one-element list. The primary slot holds the subscriber id, secondary
        // the device id and tertiary the line-1 number, any of which the platform may return as
        // null.
        ArrayList<ContactExtras> list = new ArrayList<ContactExtras>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ContactExtras e = new ContactExtras();
        e.setSecondary(tm.getDeviceId());
        e.setPrimary(tm.getSubscriberId());
        e.setTertiary(tm.getLine1Number());
        list.add(e);
        return list;
    }

    /**
     * Creates a contact with a given name, a mobile number, an email address and a work number
     *
     * @return true if all the rows were inserted
     */
    public boolean createContact(String nickName, String mobileNumber, String emailAddress, String workNumber)
    {
        // Unlike insertContact, each row is its own insert. If a later insert throws, the rows
        // already written stay in the provider even though false is returned.
        boolean ret;
        try
        {
            ContentValues values = new ContentValues();

            //Create Contact Records, Get the newly created ID
            Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            // A null result from the raw contact insert makes parseId throw, and that lands in the
            // catch as false.
            long rawContactId = ContentUris.parseId(rawContactUri);
            values.clear();

            //Write Contact Information
            //Write the contact rawContactId information
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            //Set the contact information type
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            //Set Contact Given Name
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nickName == null ? "" : nickName);
            //Write the Contact Name Information to the database
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            // Clearing between rows keeps keys from one row, such as the name, from leaking into
            // the next insert.
            values.clear();

            //Setting a contact cell phone
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            //Set Phone Number
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber == null ? "" : mobileNumber);
            //Set Contact Information Type
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();

            //Setting Contact Emails
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            //Set email contact
            values.put(ContactsContract.CommonDataKinds.Email.DATA, emailAddress == null ? "" : emailAddress);
            //Set contact type (work)
            values.put(ContactsContract.CommonDataKinds.Email.TYPE, "2");
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();

            //Set Contact work phone
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            //Set Work Number
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workNumber == null ? "" : workNumber);
            //Setting Contact Information Type (work)
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, "3");
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            // True means no insert threw. The return values of the data-row inserts are not
            // checked.
            ret = true;
        }
        catch (Exception ex)
        {
            Logger.error(logTag, ex.getLocalizedMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * Get the current network type
     *
     * @return "WIFI", "MOBILE_NET", "MOBILE_WAP" or an empty string
     */
    public String getNetworkType()
    {
        // Returns "" when there is no active network, when the active network is neither wifi nor
        // mobile, or when an exception occurs.
        String netType = "";
        try
        {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            if (networkInfo == null)
            {
                return netType;
            }

            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI)
            {
                netType = "WIFI";
            }
            else if (nType == ConnectivityManager.TYPE_MOBILE)
            {
                // A non-null default proxy host on a mobile connection is what classifies it as
                // MOBILE_WAP. Otherwise the result is MOBILE_NET.
                proxyHost = Proxy.getDefaultHost();
                proxyPort = Proxy.getDefaultPort();
                if (proxyHost != null)
                {
                    netType = "MOBILE_WAP";
                }
                else
                {
                    netType = "MOBILE_NET";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * Returns the value last passed to setName, null until then.
     */
    public String getName()
    {
        return name;
    }

    public void setName(String n)
    {
        name = n;
    }

    public String getModel()
    {
        return Build.MODEL;
    }

    public String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion()
    {
        // Falls back to "" when the package info or its version name cannot be read.
        String version = "";
        try
        {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            // ignored
        }
        return version;
    }

    public float[] getScreenMetrics()
    {
        // Result layout: index 0 is width in pixels, 1 is height in pixels, 2 is the display
        // density factor, taken from the default display's metrics.
        float[] ret = new float[3];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        ret[0] = 1 * dm.widthPixels;
        ret[1] = 1 * dm.heightPixels;
        ret[2] = dm.density;

        return ret;
    }

    public int getSimOperatorType()
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator code, as with no SIM, returns 0, as do codes not matched below. The
        // matched codes map to 1, 2 and 3.
        String operatorId = telephonyManager.getSimOperator();

        // default unknown
        if (operatorId.length() > 0)
        {
            if (operatorId.equals("46000") || operatorId.equals("46002")) // cmcc
            {
                return 1;
            }
            else if (operatorId.equals("46001")) // unicom
            {
                return 2;
            }
            else if (operatorId.equals("46003")) // telecom
            {
                return 3;
            }
        }
        return 0;
    }

    public String getMacAddress2()
    {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reads the address from the wifi connection info, so the value depends on the platform
        // and the current wifi state.
        return wm.getConnectionInfo().getMacAddress();
    }

    public String getDeviceId2()
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public String getLanguage()
    {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public String getPhoneType2()
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The numeric phone type constant is returned as its decimal string.
        return String.valueOf(tm.getPhoneType());
    }

    public String getAndroidId()
    {
        // Reads the secure settings value through the app's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCpuAbi()
    {
        return Build.CPU_ABI;
    }

    /*
     * The names under which the web plug-ins ask for the device details above.
     */

    public int getCarrierType() {
        // Each accessor from here on delegates unchanged to the method above it, so changes to the
        // underlying methods show up under both names.
        return getSimOperatorType();
    }

    public String getConnType() {
        return getNetworkType();
    }

    public String getDeviceType() {
        return getPhoneType2();
    }

    public String getDeviceId() {
        return getDeviceId2();
    }

    public ArrayList<ContactExtras> getImsiList() {
        return getSimInfos();
    }

    public String getVendor() {
        return getManufacturer();
    }

    public String getMac() {
        return getMacAddress2();
    }
}
