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
     * Returns null for a null item; otherwise item.detail must be non-null or this throws.
     */
    public static EncUserRelatInfo toDownloadItem(ContactItem item) {
        EncUserRelatInfo u = null;
        if (item != null) {
            u = new EncUserRelatInfo();
            u.setCompanyCode(item.detail.companyCode);
            u.setJid(item.detail.jid);
            u.setName(item.detail.name);
            u.setUserType(Integer.valueOf(item.userType));
            u.setUserValue(item.userValue);
            u.setRelatType(Integer.valueOf(item.detail.relatType));
        }
        return u;
    }

    /**
     * Keyed by user value, so a later item with the same user value replaces an earlier one. Each
     * entry starts as {relatType, 0}, e.g. relatType 2 gives {2, 0}.
     */
    public static Map<String, int[]> buildProgressMap(List<EncUserRelatInfo> items) {
        Map<String, int[]> map = new HashMap<>();
        // A null list throws here; an empty list yields an empty map.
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
