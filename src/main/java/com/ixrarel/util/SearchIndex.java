/*
 * Keeps one shared copy of a list of ContactItem objects and returns those whose searchText
 * contains a query, ignoring case. The result list is one reused instance, so each search,
 * setItems or clear changes a list a caller may still hold.
 */
package com.ixrarel.util;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.cache.model.ContactItem;

import java.util.ArrayList;

public class SearchIndex {
    private static SearchIndex instance = null;
    private ArrayList<Object> items = new ArrayList<Object>(50);
    private ArrayList<Object> results = new ArrayList<Object>();

    StringBuffer queryBuffer = new StringBuffer();
    char delimiter = (char)127;

    private SearchIndex() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
  
    public static SearchIndex getInstance() {
        if (instance == null) {
          instance = new SearchIndex();
        }
        return instance;
    }

    public void setItems(ArrayList<Object> items) {
        results.clear();
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns null when items is empty or has been released; any element that is not a ContactItem
     * throws ClassCastException.
     */
    public ArrayList<Object> search(String query) {
        if (null == items) return null;

        int rowCount = items.size();

        if (0 == rowCount) {
            return null;
        }

        results.clear();
        queryBuffer.delete(0, queryBuffer.length());
        queryBuffer.append(query);
        String str = queryBuffer.toString().toLowerCase();
        // Both the item text and the query are lowercased, so matching ignores case.
        for (int i =0; i < rowCount;++i) {
            ContactItem obj = (ContactItem)items.get(i);
            if ((obj.searchText != null)
                && (obj.searchText.toLowerCase().indexOf(str)>=0)
                && (results.indexOf(obj)<0)) {
                results.add(obj);
            }
        }

        return results;
    }

    /**
     * After release, search returns null and clear swallows the exception from the nulled lists.
     */
    public void release()
    {
        clear();
        items = null;
        results = null;

    }

    public void clear() {
        try {
            items.clear();
            results.clear();
        }
        catch(Exception e){}
    }
}
