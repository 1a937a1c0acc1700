/*
 * Builds and caches the data behind a contact picker, turning chat and session records into
 * ChildItem people and GroupItem groups. buildUserMap is the hub: it keeps kind-1 union entries
 * and drops the local contact. It keys each ChildItem by title, and the tree builders take from it
 * by title, so a person appears in a tree only if that title is in this map. getRootNode,
 * getDepartmentTree, getGroupTree and getUserTree each build their structure once and keep it in a
 * field. In every GroupItem built here, the primary action map holds subgroups and the secondary
 * action map holds people. The remaining methods turn search results or stored group data into
 * maps or lists of the same item shapes.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.presenter;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ChildItem;
import com.ixrarel.android.uiframwork.g.model.GroupItem;
import com.ixrarel.android.uiframwork.g.model.ItemMeta;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.util.text.TextResolver;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ChooseUserData {

    /**
     * Title-to-ChildItem cache filled once by buildUserMap. The presenter removes and marks
     * entries in this same map, so later callers see those changes. getSelectableItem reads it
     * without building it.
     */
    private OrderedMap userMap = null;
    /**
     * Cached result of getRootNode; once set it is returned as is, so later changes to the
     * session's company are not picked up.
     */
    private GroupItem rootNode = null;
    /**
     * 所有子部门内的人员
     */
    private OrderedMap allUsersMap = null;

    public ChooseUserData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Synchronized because the presenter calls it on its own thread while getRootNode calls it
     * from a background thread; the first call builds the map and every later call returns the
     * same instance.
     */
    public synchronized OrderedMap buildUserMap() {
        if (null == userMap) {
            userMap = new OrderedMap();

            // Only entries that are MessageBase with kind 1 are kept, keyed by title, so a null or
            // other object in the unions is skipped.
            OrderedMap unions = ChatDataManager.getInstance().getUnions();

            OrderedMap unionMap = new OrderedMap();

            ArrayList<Object> unionList = unions.toList();
            for (int i = 0; i < unionList.size(); i++) {
                Object obj = unionList.get(i);
                if (obj != null && obj instanceof MessageBase) {
                    MessageBase base = (MessageBase) obj;
                    if (base.kind == 1) {
                        unionMap.put(base.title, base);
                    }
                }
            }

            ImLocContact loc = UserSession.getInstance().getLocalContact();
            // The map is keyed by title, so this removes the local user only when an entry's title
            // equals the session's userId, keeping the current user out of the picker.
            if (null != loc && null != unionMap.get(loc.userId)) {
                unionMap.remove(loc.userId);
            }

            // The double cast through the raw ArrayList is needed because toList yields
            // ArrayList<Object>; every element is a MessageBase since only those were put above.
            ArrayList<MessageBase> userList = (ArrayList<MessageBase>) (ArrayList) unionMap.toList();
            for (MessageBase base : userList) {
                ChildItem child = new ChildItem();
                child.setData(base);
                child.setName(base.title);
                child.setDescription(base.token);
                ItemMeta itemMeta = new ItemMeta();
                itemMeta.setImageUrl(base.name);
                if (null != base.owner && null != base.owner.name) {
                    itemMeta.setSubtitle(base.owner.name);
                }
                if (null != base.parent && null != base.parent.name) {
                    itemMeta.setTitle(base.parent.name);
                }
                // Sort order is 1 for ExtendedEntry and 2 for FolderEntry, with FolderEntry also
                // carrying the sender's companyName as its link; any other type leaves both unset.
                itemMeta.setSummary(base.key);
                if (base instanceof ExtendedEntry) {
                    itemMeta.setSortOrder(1);
                } else if (base instanceof FolderEntry) {
                    itemMeta.setSortOrder(2);
                    if (null != base.sender) {
                        itemMeta.setLink(base.sender.companyName);
                    }
                }
                child.setMeta(itemMeta);
                userMap.put(base.title, child);
            }
        }
        return userMap;
    }

    /**
     * Lazily created and not synchronized; only buildChildren adds to it, so it holds members of
     * nested departments but not of top-level ones, and getRootNode clears it when it builds its
     * tree.
     */
    public OrderedMap getAllUsers() {
        if (allUsersMap == null) {
            allUsersMap = new OrderedMap();
        }
        return allUsersMap;
    }

    /**
     * 获得组织构架
     */
    public synchronized GroupItem getRootNode() {
        // The tree is built once; a second call returns the same object without rebuilding or
        // re-clearing allUsersMap.
        if (rootNode != null) {
            return rootNode;
        }

        // Both maps are created before the company check, so a caller gets an empty but iterable
        // tree when the session has no company.
        rootNode = new GroupItem();
        rootNode.setPrimaryAction(new OrderedMap());
        rootNode.setSecondaryAction(new OrderedMap());

        getAllUsers().clear();
        ImSettings company = UserSession.getInstance().getCompany();

        if (null == company) {
            return rootNode;
        }

        // the company's top departments, as the login's organisation load builds them
        ArrayList<TreeNode> nodeList = (ArrayList<TreeNode>) (ArrayList) company.rootDepts.toList();

        for (TreeNode node : nodeList) {
            GroupItem root = new GroupItem();
            root.setPrimaryAction(new OrderedMap());
            root.setSecondaryAction(new OrderedMap());

            // A top department with id "0" gets no group entry; its members are instead put
            // straight into rootNode's secondary map with a null group, so they appear at the top
            // level.
            if (!"0".equals(node.id)) {
                ItemMeta groupMeta = new ItemMeta();
                groupMeta.setImageUrl(node.name);
                root.setName(node.id);
                root.setMeta(groupMeta);
                root.setLevel(1);
                root.setData(node);

                rootNode.getPrimaryAction().put(node.id, root);
            }

            /** 将组信息直接附加在组分类信息下面 */
            ArrayList<MessageBase> contactEntryInfos = (ArrayList<MessageBase>) (ArrayList) node.members.toList();
            for (MessageBase base : contactEntryInfos) {
                ChildItem userChild = null;
                // Members whose title is missing from the user map leave userChild null, and that
                // null is still what gets stored under the title below. The deepCopy lets setGroup
                // change the copy without touching the shared item in userMap.
                if (buildUserMap().containsKey(base.title)) {
                    userChild = ((ChildItem) buildUserMap().get(base.title)).deepCopy();
                }
                if (!"0".equals(node.id)) {
                    if (null != userChild) {
                        userChild.setGroup(root);
                    }
                    root.getSecondaryAction().put(base.title, userChild);
                } else {
                    if (null != userChild) {
                        userChild.setGroup(null);
                    }
                    rootNode.getSecondaryAction().put(base.title, userChild);
                }
            }

            buildChildren(root, node);
        }

        return rootNode;
    }

    /**
     * Walks the department tree depth first, giving each subgroup level = parent level + 1 (a top
     * department at 1, its child at 2, a grandchild at 3). Each person is added both to the
     * subgroup and to allUsersMap, and recursion depth equals the tree's depth.
     */
    private void buildChildren(GroupItem parent, TreeNode userNode) {
        ArrayList<TreeNode> userNodeList = (ArrayList<TreeNode>) (ArrayList) userNode.children.toList();
        for (TreeNode node : userNodeList) {
            GroupItem root = new GroupItem();
            root.setPrimaryAction(new OrderedMap());
            root.setSecondaryAction(new OrderedMap());

            root.setDescription(node.description);
            ItemMeta groupMeta = new ItemMeta();
            groupMeta.setImageUrl(node.name);
            root.setName(node.id);
            root.setMeta(groupMeta);
            root.setLevel(parent.getLevel() + 1);
            root.setParent(parent);

            ArrayList<MessageBase> contactEntryInfos = (ArrayList<MessageBase>) (ArrayList) node.members.toList();
            for (MessageBase base : contactEntryInfos) {
                ChildItem userChild = null;
                if (buildUserMap().containsKey(base.title)) {
                    userChild = ((ChildItem) buildUserMap().get(base.title)).deepCopy();
                }
                if (null != userChild) {
                    userChild.setGroup(root);
                }
                root.getSecondaryAction().put(base.title, userChild);
                getAllUsers().put(base.title, userChild);
            }

            // The subgroup is registered under its id before its own children are built; since the
            // map holds the reference, the children added by the recursive call still show up
            // under it.
            parent.getPrimaryAction().put(node.id, root);
            buildChildren(root, node);
        }
    }

    private OrderedMap userTree = null;

    /**
     * Flat map of every chat user that is also in the user map, each a deep copy with no group.
     * Built once and cached, and not synchronized.
     */
    public OrderedMap getUserTree() {
        if (userTree != null) {
            return userTree;
        }
        userTree = new OrderedMap();
        OrderedMap users = ChatDataManager.getInstance().getUsers();
        for (MessageBase user : (ArrayList<MessageBase>) (ArrayList) users.toList()) {
            if (buildUserMap().containsKey(user.title)) {
                ChildItem userItem = (ChildItem) buildUserMap().get(user.title);

                ContactInfo2 c = new ContactInfo2();
                // loadContact fills c, and only when it returns true is the subtitle rewritten;
                // otherwise the copy keeps the subtitle it had in the user map.
                boolean needUpdate = IxrarelService.getInstance().loadContact(user.title, c);

                ChildItem copy = userItem.deepCopy();
                copy.setGroup(null);
                if (needUpdate) {
                    String state = null;
                    // Precedence: a non-empty contact status wins. Otherwise, an owner with id "0"
                    // gives an empty subtitle and any other owner gives its name or "". With no
                    // status and no owner, state stays null and the subtitle is set to null.
                    if (c != null && !TextUtils.isEmpty(c.status)) {
                        state = c.status == null ? "" : c.status;
                    } else if (user.owner != null) {
                        if (user.owner.id != null && user.owner.id.equals("0")) {
                            state = "";
                        } else {
                            state = (user.owner.name != null) ? user.owner.name : "";
                        }
                    }
                    copy.getMeta().setSubtitle(state);
                }
                userTree.put(user.title, copy);
            }
        }
        return userTree;
    }

    private GroupItem departmentTree = null;

    /**
     * One level-1 group per CompanyInfo in the domains map, keyed by company id and described by
     * its shortName. Each group holds only those members found in the user map, as deep copies
     * grouped under it. Built once and cached.
     */
    public GroupItem getDepartmentTree() {
        if (departmentTree != null) {
            return departmentTree;
        }
        departmentTree = new GroupItem();
        departmentTree.setPrimaryAction(new OrderedMap());
        departmentTree.setSecondaryAction(new OrderedMap());
        OrderedMap domains = ChatDataManager.getInstance().getDomains();
        ArrayList<Object> companylist = domains.toList();
        for (Object o : companylist) {
            if (o instanceof CompanyInfo) {
                CompanyInfo company = (CompanyInfo) o;
                GroupItem root = new GroupItem();
                root.setPrimaryAction(new OrderedMap());
                root.setSecondaryAction(new OrderedMap());
                root.setDescription(company.description);
                root.setName(company.id);
                root.setLevel(1);
                ItemMeta groupMeta = new ItemMeta();
                groupMeta.setImageUrl(company.shortName);
                root.setMeta(groupMeta);

                if (company.members != null) {
                    ArrayList<Object> members = company.members.toList();
                    for (Object o1 : members) {
                        if (o1 instanceof MessageBase) {
                            MessageBase member = (MessageBase) o1;
                            ChildItem child = new ChildItem();
                            if (buildUserMap().containsKey(member.title)) {
                                child = ((ChildItem) buildUserMap().get(member.title)).deepCopy();
                                child.setGroup(root);
                                root.getSecondaryAction().put(member.title, child);
                            }
                        }
                    }
                }

                departmentTree.getPrimaryAction().put(company.id, root);
            }
        }
        return departmentTree;
    }

    private GroupItem groupTree = null;

    /**
     * One level-1 group per ImDeptInfo in the contacts map. Unlike the other builders, each person
     * is a fresh ChildItem made from the member's own fields. Only the selected flag is taken from
     * the user-map item, so ticks made by the presenter carry over. Members absent from the user
     * map are left out.
     */
    public GroupItem getGroupTree() {
        if (groupTree != null) {
            return groupTree;
        }
        groupTree = new GroupItem();
        groupTree.setPrimaryAction(new OrderedMap());
        groupTree.setSecondaryAction(new OrderedMap());
        OrderedMap contacts = ChatDataManager.getInstance().getContacts();

        ArrayList<Object> contactlist = contacts.toList();
        for (Object o : contactlist) {
            if (o instanceof ImDeptInfo) {
                ImDeptInfo deptInfo = (ImDeptInfo) o;
                GroupItem root = new GroupItem();
                root.setPrimaryAction(new OrderedMap());
                root.setSecondaryAction(new OrderedMap());
                root.setDescription(deptInfo.description);
                ItemMeta groupMeta = new ItemMeta();
                groupMeta.setImageUrl(deptInfo.name);
                root.setName(deptInfo.id);
                root.setMeta(groupMeta);
                root.setLevel(1);

                if (deptInfo.members != null) {
                    ArrayList<Object> members = deptInfo.members.toList();
                    for (Object o1 : members) {
                        if (o1 instanceof MessageBase) {
                            MessageBase member = (MessageBase) o1;
                            ChildItem child = new ChildItem();
                            child.setData(member);
                            child.setName(member.title);
                            child.setGroup(root);
                            ItemMeta meta = new ItemMeta();
                            meta.setImageUrl(member.name);
                            if (null != member.parent) {
                                meta.setTitle(member.parent.name);
                            }
                            if (null != member.owner) {
                                // Set whenever an owner exists, even if its name is null, unlike
                                // buildUserMap, which checks the name too.
                                meta.setSubtitle(member.owner.name);
                            }
                            meta.setSummary(member.key);
                            child.setMeta(meta);
                            if (buildUserMap().containsKey(member.title)) {
                                child.setSelected(((ChildItem) buildUserMap().get(member.title)).isSelected());
                                root.getSecondaryAction().put(member.title, child);
                            }
                        }
                    }
                }

                groupTree.getPrimaryAction().put(deptInfo.id, root);
            }
        }
        return groupTree;
    }

    /**
     * Returns null both before buildUserMap has run and when the key is absent, so a null result
     * does not tell those cases apart.
     */
    public BaseItem getSelectableItem(String key) {
        if (null == userMap || null == userMap.get(key)) {
            return null;
        }
        return (BaseItem) userMap.get(key);
    }

    /**
     * 公司组织架构信息返回列表
     */
    public List<GroupItem> listGroups() {
        // Produces a flat list in pre-order: each top department other than "0", followed by all
        // its descendants from collectChildren. Returns an empty list when the session has no
        // company.
        List<GroupItem> items = new ArrayList<>();

        ImSettings company = UserSession.getInstance().getCompany();
        if (company == null) {
            return items;
        }

        ArrayList<TreeNode> nodeList = (ArrayList<TreeNode>) (ArrayList) company.rootDepts.toList();
        for (TreeNode node : nodeList) {
            GroupItem item = new GroupItem();
            if (!node.id.equals("0")) {
                item.setDescription(node.description);
                ItemMeta itemMeta = new ItemMeta();
                itemMeta.setImageUrl(node.name);
                item.setName(node.id);
                item.setMeta(itemMeta);
                item.setLevel(1);
                item.setData(node);
                items.add(item);
            }
            collectChildren(node, items, item);
        }
        return items;
    }

    /**
     * Recursively appends each child right after its parent, so a tree A → B → C gives A, B, C.
     * The level comes from the TreeNode's own level field plus one, not from the parent
     * GroupItem's level.
     */
    public void collectChildren(TreeNode root, List<GroupItem> list, GroupItem parent) {
        final int len = root.children.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                TreeNode node = (TreeNode) root.children.getAt(i);
                GroupItem item = new GroupItem();
                item.setDescription(node.description);
                ItemMeta itemMeta = new ItemMeta();
                itemMeta.setImageUrl(node.name);
                item.setName(node.id);
                item.setMeta(itemMeta);
                item.setLevel(root.level + 1);
                item.setParent(parent);
                list.add(item);
                collectChildren(node, list, item);
            }
        }
    }

    /**
     * Builds the same ChildItem shape as buildUserMap, keyed by contact title, from a search
     * result's visible members; null input or null members gives an empty map. When the token is
     * empty, the description falls back to the resolved name.
     */
    public OrderedMap buildUserMapFromResult(ContactGroup result) {
        OrderedMap map = new OrderedMap();
        if (result == null || result.getVisibleMembers() == null) {
            return map;
        }
        ArrayList<ImMember> persons = (ArrayList<ImMember>) (ArrayList) result.getVisibleMembers();
        for (ImMember person : persons) {
            ChildItem child = new ChildItem();
            child.setData(person);
            child.setName(person.contact.title);
            if (TextUtils.isEmpty(person.contact.token)) {
                child.setDescription(TextResolver.resolve(person.contact.name, null, false));
            } else {
                child.setDescription(person.contact.token);
            }
            ItemMeta itemMeta = new ItemMeta();
            itemMeta.setImageUrl(person.contact.name);
            if (null != person.contact.owner && null != person.contact.owner.name) {
                itemMeta.setSubtitle(person.contact.owner.name);
            }
            if (null != person.contact.parent && null != person.contact.parent.name) {
                itemMeta.setTitle(person.contact.parent.name);
            }

            itemMeta.setSummary(person.contact.key);
            if (person.contact instanceof ExtendedEntry) {
                itemMeta.setSortOrder(1);
            } else if (person.contact instanceof FolderEntry) {
                itemMeta.setSortOrder(2);
                if (null != person.contact.sender) {
                    itemMeta.setLink(person.contact.sender.companyName);
                }
            }
            child.setMeta(itemMeta);
            map.put(person.contact.title, child);
        }
        return map;
    }

    /**
     * 根据条件查询新的联系人
     */
    public Observable<ContactGroup> queryUsers(final String keyword) {
        return IxrarelService.getInstance().fetchItemAsync(keyword, false);
    }


    /**
     * 根据组信息加载用户信息
     */
    public OrderedMap loadUsersForGroup(String gid) {
        // Turns a stored group's visible nodes into ChildItems keyed by target title, keeping only
        // entries whose count is 0 or 1 and skipping the rest. An unknown group or null node list
        // gives an empty map.
        OrderedMap map = new OrderedMap();
        OrgTreeNode org = ChatDataManager.getInstance().getGroupStore().getGroup(gid);
        if (org == null || org.listVisibleNodes() == null) {
            return map;
        }
        List<ImMessageState> persons = org.listVisibleNodes();
        for (ImMessageState person : persons) {
            if (person.count != 0 && person.count != 1) {
                continue;
            }
            ChildItem child = new ChildItem();
            child.setData(person);
            child.setName(person.target.title);
            if (TextUtils.isEmpty(person.target.token)) {
                child.setDescription(TextResolver.resolve(person.target.name, null, false));
            } else {
                child.setDescription(person.target.token);
            }
            ItemMeta itemMeta = new ItemMeta();
            itemMeta.setImageUrl(person.target.name);
            if (null != person.target.owner && null != person.target.owner.name) {
                itemMeta.setSubtitle(person.target.owner.name);
            }
            if (null != person.target.parent && null != person.target.parent.name) {
                itemMeta.setTitle(person.target.parent.name);
            }
            // The union entry's userType sets a sort order (9 gives 2, 11 gives 1, any other
            // leaves it) and is copied onto the target. The type check below runs later and
            // overrides it: an ExtendedEntry with userType 9 ends with sort order 1.
            MessageBase messageBase = (MessageBase) ChatDataManager.getInstance().getUnions().get(person.target.title);
            if (messageBase != null) {
                switch (messageBase.userType) {
                    case 9:
                        itemMeta.setSortOrder(2);
                        break;
                    case 11:
                        itemMeta.setSortOrder(1);
                        break;
                }
                person.target.userType = messageBase.userType;
            }
            itemMeta.setSummary(person.target.key);
            if (person.target instanceof ExtendedEntry) {
                itemMeta.setSortOrder(1);
            } else if (person.target instanceof FolderEntry) {
                itemMeta.setSortOrder(2);
                if (null != person.target.sender) {
                    itemMeta.setLink(person.target.sender.companyName);
                }
            }
            child.setMeta(itemMeta);
            map.put(person.target.title, child);
        }

        return map;
    }

    /**
     * Returns null rather than an empty list when the group or its nodes are missing. Otherwise it
     * removes the current user's id from the group's nodes map before listing what remains.
     */
    public List<Object> loadUsersFromCache(String gid) {
        List<Object> objs = null;
        OrgTreeNode org = ChatDataManager.getInstance().getGroupStore().getGroup(gid);
        if (org != null && org.nodes != null) {
            String token = UserSession.getInstance().getUserId();
            org.nodes.remove(token);
            objs = org.nodes.toList();
        }
        return objs;
    }

    /**
     * Always returns a list, empty when the session is not found. The current user's id is removed
     * from the members map first, and each remaining value is cast to ImMember and contributes its
     * contact.
     */
    public List<Object> loadIdentityList(String gid) {
        List<Object> objs = new ArrayList<>();
        ContactGroup result = IxrarelService.getInstance().findSessionById(gid);
        if (result != null && result.members != null) {
            String token = UserSession.getInstance().getUserId();
            result.members.remove(token);
            ArrayList<Object> members = result.members.toList();
            for (Object obj : members) {
                ImMember member = (ImMember) obj;
                objs.add(member.contact);
            }
        }
        return objs;
    }
}
