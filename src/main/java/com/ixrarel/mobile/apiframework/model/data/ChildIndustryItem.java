package com.ixrarel.mobile.apiframework.model.data;

/**
 * Adds nothing to the code and name pair.
 */
public class ChildIndustryItem extends CodeNameItem {
    public ChildIndustryItem() {
    }
}
