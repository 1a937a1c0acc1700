/*
 * Declares the storage contract that ServiceLocator.getConversationStore backs with an
 * OrgRepository, on top of what RelationStore declares. It covers saves, lookups and links among
 * Company, Contact2, Dept, UnionCompany, UnionTitle, UserGroup and GroupContact rows, string-map
 * saves and removals, and member and role updates. Linking methods take Dept pairs or lists plus
 * an id string.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.ContactTitle;
import com.ixrarel.mobile.android.db.message.Dept;
import com.ixrarel.mobile.android.db.message.GroupContact;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.db.message.UnionTitle;
import com.ixrarel.mobile.android.db.message.UserGroup;

import java.util.List;
import java.util.Map;

/**
 * Because this extends RelationStore, the OrgRepository that ServiceLocator builds for this type
 * has to implement the members of both interfaces.
 */
public interface ConversationStore extends RelationStore {
    boolean removeMap(Map<String, String> map, boolean b);

    boolean removeKey(String key);

    boolean attachContact(UnionTitle unionTitle, Company body);

    boolean saveMap(Map<String, String> result, boolean b);

    boolean linkMemberPair(Dept accountA, Dept accountB, String id);

    List<UnionCompany> listAllRecords();

    ContactTitle getGroup(String accountId, String id);

    boolean updateNote(Contact2 conversation, String key, String value);

    Contact2 getRelation(String dataType, String to);

    boolean addMember(String id, String targetNo, int port, Contact2 conversation);

    List<Contact2> listRelations(String networkNo, String transmit);

    boolean linkMember(Dept account, Company contact, String id);

    boolean setFlag(String key, String tag, boolean isContact);

    List<UserGroup> listRoles();

    List<UnionTitle> listByName(String keyword);

    boolean saveContact(Company contact);

    boolean updateRole(UserGroup userRole, int role);

    /**
     * Extends linkMemberPair's two-Dept form with a list of further Dept entries and a flags
     * string.
     */
    boolean linkGroupMembers(Dept source, Dept target, List<Dept> others, String flags);

    String resolveName(String contactId, String id);

    List<Dept> listMembers(String contactId);

    boolean saveConversation(UnionCompany union);

    /**
     * putRelation is the only write here that returns nothing; the other writes return a boolean.
     */
    void putRelation(String dataType, String to, boolean updating);

    boolean saveRoles(List<UserGroup> isContact);

    List<GroupContact> listCategories();

    boolean insertEntry(String contactId, String name, String lang, String folder,
                        int surname, String email);

    boolean hasMember(String id);

    boolean saveAll(List<UnionCompany> companies, String oldSmsId);

    boolean setMemberName(Dept group, String id);

    boolean hasEntry(String dataType, String to, String networkNo);

    List<GroupContact> listCategoriesFor(String contactId);
}
