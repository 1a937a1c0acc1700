/*
 * Turns a flat list of ContactItem objects into an alphabetically sectioned list. setItems sorts
 * them by key, groups them by the first letter of the converted key, and lays out each non-empty
 * group as a header String followed by its contacts. The same flat list drives both view types:
 * headers are drawn by a LetterItemAdapter and contacts by a ContactAdapter, which also receives
 * the list and the item action listener. While grouping, an attached SideBarView gets its
 * available letters rebuilt; these are copied into sectionLetters and reported with the side bar's
 * padding to the header listener.
 */
package com.ixrarel.mobile.android.ui.enc.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.mobile.android.ui.im.adapter.LetterItemAdapter;
import com.ixrarel.mobile.android.ui.im.newui7.LetterConverter;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

public class EncSortAdapter extends BaseInflaterAdapter {
    public static interface OnItemActionListener {
        public void onItemAction(int type, Object object);
    }

    /**
     * Flat rows of String section keys interleaved with ContactItem entries; release sets it to
     * null, which getCount and getItem allow for.
     */
    public  ArrayList<Object>   items = new ArrayList<Object>();
    private LetterItemAdapter  headerAdapter;
    private ContactAdapter     itemAdapter;
    private boolean            editable       = false;
    private SideBarView        sideBar;
    private String[]           letters;

    RelativeLayout.LayoutParams firstParams   = null;

    RelativeLayout.LayoutParams secondParams     = null;

    int    scrollPosition = 0;

    private final int viewTypeHeader = 1;
    private final int viewTypeItem   = 2;
    private final int viewTypeOther  = 3;



    public  EncSortAdapter(Context context, boolean editable) {
        this.context = context;
        inflater = obtainInflater(context);
        this.editable = editable;
        headerAdapter = new LetterItemAdapter(context);
        itemAdapter = new ContactAdapter(context,editable);
    }

    public void setSideBar(SideBarView sidebar) {
        this.sideBar=sidebar;
    }

    /**
     * A null src is ignored and the current rows stay. src is sorted in place by groupContacts and
     * must hold only ContactItem objects, since every element is cast. Sections follow the map's
     * key order, with '#' skipped in this loop.
     */
    public void setItems(ArrayList<Object> src) {
        if (src == null) {
            return;
        }

        items.clear();

        ArrayMap<String, ArrayList<ContactItem>> groups = groupContacts(src);
        for (String key:groups.keySet()) {
            if(groups.get(key).isEmpty()) {
                continue;
            }
            if(key.equals("#"))
                continue;
            else {
                items.add(key);
                items.addAll(groups.get(key));
            }
        }
        // Entries without a letter section go last
        if(groups.get("#")!=null)
            if(!groups.get("#").isEmpty())
            {
                items.add("#");
                items.addAll(groups.get("#"));
            }

        // The contact adapter receives the flattened rows, headers included.
        itemAdapter.setItems(items);

        notifyDataSetChanged();
    }

