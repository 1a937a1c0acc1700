/*
 * Converts cached contact items into EncUserRelatInfo records and indexes such records by user
 * value.
 */
package com.ixrarel.mapper;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.mobile.android.db.encrypted.EncUserRelatInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadConverter {
    public DownloadConverter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null for a null item; otherwise item.errorInfo must be non-null or this throws.
     */
    public static EncUserRelatInfo toDownloadItem(ContactItem item) {
        EncUserRelatInfo u = null;
        if (item != null) {
            u = new EncUserRelatInfo();
            // The extraInfo, message and detail of errorInfo become the company code, jid and
            // name.
            u.setCompanyCode(item.errorInfo.extraInfo);
            u.setJid(item.errorInfo.message);
            u.setName(item.errorInfo.detail);
            u.setUserType(Integer.valueOf(item.type));
            u.setUserValue(item.value);
            u.setRelatType(Integer.valueOf(item.errorInfo.level));
        }
        return u;
    }

    /**
     * Maps each record's userValue to a new two-slot array holding its relatType and 0. A repeated
     * userValue keeps the last record, and a null list throws. For example, userValue "x" with
     * relatType 2 yields "x" -> {2, 0}.
     */
    public static Map<String, int[]> buildProgressMap(List<EncUserRelatInfo> items) {
        Map<String, int[]> map = new HashMap<>();
        Iterator<EncUserRelatInfo> iterator = items.iterator();
        EncUserRelatInfo encUserRelatInfo = null;
        while (iterator.hasNext()) {
            encUserRelatInfo = iterator.next();
            int[] pair = new int[]{encUserRelatInfo.getRelatType(), 0};
            map.put(encUserRelatInfo.getUserValue(), pair);
        }
        return map;
    }
}
