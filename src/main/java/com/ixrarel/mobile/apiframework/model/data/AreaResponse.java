package com.ixrarel.mobile.apiframework.model.data;

import java.util.ArrayList;

/**
 * Area data with a version string and the list of provinces.
 */
public class AreaResponse {
    private String ver;
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    private ArrayList<ProvinceItem> provinceList = null;

    public AreaResponse() {
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public ArrayList<ProvinceItem> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(ArrayList<ProvinceItem> provinceList) {
        this.provinceList = provinceList;
    }
}
