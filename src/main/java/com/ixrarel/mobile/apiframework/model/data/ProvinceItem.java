package com.ixrarel.mobile.apiframework.model.data;

import java.util.ArrayList;

public class ProvinceItem extends CodeNameItem {
    /**
     * Elements are untyped Objects and may be null when absent.
     */
    public ArrayList<Object> citys = null;

    public ProvinceItem() {
    }

    public ArrayList<Object> getCitys() {
        return citys;
    }


}
