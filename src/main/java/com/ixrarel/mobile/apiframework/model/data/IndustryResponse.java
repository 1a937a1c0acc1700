package com.ixrarel.mobile.apiframework.model.data;

import java.util.ArrayList;

public class IndustryResponse {
    private String ver;
    /**
     * Stays null until set. The cache's first merge stores this list reference.
     */
    private ArrayList<IndustryItem> industryList = null;

    public IndustryResponse() {
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public ArrayList<IndustryItem> getIndustryList() {
        return industryList;
    }

    public void setIndustryList(ArrayList<IndustryItem> industryList) {
        this.industryList = industryList;
    }


}
