/*
 * Gson-read page of organization results: paging counters plus a list of CorpItem entries whose
 * JSON keys match the camelCase field names. CorpItem's requestStatus is the only value with a
 * setter, so it can be updated in place after parsing.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

import java.util.List;

/**
 * 组织分页
 *
 */
public class EncCorpPage {
    private int number;
    private int index;
    private int currPage;
    private boolean more;
    private long total;
    private List<CorpItem> objList;

    public EncCorpPage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getNumber() {
        return number;
    }

    /**
     * Returns the parsed list itself, or null when objList was absent from the JSON.
     */
    public List<CorpItem> getObjList() {
        return objList;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the JSON more flag as parsed; it is false when the key is absent.
     */
    public boolean isMore() {
        return more;
    }


    public static class CorpItem {
        private String companyCode;
        private long companyId;
        private String companyName;
        private String regionName;
        private String shortName;

        private boolean verified;
        /**
         * Defaults to 0 here, unlike the -100 initial value in EncCorpInfo and EncUserInfo.
         */
        private int requestStatus;

        public CorpItem() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public int getRequestStatus() {
            return requestStatus;
        }

        public void setRequestStatus(int newStatus){
            requestStatus = newStatus;
        }

        public String getShortName() {
            return shortName;
        }

        public String getRegionName() {
            return regionName;
        }

        /**
         * Converts the boolean to the int form EncCorpInfo uses: true gives 1, and false or an
         * absent key gives 0.
         */
        public int getVerified() {
            return verified ? 1 : 0;
        }

        public long getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
