package com.ixrarel.mobile.apiframework.model.data;

/**
 * 存储最新行业和地区数据
 */
public class DataResCache {
    /**
     * A single shared instance is returned by getAreaData. It is replaced in place and never
     * reassigned.
     */
    private static AreaResponse mAreaDataRes = new AreaResponse();

    private static IndustryResponse mIndustryDataRes = new IndustryResponse();

    /**
     * 合并最新的地区信息
     */
    public static void mergeAreaData(AreaResponse areaResonse) {
        mAreaDataRes.setVer(areaResonse.getVer());
        // Reusing the existing list keeps references handed out earlier in step with new data. A
        // null list from the response makes addAll throw.
        if (mAreaDataRes.getProvinceList() != null) {
            mAreaDataRes.getProvinceList().clear();
            mAreaDataRes.getProvinceList().addAll(areaResonse.getProvinceList());
        } else {
            // The first merge adopts the response's list itself, so later merges change that same
            // list object.
            mAreaDataRes.setProvinceList(areaResonse.getProvinceList());
        }
    }

    /**
     * 合并最新的行业信息
     */
    public static void mergeIndustryData(IndustryResponse industryResponse) {
        mIndustryDataRes.setVer(industryResponse.getVer());
        // Same rule as the area merge. The list is reused in place, and a null new list throws in
        // addAll.
        if (mIndustryDataRes.getIndustryList() != null) {
            mIndustryDataRes.getIndustryList().clear();
            mIndustryDataRes.getIndustryList().addAll(industryResponse.getIndustryList());
        } else {
            mIndustryDataRes.setIndustryList(industryResponse.getIndustryList());
        }
    }

    /**
     * 获取地区数据
     */
    public static AreaResponse getAreaData() {
        // Returns the live shared object rather than a copy. These methods have no
        // synchronization.
        return mAreaDataRes;
    }

    /**
     * 获取行业数据
     */
    public static IndustryResponse getIndustryData() {
        return mIndustryDataRes;
    }
}
