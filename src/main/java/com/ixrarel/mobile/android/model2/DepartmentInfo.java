/*
 * Links a department id to its list of MemberInfo members; both stay null until a caller assigns
 * them.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class DepartmentInfo extends DeepCopyable {

    public DepartmentInfo() {
    }

    public String deptId = null;

    public ArrayList<MemberInfo> members = null;

}
