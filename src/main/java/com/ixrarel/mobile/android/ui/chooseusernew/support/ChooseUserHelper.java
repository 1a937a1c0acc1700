/*
 * Turns flat contact lists into letter-grouped trees for the chooser and joins member ids into
 * comma-separated strings. groupByInitial sorts the list with nameComparator, buckets items by the
 * first letter of their description and refills the side bar's letter index. buildGroupTree turns
 * those buckets into a flat list of expanded level-1 group rows, each followed by its children.
 * The join methods read a contact group or an org node from ChatDataManager and join the jids of
 * its entries.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.support;

import android.text.TextUtils;

import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ChildItem;
import com.ixrarel.android.uiframwork.g.model.GroupItem;
import com.ixrarel.android.uiframwork.g.model.ItemMeta;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.ui.im.newui7.LetterConverter;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseUserHelper {
  /**
   * Sorts BaseItems by description. Null, non-BaseItem or empty-description items sort first, and
   * two such items compare as equal.
   */
  public static Comparator nameComparator = new Comparator() {
    @Override
    public int compare(Object o, Object t1) {
      if (o == null || !(o instanceof BaseItem)) {
        return (t1 == null || !(t1 instanceof BaseItem)) ? 0 : -1;
      } else if (t1 == null || !(t1 instanceof BaseItem)) {
        return 1;
      }
      String strLhs = ((BaseItem) o).getDescription();
      String strRhs = ((BaseItem) t1).getDescription();
      if (TextUtils.isEmpty(strLhs)) {
        return TextUtils.isEmpty(strRhs) ? 0 : -1;
      } else if (TextUtils.isEmpty(strRhs)) {
        return 1;
      }

      // Plain String.compareTo, so case matters: "Amy" sorts before "bob" because uppercase code
      // points come first.
      int result = ((BaseItem) o).getDescription().compareTo(((BaseItem) t1).getDescription());
      if (result > 0) {
        return 1;
      } else if (result < 0) {
        return -1;
      } else {
        return 0;
      }
    }
  };

  public ChooseUserHelper() {
  }

  /**
   * Sorts itemList in place and buckets it by initial; each non-null element must be a BaseItem,
   * or the loop's cast fails. The side bar's letter list is cleared and refilled on each call.
   */
  public static synchronized LinkedHashMap<String, ArrayList<BaseItem>> groupByInitial(
      ArrayList<Object> itemList, SideBarView sideSortBar) {
    // request the legacy merge sort
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    Collections.sort(itemList, nameComparator);
    final LinkedHashMap<String, ArrayList<BaseItem>> initialGroup =
        new LinkedHashMap<String, ArrayList<BaseItem>>(itemList.size());
    sideSortBar.availableLetters.clear();

    for (BaseItem contact : (ArrayList<BaseItem>) (ArrayList) itemList) {
      if (contact != null) {
          // Empty descriptions and first characters that LetterConverter does not turn into an
          // ASCII letter go to the "#" bucket; letters are upper-cased, so both cases share one
          // bucket.
          String initialName = "#";
          if (!TextUtils.isEmpty(contact.getDescription())) {
            char first = LetterConverter.toLetter(contact.getDescription().charAt(0));
            boolean isLetter = (first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z');
            if (isLetter) {
              initialName = String.valueOf(Character.isLowerCase(first)
                      ? Character.toUpperCase(first) : first);
            }
          }

        // LinkedHashMap keeps buckets in the order their first item appears in the sorted list,
        // and the side bar gets each new key in that same order.
        if (!initialGroup.containsKey(initialName)) {
          initialGroup.put(initialName, new ArrayList<BaseItem>());
          sideSortBar.availableLetters.add(initialName);
        }
        initialGroup.get(initialName).add(contact);
      }
    }

    // When any bucket exists, "0" goes to the front of the side bar letters and the bar is resized
    // to the new count.
    if (!sideSortBar.availableLetters.isEmpty()){
      sideSortBar.availableLetters.add(0,"0");
      sideSortBar.notifyHeightChanged(sideSortBar.availableLetters.size(),sideSortBar.padding);
    }

    return initialGroup;
  }

  /**
   * An empty input returns an empty list without calling groupByInitial, so the side bar keeps its
   * previous letters. Otherwise each bucket except "#" becomes an expanded level-1 GroupItem named
   * by its key, followed by deep copies of its ChildItems linked to it; the "#" bucket is appended
   * last. For example, buckets #, A and B come out as A, B, then #, each followed by its children.
   * Items that are not ChildItems are dropped.
   */
  public static synchronized ArrayList<BaseItem> buildGroupTree(ArrayList<Object> itemList, SideBarView sideSortBar) {
    ArrayList<BaseItem> treeList;
    if (itemList.size() <= 0) {
      treeList = new ArrayList<>();
    } else {
      treeList = new ArrayList<>();
      List<GroupItem> groupList = new ArrayList<>();
      Map<String, ArrayList<BaseItem>> groupMap = groupByInitial(itemList, sideSortBar);

      for (Map.Entry<String, ArrayList<BaseItem>> entry : groupMap.entrySet()) {
        String key = entry.getKey();
        if (groupMap.get(key).isEmpty() || key.equals("#")) {
          continue;
        }

        GroupItem groupItem = new GroupItem();
        groupList.add(groupItem);
        treeList.add(groupItem);

        ItemMeta meta = new ItemMeta();
        // The bucket key is also stored as the meta image url.
        meta.setImageUrl(key);
        groupItem.setMeta(meta);
        groupItem.setExpanded(true);
        groupItem.setLevel(1);

        groupItem.setName(key);
        List<ChildItem> groupChildrenList = new ArrayList<>();
        for (BaseItem baseItem : entry.getValue()) {
          if (baseItem instanceof ChildItem) {
            ChildItem itemClone = ((ChildItem) baseItem).deepCopy();
            itemClone.setGroup(groupItem);
            groupChildrenList.add(itemClone);
            treeList.add(itemClone);
          }
        }

        groupItem.setChildren(new ArrayList<Object>(groupChildrenList));
      }

      if (groupMap.get("#") != null && !groupMap.get("#").isEmpty()) {
        GroupItem groupItem = new GroupItem();
        groupList.add(groupItem);
        treeList.add(groupItem);

        ItemMeta meta = new ItemMeta();
        meta.setImageUrl("#");
        groupItem.setMeta(meta);
        groupItem.setExpanded(true);
        groupItem.setLevel(1);

        groupItem.setName("#");
        List<ChildItem> groupChildrenList = new ArrayList<>();
        for (BaseItem baseItem : groupMap.get("#")) {
          if (baseItem instanceof ChildItem) {
            ChildItem itemClone = ((ChildItem) baseItem).deepCopy();
            itemClone.setGroup(groupItem);
            groupChildrenList.add(itemClone);
            treeList.add(itemClone);
          }
        }

        groupItem.setChildren(new ArrayList<Object>(groupChildrenList));
      }
    }
    return treeList;
  }

  /**
   * Returns null for an empty gid; otherwise joins the jid of each member that has a contact. Each
   * jid is prefixed with a comma and the first comma is deleted at the end: jids a and b give
   * ",a,b", then "a,b". No usable members yields an empty string, not null.
   */
  public static String joinGroupNames(String gid) {
    if (TextUtils.isEmpty(gid)) {
      return null;
    }

    StringBuilder stringBuilder = new StringBuilder();
    ContactGroup contactGroup = ChatDataManager.getInstance().getNotifyItem(gid);

    int size = contactGroup.members.size();

    for (int i = 0; i < size; ++i) {
      ImMember imMember = (ImMember) contactGroup.members.getAt(i);
      if (imMember == null || imMember.contact == null) {
        continue;
      }
      stringBuilder.append(",").append(imMember.contact.jid);
    }

    if (stringBuilder.length() > 0) {
      stringBuilder.deleteCharAt(0);
    }

    return stringBuilder.toString();
  }

  /**
   * Same joining as joinGroupNames, over the nodes of the org node for nodeKey and using each
   * state's target jid; null for an empty key, and an empty string when no node has a target.
   */
  public static String joinUserNames(String nodeKey) {
    if (TextUtils.isEmpty(nodeKey)) {
      return null;
    }
    StringBuilder stringBuilder = new StringBuilder();
    OrgTreeNode org = ChatDataManager.getInstance().getGroupStore().getGroup(nodeKey);
    int size = org.nodes.size();

    for (int i = 0; i < size; ++i) {
      ImMessageState imMessageState = (ImMessageState) org.nodes.getAt(i);
      if (imMessageState == null || imMessageState.target == null) {
        continue;
      }
      stringBuilder.append(",").append(imMessageState.target.jid);
    }

    if (stringBuilder.length() > 0) {
      stringBuilder.deleteCharAt(0);
    }

    return stringBuilder.toString();

  }
}
