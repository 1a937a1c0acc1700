/*
 * Response model that adds a FansInfo record (level, read flag and two point counts) to the error
 * and code inherited from BaseResponse2. The FANS_LEVEL constants name levels 0 (unknown), 1
 * (ordinary) and 2 (VIP).
 */
package com.ixrarel.mobile.apiframework.model.account;

import cn.dalderel.nuwa.Hack;

public class FansInfoResponse extends BaseResponse2 {
    public static final int FANS_LEVEL_ORDINARY = 1;
    public static final int FANS_LEVEL_UNKNOWN = 0;
    public static final int FANS_LEVEL_VIP = 2;
    public FansInfo fansInfo;

    public FansInfoResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public class FansInfo {
        public int fansLevel;
        public boolean isRead;
        public int remainPoints;
        public int rewardPoints;

    }
}
