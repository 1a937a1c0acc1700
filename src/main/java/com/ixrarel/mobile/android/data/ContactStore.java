/*
 * Declares the mostly read-only contract that ServiceLocator.getContactStore backs with a
 * ContactRepositoryImpl. It covers lookups and lists of Contact, Contact2, Dept, UnionCompany,
 * UnionTitle, UserGroup and Company rows by user id, key or type, and a String-to-String property
 * map by key. updateRecord and updateField are its only writes, and both return boolean.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.Contact;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.Dept;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.db.message.UnionTitle;
import com.ixrarel.mobile.android.db.message.UserGroup;

import java.util.List;
import java.util.Map;

public interface ContactStore {
    boolean updateRecord(int id, int type, String value);

    boolean hasContact(String userId, int type);

    boolean updateField(String userId, String type, String oldValue, String newValue);

    List<Contact2> listByOwner(String userId);

    List<UserGroup> listGroups();

    List<Dept> listMembers(String userId);

    Company getCurrentContact();

    Dept findContact(String userId);

    List<UnionCompany> listRelated(String userId);

    List<Contact> listCards(String type);

    UnionCompany getFirstContact(String key);

    Map<String, String> getProperties(String key);

    List<Contact2> listByPair(String key, String type);

    List<UnionTitle> listAll();
}
