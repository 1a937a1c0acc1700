package com.ixrarel.mobile.apiframework.model.data;

import java.util.ArrayList;

/**
 * Holds its child industries. The list is null when absent.
 */
public class IndustryItem extends CodeNameItem {
    public ArrayList<ChildIndustryItem> childIndustry = null;

    public IndustryItem() {
    }
}