    /**
     * Replaces the first ContactItem whose mapKey equals ct's and refreshes; header rows are
     * skipped, and no match leaves the rows unchanged. Each compared row's mapKey must be
     * non-null.
     */
    public void updateItem(ContactItem ct) {
        if(items!=null)
        {
            for(int loop = 0; loop < items.size(); loop++) {
                Object o=items.get(loop);
                if(o instanceof ContactItem&&((ContactItem)o).mapKey.equals(ct.mapKey))
                {
                    items.set(loop, ct);
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Orders null and non-ContactItem objects first, then ContactItems with an empty key, then the
     * rest by String.compareTo on key, clamped to -1, 0 or 1. For keys 'b' and 'a', compareTo
     * gives a positive value, so the result is 1 and 'a' sorts first.
     */
    private Comparator comparator = new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
            int result = 0;
            if (object1 == null) {
                result = -1;
                return result;
            } else if (!(object1 instanceof ContactItem)) {
                result = -1;
                return result;
            }
            if (object2 == null) {
                result = 1;
                return result;
            } else if (!(object2 instanceof ContactItem)) {
                result = 1;
                return result;
            }

            if (object1 instanceof ContactItem && object2 instanceof ContactItem) {
                String key1 = ((ContactItem) object1).key;
                String key2 = ((ContactItem) object2).key;

                if (TextUtils.isEmpty(key1)) {
                    result = TextUtils.isEmpty(key2) ? 0 : -1;
                } else if (TextUtils.isEmpty(key2)) {
                    result = 1;
                } else {
                    result = ((ContactItem) object1).key.compareTo(((ContactItem) object2).key);
                    if (result > 0) {
                        result = 1;
                    } else if (result < 0) {
                        result = -1;
                    }
                }
            }
            return result;
        }

    };

    /**
     * Synchronized on the adapter so that two groupings do not interleave their writes to the side
     * bar's letters and to sectionLetters.
     */
    private synchronized ArrayMap<String, ArrayList<ContactItem>> groupContacts(ArrayList<Object> src) {
        // Turns on the legacy merge sort for the whole process. This stops Collections.sort from
        // throwing on comparators that break the contract.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(src, comparator);
        ArrayMap<String, ArrayList<ContactItem>> map = new ArrayMap<String, ArrayList<ContactItem>>();
        if(sideBar!=null)
            sideBar.availableLetters.clear();
        for (Object o : src) {
            ContactItem contactItem = (ContactItem) o;
            // The key goes through LetterConverter.toLetter; an empty result becomes '#',
            // otherwise its first character is taken and normalised by toSectionKey. If toLetter
            // returns 'bob' the key is 'B'; if it returns '3x' the first character is not a Latin
            // letter and the key is '#'.
            String key = toSectionKey(TextUtils.isEmpty(LetterConverter.toLetter(contactItem.key))?"#":LetterConverter.toLetter(contactItem.key).substring(0, 1));
            if (!map.containsKey(key)) {
                map.put(key, new ArrayList<ContactItem>());
                // A letter joins the side bar the first time a contact needs it, so the side bar
                // lists letters in the order their first contacts appear in the sorted list.
                if (sideBar != null) {
                    sideBar.availableLetters.add(key);
                }
            }
            ArrayList<ContactItem> list = map.get(key);
            list.add(contactItem);
        }

        if (sideBar != null&&!sideBar.availableLetters.isEmpty()) {
            // '0' goes at the front of the side bar's letters once any letter exists, and the
            // reported header size counts it: letters A, B and C report 4.
            sideBar.availableLetters.add(0, "0");
            if (headerListener != null)
                headerListener.onHeaderPosition(sideBar.availableLetters.size(), sideBar.padding);
        }

        // sectionLetters copies the side bar's letters, '0' included; without a side bar it keeps
        // the letters from the last grouping that had one.
        if(sideBar!=null){
            sectionLetters.clear();
            sectionLetters.addAll(sideBar.availableLetters);
        }

        return map;
    }

    private  OnHeaderPositionListener headerListener;
    public  void setHeaderListener(OnHeaderPositionListener headerListener) {
        this.headerListener = headerListener;
    }


    public static interface OnHeaderPositionListener {
        public void onHeaderPosition(int headerSize, int headerPadding);
    }

    /**
     * Only an ASCII letter at the start of the trimmed key forms its own section, uppercased;
     * null, blank and anything else map to '#'.
     */
    private String toSectionKey(String key) {
        String sectionKey;
        if (key == null) {
            sectionKey = "#";
        } else if (key.trim().length() == 0) {
            sectionKey = "#";
        } else {
            String letter = key.trim().substring(0, 1);

            sectionKey = Pattern.compile("^[A-Za-z]").matcher(letter).matches() ? letter.toUpperCase() : "#";
        }

        return sectionKey;
    }

    public void setScrollPosition(int pos) {
        scrollPosition = pos;
    }

    public void setItemListener(OnItemActionListener listener) {
        this.itemAdapter.setClickListener(listener);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return items == null ? null : items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public int getItemViewType(int index) {
        int position=index;
        // An index equal to the row count is treated as the last row.
        if(items.size() == index) {
            position-= 1;
        }
        Object obj = items.get(position);
        if (obj != null) {
            // A String is a header only if it appears in SideBarView.letters; any other row is
            // type 0, for which getView builds nothing.
            if (obj instanceof String && isSectionLetter((String) obj)) {
                return viewTypeHeader;
            } else if (obj instanceof ContactItem) {
                return viewTypeItem;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 3 so that every type actually returned (0, 1 and 2) falls below the count, as
        // the list view requires.
        return viewTypeOther;
    }


    public void setLetters(String[] keys) {
        letters = keys;
    }

    private  boolean isSectionLetter(String l) {
        boolean sec = false;
        String[] sections = SideBarView.letters;
        for (String s : sections) {
            if (s.equals(l)) {
                sec = true;
                break;
            }
        }
        return sec;
    }

    @Override
    public View getView(int paramInt, View convertView, ViewGroup parent) {
        Object o = items.get(paramInt);
        switch (getItemViewType(paramInt)) {
            case viewTypeHeader:
                // Header and contact rows are built by their own adapters, which receive the row
                // object directly.
                convertView = headerAdapter.buildView(paramInt, convertView, parent, o, null);
                break;
            case viewTypeItem:
                convertView = itemAdapter.buildView(paramInt, convertView, parent, o, null);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Clears the rows and resets the local state; the side bar, sectionLetters and the child
     * adapters are left as they are.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        editable = false;
        firstParams = null;
        secondParams = null;
        scrollPosition = 0;
    }

    public ArrayList<String> sectionLetters = new ArrayList<String>();

}
